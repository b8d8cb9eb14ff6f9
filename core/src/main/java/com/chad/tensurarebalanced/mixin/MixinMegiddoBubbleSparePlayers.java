package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.skillfixes.rulings.MegiddoPlayerSparing;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.tensura.entity.TensuraProjectile;
import io.github.manasmods.tensura.entity.magic.barrier.MegiddoBubbleEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Spares players from the Megiddo Bubble when its owner has chosen to spare them.
 * Two entry points:
 *
 *  - {@code shouldTarget} — drop Player candidates when the owner spares players.
 *  - {@code tick()} → the first {@code getEntitiesOfClass} lookup (mode 1) — remove
 *    players from the gathered list when the owner spares players.
 */
@Mixin(value = MegiddoBubbleEntity.class, remap = false)
public abstract class MixinMegiddoBubbleSparePlayers {

    /**
     * Can only turn a true result into false. An entity the original rejected is never made a
     * target, and non-player entities keep their original answer.
     */
    @ModifyReturnValue(
            method = "shouldTarget(Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("RETURN"),
            remap = false)
    private boolean tensuraRebalanced$sparePlayersTarget(boolean original,
                                                         @Local(argsOnly = true) LivingEntity entity) {
        // A rejection by the original always stands, so the owner lookup is skipped.
        if (!original) return false;
        if (!(entity instanceof Player)) return true;
        // The cast goes through Object because the mixin class is unrelated to the target at
        // compile time. At runtime this is the MegiddoBubbleEntity.
        Projectile self = (Projectile) (Object) this;
        Entity owner = self.getOwner();
        // The owner may be null here. MegiddoPlayerSparing.spares alone decides how that case is
        // treated.
        if (MegiddoPlayerSparing.spares(owner)) return false;
        return true;
    }

    /**
     * Filters the entity list gathered in {@code tick()} while the bubble is in mode 1,
     * dropping players when the owner spares them.
     */
    @ModifyExpressionValue(
            method = "tick()V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass"
                            + "(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;"
                            + "Ljava/util/function/Predicate;)Ljava/util/List;",
                    ordinal = 0),
            require = 1, allow = 1, remap = false)
    private List<LivingEntity> tensuraRebalanced$sparePlayersBeam(List<LivingEntity> entities) {
        // A null or empty list is passed through unchanged.
        if (entities == null || entities.isEmpty()) return entities;
        if (((TensuraProjectile) (Object) this).getMode() != 1) return entities;

        // Looking for a player first means the owner lookup and the list copy only happen when
        // there is something to remove.
        boolean hasPlayer = false;
        for (LivingEntity e : entities) {
            if (e instanceof Player) { hasPlayer = true; break; }
        }
        if (!hasPlayer) return entities;

        Projectile self = (Projectile) (Object) this;
        Entity owner = self.getOwner();
        if (!MegiddoPlayerSparing.spares(owner)) return entities;

        // With ordinal 0, require = 1 and allow = 1, exactly the first getEntitiesOfClass call in
        // tick() must match, or the mixin fails to apply at load.
        return tensuraRebalanced$withoutPlayers(entities);
    }

    @Unique
    private static List<LivingEntity> tensuraRebalanced$withoutPlayers(List<LivingEntity> in) {
        // Builds a new list so the gathered list is never modified. It is presized to the input,
        // which it can never exceed.
        List<LivingEntity> out = new ArrayList<>(in.size());
        for (LivingEntity e : in) {
            if (!(e instanceof Player)) out.add(e);
        }
        return out;
    }
}
