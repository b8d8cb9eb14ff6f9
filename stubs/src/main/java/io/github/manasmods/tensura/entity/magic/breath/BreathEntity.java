// Stand-in for Tensura's breath: an ability's cone of damage in front of its owner.
package io.github.manasmods.tensura.entity.magic.breath;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class BreathEntity extends Entity {
    private LivingEntity owner;
    private ManasSkillInstance skill;
    private float damage;

    public BreathEntity(EntityType<? extends BreathEntity> type, Level level) {
        super(type, level);
    }

    /** Spawns the breath at its owner, dealing this damage for this ability. */
    public static BreathEntity spawnBreathEntity(EntityType<? extends BreathEntity> type, LivingEntity owner,
                                                 ManasSkillInstance instance, float damage, TensuraSkill skill, int stage) {
        BreathEntity breath = type.create(owner.level());
        breath.owner = owner;
        breath.skill = instance;
        breath.damage = damage;
        breath.setPos(owner.getX(), owner.getY(), owner.getZ());
        owner.level().addFreshEntity(breath);
        return breath;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public ManasSkillInstance getSkill() {
        return skill;
    }

    public float getDamage() {
        return damage;
    }
}
