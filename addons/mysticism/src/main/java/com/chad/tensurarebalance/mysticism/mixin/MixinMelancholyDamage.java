/*
 * Raises Melancholy's thrown-projectile numbers so none falls below Tensura's Thrower equivalents.
 * Six hooks in getProjectile each intercept one read of a Melancholy config field. Each returns
 * the larger of that value and a floor taken from the Thrower section, which is fetched fresh per
 * call. Damage floors pass through trb$floor, which scales the Thrower value; manipulation and
 * domination floors use the Thrower value as it is.
 */
package com.chad.tensurarebalance.mysticism.mixin;

import com.chad.tensurarebalanced.config.skillfixes.NewContentBalanceSection;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Floors Melancholy's thrown-projectile values at those derived from Tensura's Thrower config.
 */
@Pseudo
@Mixin(
        targets = "io.github.Memoires.mysticism.ability.skill.unique.MelancholySkill",
        remap = false
)
public abstract class MixinMelancholyDamage {
    /**
     * Reads Tensura's Thrower section on every call, so each projectile uses the current values.
     */
    private static UniqueSkillConfig.Thrower trb$thrower() {
        return ConfigRegistry.getConfig(UniqueSkillConfig.class).Thrower;
    }

    /**
     * The floor is base × throwerDamageMultiplier × 1.5, computed in double and cast to float.
     * Example: base 8 with multiplier 2 gives 24, so a Melancholy value of 20 becomes 24 while 30
     * is kept.
     */
    private static float trb$floor(float damage, float base) {
        return Math.max(damage,
                (float) (base * NewContentBalanceSection.throwerDamageMultiplier() * 1.5D));
    }

    /**
     * Only the value seen at this read changes; the stored config field keeps its own number.
     */
    @ModifyExpressionValue(method = "getProjectile", at = @At(value = "FIELD",
            target = "Lio/github/Memoires/mysticism/config/ability/skill/UniqueMysticismSkillConfig$Melancholy;airThrowDamage:F"))
    private static float mysticismBalance$air(float damage) {
        return trb$floor(damage, trb$thrower().airThrowDamage);
    }

    @ModifyExpressionValue(method = "getProjectile", at = @At(value = "FIELD",
            target = "Lio/github/Memoires/mysticism/config/ability/skill/UniqueMysticismSkillConfig$Melancholy;airThrowDamageMastered:F"))
    private static float mysticismBalance$masteredAir(float damage) {
        // Mastered reads are floored by the matching mastered Thrower field, not the normal one.
        return trb$floor(damage, trb$thrower().airThrowDamageMastered);
    }

    @ModifyExpressionValue(method = "getProjectile", at = @At(value = "FIELD",
            target = "Lio/github/Memoires/mysticism/config/ability/skill/UniqueMysticismSkillConfig$Melancholy;itemThrowDamage:F"))
    private static float mysticismBalance$item(float damage) {
        return trb$floor(damage, trb$thrower().itemThrowDamage);
    }

    @ModifyExpressionValue(method = "getProjectile", at = @At(value = "FIELD",
            target = "Lio/github/Memoires/mysticism/config/ability/skill/UniqueMysticismSkillConfig$Melancholy;itemThrowDamageMastered:F"))
    private static float mysticismBalance$masteredItem(float damage) {
        return trb$floor(damage, trb$thrower().itemThrowDamageMastered);
    }

    @ModifyExpressionValue(method = "getProjectile", at = @At(value = "FIELD",
            target = "Lio/github/Memoires/mysticism/config/ability/skill/UniqueMysticismSkillConfig$Melancholy;itemThrowManipulation:D"))
    private static double mysticismBalance$manipulation(double manipulation) {
        // No multiplier here: the raw Thrower manipulation is the floor, compared as doubles.
        return Math.max(manipulation, trb$thrower().itemThrowManipulation);
    }

    @ModifyExpressionValue(method = "getProjectile", at = @At(value = "FIELD",
            target = "Lio/github/Memoires/mysticism/config/ability/skill/UniqueMysticismSkillConfig$Melancholy;itemThrowDomination:D"))
    private static double mysticismBalance$domination(double domination) {
        // Same rule as manipulation, using the Thrower domination value.
        return Math.max(domination, trb$thrower().itemThrowDomination);
    }
}
