package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.RoaringLionPunchSection;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.battlewill.melee.RoaringLionPunchArt;
import io.github.manasmods.tensura.config.ability.BattlewillConfig;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales one press's aura pour with the user's max aura, within the configured floor and caps,
 * and caps the knockback strength of Roaring Lion Punch.
 */
@Mixin(value = RoaringLionPunchArt.class, remap = false, priority = 1100)
public abstract class MixinRoaringLionPunchArtScaling {

    @Unique
    private static final String ON_PRESSED = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;Lnet/minecraft/world/entity/LivingEntity;II)V";

    @Shadow
    @Final
    private static BattlewillConfig.RoaringLionPunch CONFIG;

    /**
     * The aura cost becomes a fraction of max aura, at least the configured {@code maxAuraUsed}
     * floor, at most the absolute cap and {@code maxAura × maxAuraMultiplier}, and never less
     * than the original cost.
     */
    @ModifyVariable(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At("STORE"),
            name = "auraCost",
            require = 1,
            remap = false)
    private double tensuraRebalanced$scaleAuraPoured(double officialAuraCost,
            ManasSkillInstance skill, LivingEntity user) {
        // For example, with 1,000,000 max aura unmastered, 0.005 gives 5,000. This is then raised
        // to the floor and capped at 20,000 and at maxAura × maxAuraMultiplier.
        if (!SkillFixesConfig.get(RoaringLionPunchSection.ENABLED, true)) {
            return officialAuraCost;
        }
        double maxAura = EnergyHelper.getMaxAura(user);
        boolean mastered = skill.isMastered(user);
        double officialFloor = mastered ? CONFIG.maxAuraUsedMastered : CONFIG.maxAuraUsed;
        double fraction = mastered
                ? SkillFixesConfig.get(RoaringLionPunchSection.AURA_FRACTION_MASTERED, 0.01)
                : SkillFixesConfig.get(RoaringLionPunchSection.AURA_FRACTION, 0.005);
        double absoluteCap = SkillFixesConfig.get(RoaringLionPunchSection.ABSOLUTE_CAP, 20000.0);
        double ours = maxAura * fraction;
        // The floor comes before both caps, so a cap set below the floor wins.
        ours = Math.max(ours, officialFloor); // never below the configured minimum
        ours = Math.min(ours, absoluteCap);
        ours = Math.min(ours, maxAura * CONFIG.maxAuraMultiplier);
        // Entities with infinite materials are not limited by the aura they hold.
        if (!user.hasInfiniteMaterials()) {
            // no more than the aura held, unless the original cost already exceeds it
            double held = Math.max(officialAuraCost, TensuraStorages.getExistenceFrom(user).getAura());
            ours = Math.min(ours, held);
        }
        // The returned cost is never below the original cost, whatever the caps or held aura.
        return Math.max(officialAuraCost, ours);
    }

    /** Caps the knockback strength at the configured value; a non-positive cap leaves it unchanged. */
    @ModifyArg(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillHelper;"
                            + "knockBack(Lnet/minecraft/world/entity/LivingEntity;"
                            + "Lnet/minecraft/world/entity/LivingEntity;F)V"),
            index = 2,
            require = 1,
            allow = 1,
            remap = false)
    private float tensuraRebalanced$clampKnockback(float officialStrength) {
        // With require and allow both 1, the mixin fails unless onPressed makes exactly one
        // knockBack call.
        if (!SkillFixesConfig.get(RoaringLionPunchSection.ENABLED, true)) {
            return officialStrength;
        }
        double knockbackCap = SkillFixesConfig.get(RoaringLionPunchSection.KNOCKBACK_CAP, 2.5);
        // The default cap is 2.5. Zero or a negative value disables it.
        return knockbackCap > 0.0 ? (float) Math.min(officialStrength, knockbackCap) : officialStrength;
    }
}
