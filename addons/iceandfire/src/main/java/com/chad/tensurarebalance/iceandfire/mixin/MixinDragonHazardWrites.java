/*
 * Wraps server-side Level.setBlock to enforce dragon write rules and keep DragonHazards ownership
 * current. Inside a dragon scope, a write is refused when canWrite fails, or when the new state is
 * kind 0 and fire is not allowed there. After a successful write, the owner entry is dropped or
 * replaced to match the new state.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonHazards;
import com.chad.tensurarebalance.iceandfire.dragon.DragonOrigin;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = Level.class, remap = false)
public abstract class MixinDragonHazardWrites {

    @WrapMethod(
            method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            remap = false
    )
    private boolean dragonBalance$provenance(BlockPos position, BlockState state, int flags,
                                             int recursionLeft, Operation<Boolean> write) {
        if (!((Object) this instanceof ServerLevel level)) {
            return write.call(position, state, flags, recursionLeft);
        }

        DragonOrigin writingOrigin = DragonRules.context();
        // && binds tighter than ||. The write is refused either when canWrite fails, or when the
        // state is kind 0 and fireAllowed fails.
        if (writingOrigin != null && (!DragonRules.canWrite(writingOrigin, level, position)
                || DragonHazards.kind(state) == 0 && !DragonRules.fireAllowed(level, position))) {
            return false;
        }

        // The old state is read before the write, since afterwards only the new state is visible.
        BlockState previous = level.getBlockState(position);
        boolean changed = write.call(position, state, flags, recursionLeft);
        // Bookkeeping is skipped when nothing changed, or when an unscoped write replaces one
        // non-hazard state (kind below 0) with another.
        if (!changed || writingOrigin == null
                && DragonHazards.kind(previous) < 0
                && DragonHazards.kind(state) < 0) {
            return changed;
        }

        // Track which dragon owns each hazard block; replaced or cleared hazards lose their owner
        DragonHazards hazards = DragonHazards.get(level);
        // A state change within the same hazard block, such as a new fire age, keeps its owner. A
        // different block or a non-hazard clears the owner.
        if (DragonHazards.kind(state) < 0 || !previous.is(state.getBlock())) {
            hazards.remove(position);
        }
        // Only scoped writes assign owners, so a hazard placed outside any scope stays unowned.
        if (writingOrigin != null && DragonHazards.kind(state) >= 0) {
            hazards.put(position, writingOrigin);
        }
        return changed;
    }
}
