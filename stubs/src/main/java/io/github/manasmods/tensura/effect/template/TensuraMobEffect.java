// Stand-in for Tensura's mob effect base: applying an effect on behalf of a skill.
package io.github.manasmods.tensura.effect.template;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class TensuraMobEffect extends MobEffect {
    /** Applies the effect that the source's skill gives; true when it took hold. */
    public static boolean addEffect(LivingEntity entity, MobEffectInstance instance, Entity source, ManasSkill skill, int sync) {
        return entity.addEffect(instance);
    }
}
