package com.chad.tensurarebalanced.util;

import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Targets an actor (a skill user, a boss, a dragon or its controller) must leave alone: creative or
 * spectator players, the actor's own side of the ownership graph (its owners, its subordinates and
 * fellow subordinates of a shared owner), and entities it is allied to.
 */
public final class ProtectedTargets {

    /** Owner links followed per chain, the same limit {@link PvpCheck} uses. */
    private static final int OWNER_DEPTH = 5;

    private ProtectedTargets() {
    }

    /** True for a player in creative or spectator mode; such players are out of play. */
    public static boolean isCreativeOrSpectator(LivingEntity entity) {
        return entity instanceof Player player && (player.isCreative() || player.isSpectator());
    }

    /** True when {@code target} is protected from {@code authority}, the entity acting on it. */
    public static boolean isProtected(Entity authority, LivingEntity target) {
        // Without an actor or a target there is nobody to protect from anyone.
        if (authority == null || target == null) return false;
        if (isCreativeOrSpectator(target)) return true;
        // The actor itself and its allies (scoreboard teams, tamed animals' owners) are on its side.
        if (authority == target || authority.isAlliedTo(target)) return true;
        // The actor's side is itself plus its owners. The target is protected when it is one of
        // them, or when its own owner chain reaches that side (a subordinate of the actor, or of
        // an owner the two share).
        Set<UUID> side = new HashSet<>();
        side.add(authority.getUUID());
        if (authority instanceof LivingEntity living) side.addAll(ownerChain(living));
        if (side.contains(target.getUUID())) return true;
        for (UUID owner : ownerChain(target)) {
            if (side.contains(owner)) return true;
        }
        return false;
    }

    /**
     * The owners above {@code entity}, nearest first: the Tensura subordinate owner, else the vanilla
     * owner, followed for at most {@link #OWNER_DEPTH} links. A player ends the chain, and an owner
     * that is not loaded as a living entity is listed but not followed further.
     */
    public static Collection<UUID> ownerChain(LivingEntity entity) {
        List<UUID> chain = new ArrayList<>();
        if (entity == null) return chain;
        LivingEntity current = entity;
        for (int depth = 0; depth < OWNER_DEPTH && current != null && !(current instanceof Player); depth++) {
            UUID ownerId = ownerId(current);
            // A self-owned entity, or a link back into the chain, ends the walk so cycles stop.
            if (ownerId == null || ownerId.equals(current.getUUID()) || ownerId.equals(entity.getUUID())
                    || chain.contains(ownerId)) {
                break;
            }
            chain.add(ownerId);
            // Only a server level can look up entities by UUID, so the client walk stops at one link.
            current = current.level() instanceof ServerLevel level
                    && level.getEntity(ownerId) instanceof LivingEntity owner ? owner : null;
        }
        return chain;
    }

    /** The direct owner, by the same precedence as {@link PvpCheck}: Tensura subordinate owner first. */
    private static UUID ownerId(LivingEntity entity) {
        UUID ownerId = null;
        try {
            ownerId = SubordinateHelper.getSubordinateOwnerUUID(entity);
        } catch (RuntimeException ignored) {
            // Entities the subordinate lookup cannot handle simply have no controller relation.
        }
        if (ownerId == null && entity instanceof OwnableEntity ownable) {
            ownerId = ownable.getOwnerUUID();
        }
        return ownerId;
    }
}
