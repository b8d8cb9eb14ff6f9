/*
 * Wraps the teleportTo calls in the Avalon Kingdom handler's teleport and returnEntity methods so
 * the destination chunk in the target level is ticketed and loaded before the entity moves. The
 * original teleport then runs with unchanged arguments and its result is returned.
 */
package com.chad.tensurarebalanced.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Prepares the destination of the Avalon Kingdom teleports: before {@code teleportTo} runs, a
 * {@code POST_TELEPORT} region ticket is added for the destination chunk and the chunk is loaded.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.handler.avalon.AvalonKingdomHandler", remap = false)
public abstract class MixinRoyalKingdomTravel {

    /**
     * One wrapper serves both methods; require = 1 needs at least one matching call across them.
     */
    @WrapOperation(method = {"teleport", "returnEntity"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;teleportTo(Lnet/minecraft/server/level/ServerLevel;"
                            + "DDDLjava/util/Set;FF)Z"),
            require = 1)
    private static boolean tensuraRebalanced$prepareDestination(
            LivingEntity entity, ServerLevel target, double x, double y, double z, Set<RelativeMovement> movements,
            float yRot, float xRot,
            Operation<Boolean> original) {
        // BlockPos.containing floors each coordinate, so x = -0.5 gives block -1 and chunk -1, not
        // chunk 0.
        ChunkPos chunk = new ChunkPos(BlockPos.containing(x, y, z));
        // The ticket's level is 2 and its key is the entity id; nothing here removes it.
        target.getChunkSource().addRegionTicket(TicketType.POST_TELEPORT, chunk, 2, entity.getId());
        // Forces the chunk to load now, so the entity arrives in a loaded chunk.
        target.getChunk(chunk.x, chunk.z);
        return original.call(entity, target, x, y, z, movements, yRot, xRot);
    }
}
