package com.chad.tensurarebalance.tensura.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.battlewill.projectile.ElephantStampedeArt;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Elephant Stampede: holding the key no longer fires while the art is on
 * cooldown, every volley starts a cooldown, and volley bullets deal
 * slightly less damage.
 */
@Mixin(value = ElephantStampedeArt.class, remap = false)
public abstract class MixinElephantStampedeBalance {

    /** Holding the key does nothing while the art is on cooldown. */
    @Inject(method = "onHeld", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$recovery(ManasSkillInstance skill, LivingEntity entity,
                                            int heldTicks, int mode,
                                            CallbackInfoReturnable<Boolean> cir) {
        // setReturnValue also cancels, so the original onHeld body is skipped and false is
        // returned.
        if (skill.onCoolDown(mode)) {
            cir.setReturnValue(false);
        }
    }

    /** Each volley starts the art's cooldown. */
    @Inject(method = "spawnAuraBullets", at = @At("HEAD"), remap = false)
    private void tensuraRebalanced$paidVolley(ManasSkillInstance skill, LivingEntity entity,
                                              Vec3 look, int mode, CallbackInfo ci) {
        // At HEAD, the cooldown starts before any bullet is built, even if the volley ends up
        // spawning none. Each volley restarts it at 4.
        skill.setCoolDown(4, mode);
        skill.markDirty();
    }

    /** Volley bullets deal 90 % damage. */
    @ModifyArg(method = "spawnAuraBullets",
               at = @At(value = "INVOKE",
                        target = "Lio/github/manasmods/tensura/entity/projectile/magic/AuraBulletProjectile;setDamage(F)V"),
               index = 0,
               remap = false)
    private float tensuraRebalanced$damage(float damage) {
        // Applies to every setDamage call in spawnAuraBullets, e.g. 10 becomes 9.
        return damage * 0.9F;
    }
}
