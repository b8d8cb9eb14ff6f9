/*
 * Multiplies the Thrower config damage values read inside ThrowerSkill.getProjectile by the
 * configured Thrower multiplier. The multiplier applies only when the skill instance passed to
 * getProjectile has the thrower id; other skills that reach the same code get the raw config
 * value.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.unique.ThrowerSkill;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Scales Thrower's configured throw damage values, as read in {@code getProjectile}, by
 * {@link NewContentBalanceSection#throwerDamageMultiplier()} when the skill instance is Thrower itself.
 */
@Mixin(value = ThrowerSkill.class, remap = false)
public abstract class MixinThrowerDamage {
    /**
     * Parsed once and compared by equals against each instance's skill id.
     */
    private static final ResourceLocation THROWER = ResourceLocation.parse("tensura:thrower");

    /**
     * All four config reads, plain and mastered, for air and item throws, go through the same
     * handler. The require value makes mixin application fail unless at least that many matching
     * field reads are found.
     */
    @ModifyExpressionValue(
            method = "getProjectile",
            at = {
                    @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/skill/UniqueSkillConfig$Thrower;airThrowDamage:F"),
                    @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/skill/UniqueSkillConfig$Thrower;airThrowDamageMastered:F"),
                    @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/skill/UniqueSkillConfig$Thrower;itemThrowDamage:F"),
                    @At(value = "FIELD", target = "Lio/github/manasmods/tensura/config/ability/skill/UniqueSkillConfig$Thrower;itemThrowDamageMastered:F")
            },
            require = 6)
    private static float tensuraRebalanced$damage(float base, @Local(argsOnly = true) ManasSkillInstance skill) {
        // A null instance or a different skill id returns the base unchanged; for the thrower id,
        // a base of 10 with a multiplier of 1.5 yields 15.
        return skill != null && THROWER.equals(skill.getSkillId())
                ? (float) (base * NewContentBalanceSection.throwerDamageMultiplier()) : base;
    }
}
