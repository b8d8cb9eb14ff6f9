// Stand-in for TR Nightmare's Stripes unique skill (ability.* layout).
package com.github.hvnbael.trnightmare.ability.skill.unique;

import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class StripesSkill extends Skill {
    public StripesSkill() {
        super(SkillType.UNIQUE);
    }

    /** Whether Stripes nullifies the hit: it does, but for an attacker with Anti-Skill in its active preset. */
    public boolean checkForNull(TensuraDamageSource source) {
        return !(source instanceof DamageSource damage && damage.getEntity() instanceof LivingEntity attacker
                && TensuraStorages.getAbilityFrom(attacker).isAbilityInActivePreset(UniqueSkills.ANTI_SKILL.get()));
    }
}
