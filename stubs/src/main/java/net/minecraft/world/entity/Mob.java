// Stand-in for Minecraft's mob.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean persistenceRequired;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    /**
     * Sets it directly, without the target-change event NeoForge posts.
     */
    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    public boolean requiresCustomPersistence() {
        return false;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }
}
