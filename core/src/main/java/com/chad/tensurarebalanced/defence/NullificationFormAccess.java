package com.chad.tensurarebalanced.defence;

import io.github.manasmods.manascore.skill.api.ManasSkill;

/**
 * Implemented by a mixin on Tensura's {@code ResistSkill}: the skill's Nullification form, which
 * the skill keeps behind a protected getter. Lets the awakening conversion outside the skill
 * ({@link PostAwakeningConversion}) see whether a Resistance has a form the entity still lacks.
 */
public interface NullificationFormAccess {

    /** The Nullification form this Resistance evolves into; null for a skill without one. */
    ManasSkill tensuraRebalanced$nullificationForm();
}
