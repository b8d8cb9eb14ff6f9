package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.skillfixes.SkillFixMessages;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

/** The EP comparison every gate makes, and what a caster is told when a gate holds. */
public final class GateHelper {

    public static final String REFUSED_KEY = "tensura_rebalanced.gates.refused";

    private GateHelper() {
    }

    /**
     * True when the target's EP is at most ratio times the caster's. With a ratio of 1.0 the target
     * may be as strong as the caster, not stronger.
     */
    public static boolean targetWithinEp(LivingEntity caster, LivingEntity target, double ratio) {
        return EnergyHelper.getMaxEP(target) <= EnergyHelper.getMaxEP(caster) * ratio;
    }

    /** Tells the caster, on the action bar, that the target is too strong for the skill. */
    public static void refuse(LivingEntity caster) {
        SkillFixMessages.actionBar(caster, REFUSED_KEY);
    }

    /**
     * Tells the caster the target was too strong and took only the fraction of its max health; the
     * message shows the fraction as a whole percentage (0.25 as 25).
     */
    public static void refuseReduced(LivingEntity caster, String langKey, float fraction) {
        SkillFixMessages.actionBar(caster, langKey, Math.round(fraction * 100.0F));
    }
}
