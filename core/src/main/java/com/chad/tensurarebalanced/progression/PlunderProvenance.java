package com.chad.tensurarebalanced.progression;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.world.entity.LivingEntity;

/**
 * Where a plundered skill comes from: a plunder may only hand over a skill its victim really
 * holds. Plunder hooks ask {@link #possesses} before the skill is learned.
 */
public final class PlunderProvenance {

    private PlunderProvenance() {
    }

    /**
     * Kept so the core's start-up list stays one call per module. The check reads the victim's
     * live skill storage at the moment of the plunder, so no listener or saved state is needed.
     */
    public static void register() {
    }

    /**
     * Whether the victim holds the skill as its own: learned (mastery not negative) and not
     * temporary. A skill lent by equipment or an effect, or one still being learned, is not the
     * victim's to give.
     */
    public static boolean possesses(LivingEntity victim, ManasSkill skill) {
        if (victim == null || skill == null) return false;
        return SkillAPI.getSkillsFrom(victim).getSkill(skill)
                .filter(held -> held.getMastery() >= 0 && !held.isTemporarySkill())
                .isPresent();
    }
}
