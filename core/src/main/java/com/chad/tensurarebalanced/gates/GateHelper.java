package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.skillfixes.SkillFixMessages;

import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

/** The EP comparison behind every EP gate, and the refusal feedback the gates send. */
public final class GateHelper {
    public static final String REFUSED = "tensura_rebalanced.gates.refused";

    private GateHelper() {
    }

    /**
     * Whether the target's max EP is at most ratio times the caster's. A ratio of 1 lets the
     * caster reach targets up to its own EP.
     */
    public static boolean targetWithinEp(LivingEntity caster, LivingEntity target, double ratio) {
        return EnergyHelper.getMaxEP(target) <= EnergyHelper.getMaxEP(caster) * ratio;
    }

    /** Tells the caster that the target is out of its reach. */
    public static void refuse(LivingEntity caster) {
        SkillFixMessages.actionBar(caster, REFUSED);
    }

    /** Tells the caster the target is out of reach and takes only this share of its max health, in percent. */
    public static void refuseReduced(LivingEntity caster, String langKey, float fraction) {
        SkillFixMessages.actionBar(caster, langKey, Math.round(fraction * 100.0F));
    }
}
