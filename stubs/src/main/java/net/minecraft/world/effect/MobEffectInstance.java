// Stand-in for Minecraft's mob effect instance: an effect and how long it lasts.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this.effect = effect;
        this.duration = duration;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    /** One tick of the effect; false once it has run out. */
    public boolean tick(LivingEntity entity, Runnable onEffectUpdated) {
        return --duration > 0;
    }
}
