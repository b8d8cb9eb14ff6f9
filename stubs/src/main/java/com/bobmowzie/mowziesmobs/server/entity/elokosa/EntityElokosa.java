// Stand-in for Mowzie's Mobs' Elokosa: after loading its data it sets up its health again, full.
package com.bobmowzie.mowziesmobs.server.entity.elokosa;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class EntityElokosa extends Monster {
    public EntityElokosa(EntityType<? extends EntityElokosa> type, Level level) {
        super(type, level);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setHealth(getMaxHealth());
    }
}
