package com.chad.tensurarebalance.tensura.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Burst Battlewill arts (Heavy Slash, Earthshatter Kick, Roaring Lion Punch
 * and Ogre Sword Guillotine): a press is ignored while the art is on
 * cooldown, and every cast that swings the arm starts a short cooldown.
 */
@Mixin(targets = {
        "io.github.manasmods.tensura.ability.battlewill.melee.EarthshatterKickArt",
        "io.github.manasmods.tensura.ability.battlewill.melee.HeavySlashArt",
        "io.github.manasmods.tensura.ability.battlewill.melee.OgreSwordGuillotineArt",
        "io.github.manasmods.tensura.ability.battlewill.melee.RoaringLionPunchArt"},
       remap = false)
public abstract class MixinBurstBattlewillCooldown {

    // Runs before any of the art's own press logic. Cancelling skips the whole press, including
    // the swing and the cooldown set below.
    @Inject(method = "onPressed", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$recovery(ManasSkillInstance skill, LivingEntity entity,
            int keyNumber, int mode, CallbackInfo ci) {
        if (skill.onCoolDown(mode)) {
            ci.cancel();
        }
    }

    // Injects just before each swing call in onPressed. A press that returns before swinging
    // starts no cooldown, and every swing call sets it again.
    @Inject(method = "onPressed",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;swing(Lnet/minecraft/world/InteractionHand;Z)V"),
            remap = false)
    private void tensuraRebalanced$paidCast(ManasSkillInstance skill, LivingEntity entity,
            int keyNumber, int mode, CallbackInfo ci) {
        skill.setCoolDown(2, mode);
        // Marks the instance changed after the cooldown is written.
        skill.markDirty();
    }
}
