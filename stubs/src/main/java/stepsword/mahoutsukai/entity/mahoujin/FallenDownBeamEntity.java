// Stand-in for Mahou Tsukai's Fallen Down beam: each tick it burns every entity in it but its caster.
package stepsword.mahoutsukai.entity.mahoujin;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FallenDownBeamEntity extends Entity {
    private UUID casterUUID;

    public FallenDownBeamEntity(EntityType<? extends FallenDownBeamEntity> type, Level level) {
        super(type, level);
    }

    public UUID getCasterUUID() {
        return casterUUID;
    }

    public void setCasterUUID(UUID casterUUID) {
        this.casterUUID = casterUUID;
    }

    @Override
    public void tick() {
        super.tick();
        for (Entity entity : ((ServerLevel) level()).getAllEntities()) {
            if (entity != this && !entity.getUUID().equals(casterUUID) && entity.position().distanceToSqr(position()) <= 4.0) {
                entity.hurt(damageSources().inFire(), 5.0F);
            }
        }
    }
}
