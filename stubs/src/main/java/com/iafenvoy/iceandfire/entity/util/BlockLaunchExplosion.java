// Stand-in for Ice and Fire's explosion of a dragon charge, which launches the blocks it breaks.
package com.iafenvoy.iceandfire.entity.util;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

public class BlockLaunchExplosion extends Explosion {
    public BlockLaunchExplosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z, float radius) {
        super(level, source, damageSource, x, y, z, radius);
    }
}
