// Stand-in for Tensura's damage source duck interface: the resistance bypass level of a hit, the
// skill it was dealt through, and its element and magic type.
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

    /** The hit's element id ("fire", "light", ...), or null. */
    String tensura$getElement();

    void tensura$setElement(String element);

    /** The kind of Tensura magic the hit was cast as, or null when it is no Tensura magic. */
    String tensura$getMagicType();

    void tensura$setMagicType(String magicType);
}
