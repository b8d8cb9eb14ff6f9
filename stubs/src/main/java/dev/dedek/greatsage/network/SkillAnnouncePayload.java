// Stand-in for Great Sage's skill_announce payload: the announcement text.
package dev.dedek.greatsage.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SkillAnnouncePayload(String text) implements CustomPacketPayload {
    public static final Type<SkillAnnouncePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("greatsage", "skill_announce"));
    public static final StreamCodec<FriendlyByteBuf, SkillAnnouncePayload> CODEC =
            CustomPacketPayload.codec((payload, buffer) -> buffer.writeUtf(payload.text()), buffer -> new SkillAnnouncePayload(buffer.readUtf()));

    @Override
    public Type<SkillAnnouncePayload> type() {
        return TYPE;
    }
}
