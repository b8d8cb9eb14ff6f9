// Stand-in for Minecraft's mob effect.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    /** One tick of the effect on the entity; false ends the effect. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }
}
