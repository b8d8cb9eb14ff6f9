// Stand-in for NeoForge's spawn finalisation event: a mob about to spawn, which can be refused.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends LivingEvent implements ICancellableEvent {
    private final ServerLevelAccessor level;
    private final double x;
    private final double y;
    private final double z;
    private final MobSpawnType spawnType;
    /**
     * Unlike NeoForge's event, this one holds no difficulty, spawn data or spawner, and extends
     * LivingEvent directly.
     */
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob entity, ServerLevelAccessor level, double x, double y, double z, MobSpawnType spawnType) {
        super(entity);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.spawnType = spawnType;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    public boolean isSpawnCancelled() {
        return spawnCancelled;
    }

    public void setSpawnCancelled(boolean cancel) {
        spawnCancelled = cancel;
    }
}
