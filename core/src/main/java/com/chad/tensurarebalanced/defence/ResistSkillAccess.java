package com.chad.tensurarebalanced.defence;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Implemented by a mixin on Tensura's {@code ResistSkill}: the one damage multiplier from which
 * both of the skill's damage hooks are driven, so code outside the skill can ask what the skill
 * would do to a hit without running its hooks.
 */
public interface ResistSkillAccess {

    /**
     * The multiplier this resist skill puts on {@code amount} of damage from {@code source} to
     * {@code entity}: 1 leaves the damage as it is, 0 blocks it, anything between scales it.
     */
    float tensuraRebalanced$defenceMultiplier(ManasSkillInstance instance, LivingEntity entity,
                                              DamageSource source, float amount);
}
