package com.chad.tensurarebalanced.defence;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * D4: only the strongest matching defence applies to a hit. Of an entity's Resistances that all
 * resist a hit only the strongest mitigates it, and likewise of its Nullifications, so their
 * multipliers do not stack. The others are outranked and leave the hit as it is.
 *
 * <p>Each skill's multiplier comes from {@link ResistSkillAccess}, which asks what the skill would
 * do to the hit without running its damage hooks.
 */
public final class StrongestDefence {

    private StrongestDefence() {
    }

    /**
     * Whether {@code skill}, whose multiplier for this hit is {@code multiplier}, is outranked by
     * another resist skill of the entity of the same form: one with a lower multiplier, or with the
     * same one and learned before it, so that exactly one of equals applies.
     */
    public static boolean isOutranked(ResistSkill skill, LivingEntity entity, DamageSource source, float amount,
                                      float multiplier) {
        // A skill that leaves the hit as it is has nothing that could stack.
        if (multiplier >= 1.0F) return false;
        boolean learnedBefore = true;
        for (ManasSkillInstance other : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (other.getSkill() == skill) {
                learnedBefore = false;
                continue;
            }
            if (!(other.getSkill() instanceof ResistSkill resist) || resist.getResistType() != skill.getResistType()) continue;
            float stronger = ((ResistSkillAccess) resist).tensuraRebalanced$defenceMultiplier(other, entity, source, amount);
            if (stronger < multiplier || stronger == multiplier && learnedBefore) return true;
        }
        return false;
    }
}
