// Stand-in for Minecraft's lightning bolt: on its tick it strikes the entities within three blocks
// and is gone.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        if (level() instanceof ServerLevel server) {
            for (Entity entity : server.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(3.0), entity -> entity != this)) {
                entity.thunderHit(server, this);
            }
        }
        discard();
    }
}
