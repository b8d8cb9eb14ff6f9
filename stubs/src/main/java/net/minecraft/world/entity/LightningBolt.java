// Stand-in for Minecraft's lightning bolt: as it strikes, it hits the entities within three blocks
// on the server and sounds its thunder and impact on the client; it is gone a few ticks later.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        if (life == 2 && level().isClientSide()) {
            level().playLocalSound(getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 10000.0F, 0.8F, false);
            level().playLocalSound(getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.WEATHER, 2.0F, 0.5F, false);
        }
        if (life == 2 && level() instanceof ServerLevel server) {
            for (Entity entity : server.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(3.0), entity -> entity != this)) {
                entity.thunderHit(server, this);
            }
        }
        if (--life < 0) discard();
    }
}
