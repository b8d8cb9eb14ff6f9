package com.chad.tensurarebalanced.util;

import com.chad.tensurarebalanced.skillfixes.bosses.BossRegenCap;

import io.github.manasmods.tensura.util.SubordinateHelper;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Identifies hostile actions from one player-controlled combat network to another. */
public final class PvpCheck {

    /** Maximum number of owner links followed when resolving a player owner. */
    private static final int OWNER_DEPTH = 5;

    private PvpCheck() {
    }

    /** True when the damage event is player-versus-player (or their summoned followers). */
    public static boolean isPvp(LivingEntity target, DamageSource source) {
        // A null attacker, such as environmental damage, resolves to no owner, so the result is
        // false.
        return isPvp(target, source.getEntity());
    }

    /** Variant taking the attacker directly. */
    public static boolean isPvp(LivingEntity target, Entity attacker) {
        // Only player targets count, and self-inflicted damage is never PvP.
        if (!(target instanceof Player) || attacker == target) {
            return false;
        }
        UUID attackerOwner = playerOwnerId(attacker, OWNER_DEPTH);
        // An attacker whose chain ends at the target itself, such as its own summon, is not PvP.
        return attackerOwner != null && !attackerOwner.equals(target.getUUID());
    }

    /** Resolves a player owner through the Tensura subordinate owner and vanilla ownership graph. */
    private static UUID playerOwnerId(Entity entity, int depth) {
        if (entity instanceof Player) {
            return entity.getUUID();
        }
        // The depth limit stops ownership cycles. OWNER_DEPTH 5 follows at most five owner links
        // beyond the starting entity.
        if (depth <= 0 || !(entity instanceof LivingEntity living)) {
            return null;
        }
        UUID ownerId = null;
        try {
            ownerId = SubordinateHelper.getSubordinateOwnerUUID(living);
        } catch (RuntimeException ignored) {
            // Entities the subordinate lookup cannot handle simply have no controller relation.
        }
        // The Tensura subordinate owner takes precedence, and vanilla ownership is only a
        // fallback.
        if (ownerId == null && entity instanceof OwnableEntity ownable) {
            ownerId = ownable.getOwnerUUID();
        }
        // A self-owned entity counts as unowned, which also prevents a one-step loop.
        if (ownerId == null || ownerId.equals(entity.getUUID())) {
            return null;
        }
        Level level = entity.level();
        if (level.getPlayerByUUID(ownerId) != null) {
            return ownerId;
        }
        // Only a server level can look up entities by UUID, so client-side resolution stops here.
        if (!(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity owner = serverLevel.getEntity(ownerId);
        if (owner instanceof LivingEntity) {
            // The owner may itself be a follower, so resolution continues one link further up.
            return playerOwnerId(owner, depth - 1);
        }
        // A loaded non-living owner is not a player. An unloaded owner still counts as a player when
        // the server knows it as one, online elsewhere or in the profile cache.
        if (owner != null) {
            return null;
        }
        MinecraftServer server = serverLevel.getServer();
        if (server.getPlayerList().getPlayer(ownerId) != null) {
            return ownerId;
        }
        GameProfileCache profileCache = server.getProfileCache();
        // The profile cache may be absent. A cached profile means the UUID belongs to a known
        // player.
        return profileCache != null && profileCache.get(ownerId).isPresent() ? ownerId : null;
    }

    /** True when a player-side attacker harms a non-player mob that has no player owner. */
    public static boolean isPlayerVsMob(LivingEntity target, Entity attacker) {
        if (target instanceof Player || !(attacker instanceof LivingEntity living) || living == target) {
            return false;
        }
        // Mobs owned by a player and friendly sentient bosses are excluded, so only unowned
        // hostile targets qualify.
        return isPlayerSide(living) && !hasPlayerOwner(target) && !BossRegenCap.isFriendlySentientBoss(target);
    }

    /** Players are inherently player-side; mobs qualify only through their resolved controller. */
    public static boolean isPlayerSide(Entity entity) {
        return entity instanceof Player || entity instanceof LivingEntity living && hasPlayerOwner(living);
    }

    /** True when a living entity has a player at the top of its direct/subordinate ownership chain. */
    public static boolean hasPlayerOwner(LivingEntity entity) {
        // Players themselves always return false here, and isPlayerSide handles them directly.
        return !(entity instanceof Player) && playerOwnerId(entity, OWNER_DEPTH) != null;
    }
}
