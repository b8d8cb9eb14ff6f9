// Stand-in for Tensura's Drowsiness: the sleeper it overcomes does not wake again.
package io.github.manasmods.tensura.effect.debuff;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public class DrowsinessEffect extends MobEffect {
    /** A tick of the effect: a lethal hit, dealt by whoever last hurt the sleeper. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        LivingEntity cause = entity.getLastHurtByMob();
        DamageSource source = entity.damageSources().source(DamageTypes.MAGIC, cause, cause);
        entity.hurt(source, entity.getMaxHealth());
        return true;
    }
}
