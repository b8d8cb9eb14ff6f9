/*
 * Widens Tensura's severance test with a dragon rule. The original result is kept when true.
 * Otherwise the hit counts as severance when DragonRules.wounds accepts the target and source and
 * SkillUtils.shouldCancelSeverance does not cancel it.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(value = TensuraDamageHelper.class, remap = false)
public abstract class MixinDragonSeverance {
    @ModifyReturnValue(method = "isSeveranceDamage", at = @At("RETURN"), remap = false)
    private static boolean dragonBalance$wounds(boolean original, DamageSource source, LivingEntity target, boolean accuracyFlag) {
        // Because of short-circuiting, neither DragonRules.wounds nor shouldCancelSeverance is
        // called when the original result is already true.
        return original || DragonRules.wounds(target, source) && !SkillUtils.shouldCancelSeverance(target, source);
    }
}
