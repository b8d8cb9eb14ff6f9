/*
 * Intercepts stepping on Ice and Fire ice spikes on the server. If DragonHazards lists a dragon
 * owner for the spikes, the living entity gets DragonRules.hit with 1 and vanilla stepOn is
 * cancelled. Unowned spikes, client calls and non-living entities fall through to vanilla
 * behaviour.
 */
package com.chad.tensurarebalance.iceandfire.mixin;

import com.chad.tensurarebalance.iceandfire.dragon.DragonHazards;
import com.chad.tensurarebalance.iceandfire.dragon.DragonOrigin;
import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.iafenvoy.iceandfire.item.block.IceSpikesBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = IceSpikesBlock.class, priority = 1100, remap = false)
public abstract class MixinDragonIceContact {

    @Inject(method = "stepOn", at = @At("HEAD"), cancellable = true, remap = false)
    private void dragonBalance$ice(Level level, BlockPos position, BlockState state, Entity entity,
                                   CallbackInfo callback) {
        if (!((Object) level instanceof ServerLevel serverLevel) || !(entity instanceof LivingEntity living)) {
            return;
        }

        DragonOrigin origin = DragonHazards.get(serverLevel).at(serverLevel, position);
        if (origin != null) {
            DragonRules.hit(living, origin, 1);
            // Cancelling stops vanilla spike damage from being dealt on top of the dragon hit.
            callback.cancel();
        }
    }
}
