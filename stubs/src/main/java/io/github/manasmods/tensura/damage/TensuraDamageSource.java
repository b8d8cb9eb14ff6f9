// Stand-in for Tensura's damage source duck interface: the resistance bypass level of a hit and
// the skill it was dealt through.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

public interface TensuraDamageSource {
    float tensura$getResistanceBypassLevel();

    void tensura$setResistanceBypassLevel(float level);

    /** The skill the hit was dealt through, or null. */
    ManasSkillInstance tensura$getSkill();

    void tensura$setSkill(ManasSkillInstance skill);

    /** Whether the hit was converted into a physical one. */
    boolean tensura$isPhysicalConverted();
}
