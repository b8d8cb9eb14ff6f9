// Stand-in for NeoForge's damage events: Post is fired once a hit's damage has been applied.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() {
        return source;
    }

    public static class Post extends LivingDamageEvent {
        /**
         * Carries only the final damage, not NeoForge's original, blocked, shield and armor
         * amounts.
         */
        private final float newDamage;

        public Post(LivingEntity entity, DamageSource source, float newDamage) {
            super(entity, source);
            this.newDamage = newDamage;
        }

        public float getNewDamage() {
            return newDamage;
        }
    }
}
