// Stand-in for Ice and Fire's dragon: a tameable mob a player can ride; its element follows its type
// (fire, ice or lightning dragon). On its tick it bites its target when in reach.
package com.iafenvoy.iceandfire.entity;

import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonDestructionManager;
import com.iafenvoy.iceandfire.entity.util.dragon.IafDragonLogic;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DragonBaseEntity extends Mob implements OwnableEntity {
    private final IafDragonLogic logic = new IafDragonLogic(this);
    private UUID owner;
    private Player rider;

    public DragonBaseEntity(EntityType<? extends DragonBaseEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(UUID owner) {
        this.owner = owner;
    }

    public Player getRidingPlayer() {
        return rider;
    }

    public void setRidingPlayer(Player rider) {
        this.rider = rider;
    }

    @Override
    public void tick() {
        super.tick();
        if (getTarget() != null && distanceToSqr(getTarget()) <= 16.0) {
            logic.attackTarget(getTarget(), rider, (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        }
    }

    /** The breath reaches the block at the aimed point. */
    public void breathAttack(double x, double y, double z, boolean closeRange) {
        IafDragonDestructionManager.destroyAreaBreath(level(), BlockPos.containing(x, y, z), this);
    }
}
