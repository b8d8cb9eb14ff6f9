// Stand-in for Great Sage's evolution payload: the announcement text.
package dev.dedek.greatsage.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record EvolutionPayload(String text) implements CustomPacketPayload {
    public static final Type<EvolutionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("greatsage", "evolution"));
    public static final StreamCodec<FriendlyByteBuf, EvolutionPayload> CODEC =
            CustomPacketPayload.codec((payload, buffer) -> buffer.writeUtf(payload.text()), buffer -> new EvolutionPayload(buffer.readUtf()));

    @Override
    public Type<EvolutionPayload> type() {
        return TYPE;
    }
}
