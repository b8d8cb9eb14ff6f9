// Stand-in for TR Nightmare's Nuclear Flame projectile (entity.* layout): the main.* layout's.
package com.github.hvnbael.trnightmare.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class NuclearFlameProjectile extends com.github.hvnbael.trnightmare.main.entity.projectile.NuclearFlameProjectile {
    public static final EntityType<NuclearFlameProjectile> TYPE = new EntityType<>(NuclearFlameProjectile::new, MobCategory.MISC);

    public NuclearFlameProjectile(EntityType<NuclearFlameProjectile> type, Level level) {
        super(type, level);
    }
}
