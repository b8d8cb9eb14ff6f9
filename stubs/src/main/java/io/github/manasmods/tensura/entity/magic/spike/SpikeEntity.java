// Stand-in for Tensura's magic spike: it shrugs off hits, except an Anti-Skill holder's.
package io.github.manasmods.tensura.entity.magic.spike;

import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpikeEntity extends Entity {
    public SpikeEntity(EntityType<? extends SpikeEntity> type, Level level) {
        super(type, level);
    }

    /** A blow of an attacker with Anti-Skill in a slot breaks the spike. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (source.getEntity() instanceof LivingEntity attacker && UniqueSkills.ANTI_SKILL.get().isInSlot(attacker)) {
            discard();
            return true;
        }
        return false;
    }
}
