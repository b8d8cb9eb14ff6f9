package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.defence.ResistSkillAccess;
import com.chad.tensurarebalanced.defence.StrongestDefence;
import com.chad.tensurarebalanced.util.PvpCheck;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Computes one damage multiplier for both resist forms (Resistance and Nullification) in
 * {@link #tensuraRebalanced$defenceMultiplier} and drives both damage hooks from it.
 *
 * <p>A multiplier of 1 leaves the damage as it is, 0 blocks it completely, and anything in between
 * scales it. When {@link StrongestDefence} reports the skill as outranked, both hooks answer
 * {@code true} without touching the damage.
 */
@Mixin(value = ResistSkill.class, remap = false)
public abstract class MixinResistSkill implements ResistSkillAccess {

    /**
     * These shadow ResistSkill's own methods. This class passes true on the Nullification-form
     * paths and false on the resistance-level paths.
     */
    @Shadow protected abstract double getHpMultiplierForResistance(boolean nullifyMode);
    @Shadow protected abstract double getResistanceDamageMultiplier(boolean nullifyMode);
    @Shadow protected abstract ManasSkill getNullificationForm();

    @Override
    public float tensuraRebalanced$defenceMultiplier(ManasSkillInstance instance, LivingEntity entity,
                                                     DamageSource source, float amount) {
        // The double cast is needed because the mixin class is not declared a ResistSkill. At
        // runtime, this is the ResistSkill instance.
        ResistSkill self = (ResistSkill) (Object) this;
        // Every early return of 1 means this skill leaves the damage as it is.
        if (instance.getMastery() < 0.0) return 1.0F;                                  // not yet learned
        if (!instance.isToggled()) return 1.0F;                                        // toggled off
        if (!self.isDamageResisted(entity, source, instance)) return 1.0F;             // damage not resisted by this skill
        // These three flags are read before the form branch because both forms use them.
        boolean disabled            = ResistSkill.isNullificationDisabled(entity.level());
        boolean nullificationBypass = self.isNullificationBypass(source);
        boolean resistanceBypass    = self.isResistanceBypass(source);

        // Nullification form
        if (self.getResistType() == ResistSkill.ResistType.NULLIFICATION) {
            if (disabled || nullificationBypass) return 1.0F;                          // bypass
            if (resistanceBypass) {                          // resistance bypass → resistance-level mitigation
                // The PvP level-1 multiplier replaces the resistance multiplier only when it is
                // enabled and the hit counts as PvP.
                double multiplier = (DefenceConfig.pvpLevel1Enabled && PvpCheck.isPvp(entity, source))
                        ? DefenceConfig.pvpLevel1Multiplier : getResistanceDamageMultiplier(false);
                return resolve(entity, amount, getHpMultiplierForResistance(false), multiplier);
            }
            // non-PvP damage: reduced for player-vs-mob when configured, otherwise fully blocked
            if (!PvpCheck.isPvp(entity, source)) {
                if (DefenceConfig.pveMobVictimsReduced
                        && PvpCheck.isPlayerVsMob(entity, source.getEntity())) {
                    return resolve(entity, amount, getHpMultiplierForResistance(true),
                            DefenceConfig.pveMobVictimMultiplier(getResistanceDamageMultiplier(true)));
                }
                return 0.0F;                                 // full block
            }
            return resolve(entity, amount, getHpMultiplierForResistance(true), getResistanceDamageMultiplier(true));
        }

        // Resistance form
        if (resistanceBypass || nullificationBypass) return 1.0F;                      // bypass
        // If Nullification is disabled in this level, the Resistance form applies even while its
        // Nullification form is toggled on.
        if (!disabled) {
            // an active Nullification form handles the damage instead
            ManasSkill nullForm = getNullificationForm();
            if (nullForm != null && SkillUtils.isSkillToggled(entity, nullForm)) return 1.0F;
        }
        return resolve(entity, amount, getHpMultiplierForResistance(false), getResistanceDamageMultiplier(false));
    }

    /**
     * Returns 0 when the HP threshold is negative or the hit is below
     * {@code getHealth() × hpMultiplier}; otherwise the multiplier, with {@code <= 0} collapsed to 0.
     */
    @Unique
    private static float resolve(LivingEntity entity, float amount, double hpMultiplier, double multiplier) {
        // A negative HP multiplier always blocks. For example, with 20 health and an HP multiplier
        // of 0.5 the threshold is 10: a hit of 8 returns 0, and a hit of 12 returns the
        // multiplier.
        if (hpMultiplier < 0 || amount < entity.getHealth() * hpMultiplier) return 0.0F;
        // Multipliers above 1 are passed through unchanged. Only values of 0 or below are
        // collapsed.
        return multiplier <= 0 ? 0.0F : (float) multiplier;
    }

    @Inject(method = "onBeingDamaged(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;F)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$defenceBeingDamaged(ManasSkillInstance instance, LivingEntity entity,
                                                       DamageSource source, float amount,
                                                       CallbackInfoReturnable<Boolean> cir) {
        // Both hooks compute from the same method, so their full-block decisions agree for the
        // same amount.
        float mult = tensuraRebalanced$defenceMultiplier(instance, entity, source, amount);
        // If not outranked, true is returned only when the multiplier is above 0.
        if (StrongestDefence.isOutranked((ResistSkill) (Object) this, entity, source, amount, mult)) {
            cir.setReturnValue(true);                            // outranked
            return;
        }
        // the damage goes on unless it is fully blocked
        cir.setReturnValue(mult > 0.0F);
    }

    @Inject(method = "onTakenDamage(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/damagesource/DamageSource;"
            + "Lio/github/manasmods/manascore/network/api/util/Changeable;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void tensuraRebalanced$defenceTakenDamage(ManasSkillInstance instance, LivingEntity entity,
                                                      DamageSource source, Changeable<Float> amount,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // This differs from the multiplier's own check, which would return 1. Here no return value
        // is set, so the skill's original method runs for an unlearned skill.
        if (instance.getMastery() < 0.0) return;                          // leave the original method to run
        float dmg = amount.get();
        float mult = tensuraRebalanced$defenceMultiplier(instance, entity, source, dmg);
        if (StrongestDefence.isOutranked((ResistSkill) (Object) this, entity, source, dmg, mult)) {
            cir.setReturnValue(true);                                     // outranked
            return;
        }
        // Multipliers above 1 never raise the damage. They are treated like 1.
        if (mult >= 1.0F) { cir.setReturnValue(true); return; }   // damage unchanged
        if (mult <= 0.0F) { cir.setReturnValue(false); return; }  // fully blocked
        // For example, 10 damage × 0.25 = 2.5.
        amount.set(dmg * mult);                                  // scaled
        cir.setReturnValue(true);
    }
}
