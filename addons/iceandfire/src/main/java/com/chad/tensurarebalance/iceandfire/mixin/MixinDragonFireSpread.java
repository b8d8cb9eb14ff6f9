/*
 * Runs each FireBlock tick inside the scope of the dragon that DragonHazards lists as owning the
 * fire at that position. Spread and burn-out writes made during the tick are then attributed to
 * the same dragon by the Level.setBlock hook. Fire with no recorded owner runs with a null origin.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonHazards;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = FireBlock.class, remap = false)
public abstract class MixinDragonFireSpread {

    @WrapMethod(method = "tick", remap = false)
    private void dragonBalance$spread(BlockState state, ServerLevel level, BlockPos position,
                                      RandomSource random, Operation<Void> tick) {
        try (var scope = DragonRules.scope(DragonHazards.get(level).at(level, position))) {
            tick.call(state, level, position, random);
        }
    }
}
