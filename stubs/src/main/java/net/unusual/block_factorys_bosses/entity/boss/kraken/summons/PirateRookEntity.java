// Stand-in for Block Factory's Bosses' Kraken summon PirateRookEntity: a summon that may have an owner.
package net.unusual.block_factorys_bosses.entity.boss.kraken.summons;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class PirateRookEntity extends Monster implements OwnableEntity {
    private UUID ownerUUID;

    public PirateRookEntity(EntityType<? extends PirateRookEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }
}
