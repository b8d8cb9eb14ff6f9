// Stand-in for Tensura's Infection: a tick eats a tenth of max health per level; it can rise a level.
package io.github.manasmods.tensura.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class InfectionEffect extends MobEffect {
    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        entity.hurt(entity.damageSources().magic(), entity.getMaxHealth() * 0.1F * (amplifier + 1));
        return true;
    }

    public void increaseInfection(LivingEntity entity, MobEffectInstance instance, int amplifier) {
        entity.addEffect(new MobEffectInstance(instance.getEffect(), instance.getDuration(), amplifier + 1));
    }
}
