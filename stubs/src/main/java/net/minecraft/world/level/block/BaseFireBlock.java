// Stand-in for Minecraft's fire block base: an entity inside fire is set alight and burned.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    private final float fireDamage;

    protected BaseFireBlock(float fireDamage) {
        this.fireDamage = fireDamage;
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        entity.igniteForSeconds(8.0F);
        entity.hurt(level.damageSources().inFire(), fireDamage);
    }
}
