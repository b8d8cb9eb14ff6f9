package com.chad.tensurarebalance.tensura.mixin;

import com.chad.tensurarebalanced.manipulation.ManipulationConfig;

import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.common.GravityFlightSkill;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Gravity Flight: while gravity manipulation is enabled, the maximum
 * mastery drops to two fifths of the canonical value, rounded up.
 */
@Mixin(value = GravityFlightSkill.class, remap = false)
public abstract class MixinGravityFlightMastery extends Skill {

    protected MixinGravityFlightMastery() {
        // Present only so the class compiles against Skill's constructor.
        super(SkillType.COMMON);
    }

    @Override
    public int getMaxMastery() {
        int cap = super.getMaxMastery();
        if (!ManipulationConfig.gravityEnabled()) return cap;
        // A zero or negative cap is returned unchanged.
        if (cap > 0) {
            // two fifths of the cap, rounded up
            return (int) (((long) cap * 2 + 4) / 5);
        }
        return cap;
    }

}
