// Stand-in for Ice and Fire's dragon ice spikes: they hurt a living entity that steps on them.
package com.iafenvoy.iceandfire.item.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class IceSpikesBlock extends Block {
    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        if (entity instanceof LivingEntity) entity.hurt(level.damageSources().generic(), 1.0F);
    }
}
