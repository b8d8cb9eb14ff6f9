// Stand-in for Tensura's ability storage of an entity: which abilities sit in its active preset.
package io.github.manasmods.tensura.storage.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public interface IAbility {
    boolean isAbilityInActivePreset(ManasSkill skill);
}
