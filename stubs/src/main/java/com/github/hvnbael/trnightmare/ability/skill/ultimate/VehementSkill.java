// Stand-in for TR Nightmare's Vehement ultimate skill (ability.* layout).
package com.github.hvnbael.trnightmare.ability.skill.ultimate;

import com.github.hvnbael.trnightmare.compat.tensura.TensuraSkillCompat;

import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class VehementSkill extends Skill {
    public VehementSkill() {
        super(SkillType.ULTIMATE);
    }

    /** The hits of a holder with Vehement in a slot get past Nullifications. */
    public boolean isNullificationBypass(DamageSource source) {
        return source.getEntity() instanceof LivingEntity attacker && TensuraSkillCompat.isSkillInSlot(attacker, this);
    }
}
