/*
 * Wraps the area entity query inside the King's Battle hold handler so that entities the user is
 * protected from never reach the rest of onHeld.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.util.ProtectedTargets;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Removes entities protected from the user (see {@link ProtectedTargets}) from the area query in the
 * King's Battle handler's {@code onHeld}. The user itself stays in the list.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.arthur.ArthurKingsBattleHandler", remap = false)
public abstract class MixinRoyalBattleProtection {

    /**
     * The LivingEntity parameter of onHeld is taken as the user, and require = 1 makes the mixin
     * fail to apply if the getEntitiesOfClass call is not found.
     */
    @WrapOperation(method = "onHeld",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/server/level/ServerLevel;getEntitiesOfClass("
                            + "Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"),
            require = 1)
    private List<LivingEntity> tensuraRebalanced$protect(ServerLevel level, Class<LivingEntity> c, AABB aabb,
                                                         Operation<List<LivingEntity>> original,
                                                         @Local(argsOnly = true) LivingEntity self) {
        // The original query runs first with the same arguments, so the filter can only remove
        // entries.
        List<LivingEntity> result = original.call(level, c, aabb);
        // The identity test comes first, so the user is kept regardless of isProtected; the result
        // is unmodifiable.
        return result.stream().filter(entity -> entity == self || !ProtectedTargets.isProtected(self, entity)).toList();
    }
}
