// Stand-in for Great Sage's ceremony payload: the announcement text.
package dev.dedek.greatsage.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record CeremonyPayload(String text) implements CustomPacketPayload {
    public static final Type<CeremonyPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("greatsage", "ceremony"));
    public static final StreamCodec<FriendlyByteBuf, CeremonyPayload> CODEC =
            CustomPacketPayload.codec((payload, buffer) -> buffer.writeUtf(payload.text()), buffer -> new CeremonyPayload(buffer.readUtf()));

    @Override
    public Type<CeremonyPayload> type() {
        return TYPE;
    }
}
