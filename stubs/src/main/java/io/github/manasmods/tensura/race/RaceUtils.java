// Stand-in for Tensura's race utilities.
package io.github.manasmods.tensura.race;

import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class RaceUtils {
    private RaceUtils() {
    }

    /** Whether the entity has no blood to draw: a non-living one, or a type Tensura lists as bloodless. */
    public static boolean isBloodless(Entity entity) {
        return !(entity instanceof LivingEntity) || entity.getType().is(TensuraEntityTags.BLOODLESS);
    }

    /**
     * The share of a physical hit that reaches a spiritual body: none, but for an attacker with
     * Anti-Skill in its active preset.
     */
    public static float getPhysicalAttackInputMultiplier(DamageSource source) {
        if (source.getEntity() instanceof LivingEntity attacker
                && TensuraStorages.getAbilityFrom(attacker).isAbilityInActivePreset(UniqueSkills.ANTI_SKILL.get())) {
            return 1.0F;
        }
        return 0.0F;
    }

    /** A spiritual life form: one in spiritual form. */
    public static boolean isSpiritual(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).isSpiritualForm();
    }
}
