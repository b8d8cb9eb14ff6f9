// Stand-in for Tensura's Titanification: a giant body that resists hits.
package io.github.manasmods.tensura.ability.skill.intrinsic;

import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class TitanificationSkill extends Skill {
    public TitanificationSkill() {
        super(SkillType.INTRINSIC);
    }

    /** Every hit is resisted, but that of an attacker with Anti-Skill in its active preset. */
    public boolean isDamageResisted(LivingEntity entity, DamageSource source) {
        return !(source.getEntity() instanceof LivingEntity attacker
                && TensuraStorages.getAbilityFrom(attacker).isAbilityInActivePreset(UniqueSkills.ANTI_SKILL.get()));
    }
}
