// Stand-in for Tensura's Thrower: the damage of a throw, of the air or of the held item.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.entity.projectile.magic.BulletProjectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ThrowerSkill extends Skill {
    public static final UniqueSkillConfig.Thrower CONFIG = new UniqueSkillConfig.Thrower();

    public ThrowerSkill() {
        super(SkillType.UNIQUE);
    }

    /** The thrown projectile; an item throw never hits softer than a throw of air. */
    public static BulletProjectile getProjectile(ManasSkillInstance instance, LivingEntity entity, ItemStack stack) {
        boolean mastered = instance.isMastered(entity);
        float damage;
        if (stack.isEmpty()) {
            damage = mastered ? CONFIG.airThrowDamageMastered : CONFIG.airThrowDamage;
        } else {
            damage = mastered ? CONFIG.itemThrowDamageMastered : CONFIG.itemThrowDamage;
            damage = Math.max(damage, mastered ? CONFIG.airThrowDamageMastered : CONFIG.airThrowDamage);
        }
        BulletProjectile projectile = new BulletProjectile(entity.level(), entity);
        projectile.setDamage(damage);
        return projectile;
    }
}
