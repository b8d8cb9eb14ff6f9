// Stand-in for Archaion's Wight: a summon that may have an owner.
package com.ratrod.archaion.entities;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Wight extends Monster implements OwnableEntity {
    private UUID ownerUUID;

    public Wight(EntityType<? extends Wight> type, Level level) {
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
