package com.chad.tensurarebalanced.skillfixes.rulings;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The server's snapshot of the skill ids hidden from the creative tabs. It is always the whole set,
 * never a change, so the client can replace what it had.
 */
public record CreativeAvailabilityPayload(Set<ResourceLocation> hidden) implements CustomPacketPayload {
    public static final Type<CreativeAvailabilityPayload> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:creative_availability"));
    public static final StreamCodec<FriendlyByteBuf,CreativeAvailabilityPayload> CODEC=CustomPacketPayload.codec(
            (p,b)->b.writeCollection(p.hidden,FriendlyByteBuf::writeResourceLocation),
            b->new CreativeAvailabilityPayload(Set.copyOf(b.readCollection(HashSet::new,FriendlyByteBuf::readResourceLocation))));
    public Type<CreativeAvailabilityPayload> type(){return TYPE;}
}
