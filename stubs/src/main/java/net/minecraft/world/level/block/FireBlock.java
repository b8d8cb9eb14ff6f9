// Stand-in for Minecraft's fire: on its tick it spreads to one random horizontal neighbour that is air.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends BaseFireBlock {
    public FireBlock() {
        super(1.0F);
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int side = random.nextInt(4);
        BlockPos next = new BlockPos(pos.getX() + (side == 0 ? 1 : side == 1 ? -1 : 0), pos.getY(), pos.getZ() + (side == 2 ? 1 : side == 3 ? -1 : 0));
        if (level.getBlockState(next).isAir()) level.setBlock(next, defaultBlockState(), 3);
    }
}
