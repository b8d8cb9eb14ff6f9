package com.chad.tensurarebalanced.skillnumbers.net;

import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersClient;
import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.skillnumbers.ConfigValues;
import com.chad.tensurarebalanced.skillnumbers.ServerRules;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Optional Skill Numbers channels: on login the server sends the values and rule flags its numbers
 * are worked out from, and the client may ask for single per-player values it cannot see itself.
 */
public final class SkillNumbersNetwork {
    /**
     * Maps each player to {game tick, requests answered in that tick}. Weak keys let entries go once
     * a player object is no longer referenced.
     */
    private static final Map<ServerPlayer,long[]> REQUESTS = new WeakHashMap<>();
    private SkillNumbersNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Optional, as the serverConfigSync comment promises: a client without this mod can still
        // join, and this client can still join a server without it.
        PayloadRegistrar channels = event.registrar("1").optional();
        channels.playToClient(ServerValues.TYPE, ServerValues.CODEC, (packet,ctx)->ctx.enqueueWork(()->SkillNumbersClient.receive(packet)));
        channels.playToClient(Value.TYPE, Value.CODEC, (packet,ctx)->ctx.enqueueWork(()->SkillNumbersClient.receive(packet)));
        channels.playToServer(ValueRequest.TYPE, ValueRequest.CODEC, (packet,ctx)->{
            if(!(ctx.player() instanceof ServerPlayer player) || !player.connection.hasChannel(Value.TYPE)) return;
            // Flood guard: at most maxValueRequestsPerTick answered requests per player and game
            // tick (4 by default). The rest of that tick's requests are dropped, not queued.
            long now=player.serverLevel().getGameTime();long[] seen=REQUESTS.computeIfAbsent(player,p->new long[]{now,0});
            if(seen[0]!=now){seen[0]=now;seen[1]=0;}
            if(seen[1]>=SkillNumbersConfig.number(SkillNumbersConfig.MAX_VALUE_REQUESTS_PER_TICK,4)) return;
            seen[1]++;
            // A key the server cannot resolve is still answered, with no value, so the client
            // stops waiting for it.
            ctx.reply(new Value(packet.key,ConfigValues.perPlayer(player,packet.key)));
        });
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent login)->{if(login.getEntity() instanceof ServerPlayer player) sendTo(player);});
    }

    /**
     * Sends this server's values and rule flags to a player who just logged in, if serverConfigSync
     * is on and the client has the channel.
     */
    public static void sendTo(ServerPlayer player) {
        if(!SkillNumbersConfig.flag(SkillNumbersConfig.SERVER_CONFIG_SYNC,true) || !player.connection.hasChannel(ServerValues.TYPE)) return;
        PacketDistributor.sendToPlayer(player,new ServerValues(ConfigValues.snapshot(),ServerRules.snapshot()));
    }

    /** The server's numbers (read on the client through ConfigValues.sent) and flags (ServerRules.sentFlag). */
    public record ServerValues(Map<String,Double> values,Map<String,Boolean> flags) implements CustomPacketPayload {
        public static final Type<ServerValues> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:skill_numbers_values"));
        /**
         * Each key is limited to 256 characters on write and read; a longer key fails to encode.
         */
        public static final StreamCodec<FriendlyByteBuf,ServerValues> CODEC=CustomPacketPayload.codec(
                (p,b)->{b.writeMap(p.values,(sub,k)->sub.writeUtf(k,256),FriendlyByteBuf::writeDouble);b.writeMap(p.flags,(sub,k)->sub.writeUtf(k,256),FriendlyByteBuf::writeBoolean);},
                b->new ServerValues(b.readMap(sub->sub.readUtf(256),FriendlyByteBuf::readDouble),b.readMap(sub->sub.readUtf(256),FriendlyByteBuf::readBoolean)));
        public Type<ServerValues> type(){return TYPE;}
    }

    /** Asks for one per-player value by key (an element boost, the magic cost multiplier). */
    public record ValueRequest(String key) implements CustomPacketPayload {
        public static final Type<ValueRequest> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:skill_numbers_value_request"));
        public static final StreamCodec<FriendlyByteBuf,ValueRequest> CODEC=CustomPacketPayload.codec((p,b)->b.writeUtf(p.key,256),b->new ValueRequest(b.readUtf(256)));
        public Type<ValueRequest> type(){return TYPE;}
    }

    /** The answer to one request; value is null when the server could not resolve the key. */
    public record Value(String key,Double value) implements CustomPacketPayload {
        public static final Type<Value> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:skill_numbers_value"));
        public static final StreamCodec<FriendlyByteBuf,Value> CODEC=CustomPacketPayload.codec(
                (p,b)->{b.writeUtf(p.key,256);b.writeBoolean(p.value!=null);if(p.value!=null)b.writeDouble(p.value);},
                b->{String key=b.readUtf(256);return new Value(key,b.readBoolean()?b.readDouble():null);});
        public Type<Value> type(){return TYPE;}
    }
}
