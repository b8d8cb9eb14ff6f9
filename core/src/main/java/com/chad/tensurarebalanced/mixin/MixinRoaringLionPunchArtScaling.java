package com.chad.tensurarebalanced.mixin;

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
 * Priority 1100 is above the default of 1000.
 */
@Mixin(value = RoaringLionPunchArt.class, remap = false, priority = 1100)
public abstract class MixinRoaringLionPunchArtScaling {

    @Unique
    private static final String ON_PRESSED = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;II)V";

    /**
     * This is the target class's own static config, read for maxAuraUsed and maxAuraMultiplier.
     */
    @Shadow @Final private static BattlewillConfig.RoaringLionPunch CONFIG;

    /**
     * Scales the aura one punch pours with the user's Max Aura.
     *
     * <p>The result is a fraction of Max Aura, at least the configured {@code maxAuraUsed}, capped by the
     * absolute cap and by {@code maxAuraMultiplier × Max Aura}. It never drops below the original cost.
     *
     * @param auraCost the original aura cost, also the floor
     */
    @ModifyVariable(method = ON_PRESSED, at = @At("STORE"),
            name = "auraCost", require = 1, remap = false)
    private double tensuraRebalanced$scaleAuraPoured(double auraCost, ManasSkillInstance instance, LivingEntity self) {
        // When the fix is disabled, the original cost is kept unchanged.
        if (!SkillFixesConfig.get(RoaringLionPunchSection.ENABLED, true)) return auraCost;

        double maxAura = EnergyHelper.getMaxAura(self);
        boolean mastered = instance.isMastered(self);

        double maxAuraUsed = mastered ? CONFIG.maxAuraUsedMastered : CONFIG.maxAuraUsed;
        double fraction = mastered
                ? SkillFixesConfig.get(RoaringLionPunchSection.AURA_FRACTION_MASTERED, 0.01D)
                : SkillFixesConfig.get(RoaringLionPunchSection.AURA_FRACTION, 0.005D);
        double absoluteCap = SkillFixesConfig.get(RoaringLionPunchSection.ABSOLUTE_CAP, 20_000D);

        // Example with Max Aura 10,000,000 and the unmastered default fraction 0.005: desired is
        // 50,000 unless maxAuraUsed is larger. It is then limited by maxAuraMultiplier × Max Aura
        // and by the default absolute cap of 20,000.
        double desired = Math.max(maxAura * fraction, maxAuraUsed);
        double authored = Math.min(maxAura * CONFIG.maxAuraMultiplier, desired);
        double aura = Math.min(absoluteCap, authored);

        // Without infinite materials the pour is limited to the aura the user has (but not below the original cost).
        if (!self.hasInfiniteMaterials()) {
            // If the current aura is below the original cost, the original cost is used as the
            // ceiling instead.
            aura = Math.min(aura, Math.max(auraCost, TensuraStorages.getExistenceFrom(self).getAura()));
        }
        // This is a final floor, so the result is never below the original cost even when the
        // config caps are lower.
        return Math.max(auraCost, aura);
    }

    /**
     * Caps the knockback strength passed to {@code SkillHelper.knockBack} in {@code onPressed}.
     */
    @ModifyArg(method = ON_PRESSED,
            at = @At(value = "INVOKE", target = "Lio/github/manasmods/tensura/ability/SkillHelper;"
                    + "knockBack(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/world/entity/LivingEntity;F)V"),
            index = 2, require = 1, allow = 1, remap = false)
    private float tensuraRebalanced$clampKnockback(float strength) {
        // When the fix is disabled, the original strength passes through.
        if (!SkillFixesConfig.get(RoaringLionPunchSection.ENABLED, true)) return strength;
        double cap = SkillFixesConfig.get(RoaringLionPunchSection.KNOCKBACK_CAP, 2.5D);
        // Any cap of 0 or below leaves the strength uncapped.
        if (cap <= 0) return strength;                       // 0 disables the cap
        return (float) Math.min(strength, cap);
    }
}
