// Stand-in for TR Nightmare's Darkest Void black hole (main.* layout, as the lens renderer names
// it): a hole of a size.
package com.github.hvnbael.trnightmare.main.entity.beam;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class DarkestVoidBlackHoleEntity extends Entity {
    public static final EntityType<DarkestVoidBlackHoleEntity> TYPE = new EntityType<>(DarkestVoidBlackHoleEntity::new, MobCategory.MISC);

    private float size = 1.0F;

    public DarkestVoidBlackHoleEntity(EntityType<DarkestVoidBlackHoleEntity> type, Level level) {
        super(type, level);
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
