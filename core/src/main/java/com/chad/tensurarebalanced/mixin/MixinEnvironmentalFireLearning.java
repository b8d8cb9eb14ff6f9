/*
 * Keeps resistance skills with negative mastery from gaining progress when ordinary fire hits a
 * player while environmental damage is enabled. The inject runs at the head of
 * ResistSkill.onTakenDamage. For such a player, skill and source, it sets the return value to
 * true, which cancels the call so the original body never runs.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.environment.EnvironmentalDamage;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ResistSkill.class, priority = 900, remap = false)
public abstract class MixinEnvironmentalFireLearning {

    @Inject(method = "onTakenDamage", at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$skipOrdinaryFireLearning(ManasSkillInstance instance,
                                                            LivingEntity owner,
                                                            DamageSource damageSource,
                                                            Changeable<Float> amount,
                                                            CallbackInfoReturnable<Boolean> cir) {
        if (!(owner instanceof Player) || !EnvironmentalDamage.enabled()
                || instance.getMastery() >= 0 || !EnvironmentalDamage.ordinaryFire(damageSource)) return;
        cir.setReturnValue(true);
    }
}
