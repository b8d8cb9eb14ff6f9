// Stand-in for Minecraft's client connection to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    /** Whether the server registered this channel: in the singleplayer host, every registered one. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.has(type.id());
    }
}
