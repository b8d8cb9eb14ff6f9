/*
 * Makes another mod's Blood Blade skill respect its cooldown for players. A press during the
 * cooldown is dropped, and each blade the server actually spawns resets the cooldown to 4. @Pseudo
 * lets the mixin be skipped when that mod's class is absent.
 */
package com.chad.tensurarebalance.ascension.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.skill.BloodBladeSkill", remap = false)
public abstract class MixinBloodBladeRecovery {

    /**
     * Runs before any of onPressed's own code, so cancelling skips the rest of that press.
     * Non-player entities are never stopped here.
     */
    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$recoverBeforePayment(
            ManasSkillInstance instance, LivingEntity entity, int keyCode, int modifiers, CallbackInfo ci) {
        if (entity instanceof Player && instance.onCoolDown(modifiers)) {
            ci.cancel();
        }
    }

    /**
     * skillInstance and caster are taken from shootBlade's own parameters, matched by type.
     */
    @WrapOperation(
            method = "shootBlade",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"),
            remap = false
    )
    private boolean tensuraRebalanced$recoverAfterSpawn(Level level, Entity entity, Operation<Boolean> original,
                                                         @Local(argsOnly = true) ManasSkillInstance skillInstance,
                                                         @Local(argsOnly = true) LivingEntity caster) {
        boolean spawned = original.call(level, entity);
        // The cooldown is set only when the spawn call returns true, so a blade the level rejects
        // costs none. Client-side calls and non-player casters are left alone.
        if (spawned && caster instanceof Player && !level.isClientSide()) {
            skillInstance.setCoolDowns(4);
            skillInstance.markDirty();
        }
        return spawned;
    }
}
