// Stand-in for NeoForge's network registry: the registered channels, and delivery of a payload in
// the singleplayer game (encoded and decoded through the channel's codec, then handled on the
// receiving side).
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Channel<?>> CHANNELS = new TreeMap<>();

    private NetworkRegistry() {
    }

    /**
     * The version is only stored and is never compared, unlike NeoForge, which checks channel
     * versions when a connection is set up.
     */
    record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> toClient, IPayloadHandler<T> toServer, String version) {
    }

    static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> toClient, IPayloadHandler<T> toServer, String version) {
        if (CHANNELS.putIfAbsent(type.id(), new Channel<>(codec, toClient, toServer, version)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    public static synchronized boolean has(ResourceLocation id) {
        return CHANNELS.containsKey(id);
    }

    /** Channel ids with their directions, for the host's report. */
    public static synchronized List<String> channels() {
        List<String> out = new ArrayList<>();
        CHANNELS.forEach((id, c) -> out.add(id + (c.toClient() != null ? " ->client" : "") + (c.toServer() != null ? " ->server" : "")));
        return out;
    }

    /** Delivers a payload to the given side's handler; false when no handler is registered for it. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean deliver(T payload, boolean toClient, Player receiver, Executor mainThread) {
        // The payload never crosses a connection: it is encoded and decoded in memory and handled
        // on the calling thread.
        Channel<T> channel;
        synchronized (NetworkRegistry.class) {
            channel = (Channel<T>) CHANNELS.get(payload.type().id());
        }
        IPayloadHandler<T> handler = channel == null ? null : toClient ? channel.toClient() : channel.toServer();
        if (handler == null) return false;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        channel.codec().encode(buffer, payload);
        T decoded = channel.codec().decode(buffer);
        handler.handle(decoded, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable work) {
                return CompletableFuture.runAsync(work, mainThread);
            }

            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public void reply(CustomPacketPayload reply) {
                if (toClient) PacketDistributor.sendToServer(reply);
                else PacketDistributor.sendToPlayer((net.minecraft.server.level.ServerPlayer) receiver, reply);
            }
        });
        return true;
    }
}
