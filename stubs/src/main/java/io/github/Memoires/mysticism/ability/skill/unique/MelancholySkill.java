// Stand-in for Mysticism's Melancholy: what it throws, a blade of air or the held item, takes its
// damage, manipulation and domination from the Melancholy config.
package io.github.Memoires.mysticism.ability.skill.unique;

import io.github.Memoires.mysticism.config.ability.skill.UniqueMysticismSkillConfig;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;

public class MelancholySkill extends Skill {
    public static final UniqueMysticismSkillConfig.Melancholy CONFIG = new UniqueMysticismSkillConfig.Melancholy();

    public MelancholySkill() {
        super(SkillType.UNIQUE);
    }

    public static Thrown getProjectile(ManasSkillInstance instance, LivingEntity entity, boolean item) {
        boolean mastered = instance.isMastered(entity);
        float damage = item ? (mastered ? CONFIG.itemThrowDamageMastered : CONFIG.itemThrowDamage)
                : (mastered ? CONFIG.airThrowDamageMastered : CONFIG.airThrowDamage);
        return new Thrown(damage, CONFIG.itemThrowManipulation, CONFIG.itemThrowDomination);
    }

    /** The thrown projectile's numbers. */
    public record Thrown(float damage, double manipulation, double domination) {
    }
}
