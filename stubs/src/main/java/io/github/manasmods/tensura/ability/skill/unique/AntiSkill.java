// Stand-in for Tensura's Anti-Skill unique skill.
package io.github.manasmods.tensura.ability.skill.unique;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class AntiSkill extends Skill {
    public AntiSkill() {
        super(SkillType.UNIQUE);
    }

    /** A hit on the holder, false cancels it: Anti-Skill cancels every hit while it is in a slot. */
    public boolean onBeingDamaged(ManasSkillInstance instance, LivingEntity entity, DamageSource source, float amount) {
        return !isInSlot(entity);
    }

    /** The holder touches a target: the target's magic is interfered with for a second. */
    public boolean onTouchEntity(ManasSkillInstance instance, LivingEntity entity, LivingEntity target, DamageSource source,
                                 Changeable<Float> damage) {
        target.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE), 20));
        return true;
    }

    /** Whether the holder has it set in an ability slot (here: learned and toggled on). */
    public boolean isInSlot(LivingEntity entity) {
        return SkillAPI.getSkillsFrom(entity).getSkill(this).map(instance -> instance.isToggled()).orElse(false);
    }
}
