// Stand-in for Tensura's Drowsiness: the sleeper's tick is lethal, dealt by whoever last hurt it.
package io.github.manasmods.tensura.effect.debuff;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public class DrowsinessEffect extends MobEffect {
    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        LivingEntity attacker = entity.getLastHurtByMob();
        DamageSource source = entity.damageSources().source(DamageTypes.MAGIC, attacker, attacker);
        return entity.hurt(source, entity.getMaxHealth());
    }
}
