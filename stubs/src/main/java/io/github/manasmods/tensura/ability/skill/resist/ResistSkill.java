// Stand-in for Tensura's resistance skill: a resistance or nullification of damage, which can
// evolve from its resistance form into its nullification form.
package io.github.manasmods.tensura.ability.skill.resist;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class ResistSkill extends Skill {
    private final ResistType resistType;
    private final ManasSkill nullification;

    public ResistSkill(ResistType resistType, ManasSkill nullification) {
        super(SkillType.RESISTANCE);
        this.resistType = resistType;
        this.nullification = nullification;
    }

    public ResistType getResistType() {
        return resistType;
    }

    /**
     * The holder took damage: while the resistance is still being learned (negative mastery) the
     * damage counts towards learning it. True lets the damage through.
     */
    public boolean onTakenDamage(ManasSkillInstance instance, LivingEntity entity, DamageSource source, Changeable<Float> amount) {
        if (instance.getMastery() < 0) instance.setMastery(Math.min(0, instance.getMastery() + amount.get()));
        return true;
    }

    /** Grants the nullification form of this resistance, if it has one the entity lacks. */
    public void evolveToNullification(ManasSkillInstance instance, LivingEntity entity) {
        if (nullification == null || SkillAPI.getSkillsFrom(entity).getSkill(nullification).isPresent()) return;
        SkillAPI.getSkillsFrom(entity).learnSkill(nullification.createDefaultInstance());
    }

    public enum ResistType {
        RESISTANCE,
        NULLIFICATION
    }
}
