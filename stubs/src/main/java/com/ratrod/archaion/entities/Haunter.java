// Stand-in for Archaion's Haunter: a summon that may have an owner.
package com.ratrod.archaion.entities;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Haunter extends Monster implements OwnableEntity {
    private UUID ownerUUID;

    public Haunter(EntityType<? extends Haunter> type, Level level) {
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
