// Stand-in for Minecraft's server-side connection of a player: what was sent is kept in order;
// for the singleplayer host's own player it also reaches the client.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Whether the player's client registered this channel: in the singleplayer host, every registered one. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.has(type.id());
    }

    public List<Object> sent() {
        return List.copyOf(sent);
    }

    public void send(Object packet) {
        sent.add(packet);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !minecraft.player.getUUID().equals(player.getUUID())) return;
        if (packet instanceof CustomPacketPayload payload) NetworkRegistry.deliver(payload, true, minecraft.player, minecraft);
        if (packet instanceof ClientboundSystemChatPacket chat) minecraft.player.displayClientMessage(chat.content(), chat.overlay());
    }
}
