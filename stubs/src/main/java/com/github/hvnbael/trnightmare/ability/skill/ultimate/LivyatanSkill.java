// Stand-in for TR Nightmare's Livyatan: its hits in water deal six times the damage (the stand-in
// has no water, so every hit counts).
package com.github.hvnbael.trnightmare.ability.skill.ultimate;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class LivyatanSkill extends Skill {
    public LivyatanSkill() {
        super(SkillType.ULTIMATE);
    }

    public boolean onDamageEntity(ManasSkillInstance instance, LivingEntity entity, LivingEntity target, DamageSource source, Changeable<Float> amount) {
        amount.set(amount.get() * 6.0F);
        return true;
    }
}
