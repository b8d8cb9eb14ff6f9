// Stand-in for Minecraft's block: its default state, what happens to an entity standing on it and
// to one inside it (nothing, for a plain block).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }
}
