package com.chad.tensurarebalanced.world.net;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * One tracked boss as the client sees it: where it was last seen and what it is. The id is the
 * boss's entity UUID, so the client can key its map markers by it and move them in place.
 */
public record BossMarker(UUID id, ResourceLocation dimension, BlockPos pos, ResourceLocation type, int color) {
    /** A fixed colour per boss type, so the same boss always shows in the same colour. */
    public static int colorOf(ResourceLocation type) {
        // Each RGB channel is kept at 0x40 or above, so no marker comes out near black on the map.
        return (type.hashCode() & 0xFFFFFF) | 0x404040;
    }

    void write(FriendlyByteBuf buf) {
        buf.writeUUID(id);
        buf.writeResourceLocation(dimension);
        buf.writeBlockPos(pos);
        buf.writeResourceLocation(type);
        buf.writeInt(color);
    }

    static BossMarker read(FriendlyByteBuf buf) {
        return new BossMarker(buf.readUUID(), buf.readResourceLocation(), buf.readBlockPos(),
                buf.readResourceLocation(), buf.readInt());
    }
}
