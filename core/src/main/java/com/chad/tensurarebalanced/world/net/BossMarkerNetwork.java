package com.chad.tensurarebalanced.world.net;

import com.chad.tensurarebalanced.client.bossmarker.BossMarkerClient;
import com.chad.tensurarebalanced.world.BossRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Optional server-to-client channel for boss markers: each message is the whole current set of
 * tracked bosses, so the client replaces what it shows instead of applying changes.
 */
public final class BossMarkerNetwork {
    private BossMarkerNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // An optional channel lets peers without it still connect, which is why sendTo checks
        // hasChannel before sending.
        PayloadRegistrar channels = event.registrar("1").optional();
        channels.playToClient(Snapshot.TYPE, Snapshot.CODEC, (packet,ctx)->ctx.enqueueWork(()->BossMarkerClient.receive(packet.markers())));
    }

    /** Every boss in the server's registry, at the position the registry last saw it. */
    public static Snapshot snapshot(MinecraftServer server) {
        List<BossMarker> markers=new ArrayList<>();
        for(BossRegistry.Entry entry:BossRegistry.get(server).all()){
            markers.add(new BossMarker(entry.id,entry.dimension.location(),entry.pos(),entry.type,BossMarker.colorOf(entry.type)));
        }
        return new Snapshot(List.copyOf(markers));
    }

    /** Sends one fresh snapshot to every player online. */
    public static void broadcast(MinecraftServer server) {
        // Built once and shared, so every player gets the same set.
        Snapshot snapshot=snapshot(server);
        for(ServerPlayer player:server.getPlayerList().getPlayers()) sendTo(player,snapshot);
    }

    public static void sendTo(ServerPlayer player, Snapshot snapshot) {
        // A client without the channel is skipped: sending it an unknown payload would fail.
        if(player.connection.hasChannel(Snapshot.TYPE)) PacketDistributor.sendToPlayer(player,snapshot);
    }

    public record Snapshot(List<BossMarker> markers) implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:boss_markers"));
        public static final StreamCodec<FriendlyByteBuf,Snapshot> CODEC=CustomPacketPayload.codec(
                (p,b)->b.writeCollection(p.markers,(sub,m)->m.write(sub)),
                b->new Snapshot(b.readList(BossMarker::read)));
        public Type<Snapshot> type(){return TYPE;}
    }
}
