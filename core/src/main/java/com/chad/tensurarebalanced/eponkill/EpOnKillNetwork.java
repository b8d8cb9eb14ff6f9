package com.chad.tensurarebalanced.eponkill;

import com.chad.tensurarebalanced.client.EpOnKillClient;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Optional channel pair for the analysis HUD's "EP OnKill" line: the client asks about one entity,
 * the server answers with the EP that killing it would pay this player. Only the server knows the
 * kill multiplier, the diminishing returns and the party share, so the client cannot work it out.
 */
public final class EpOnKillNetwork {
    private EpOnKillNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // An optional channel lets peers without it still connect, which is why the handler checks
        // hasChannel before answering.
        PayloadRegistrar channels = event.registrar("1").optional();
        channels.playToClient(Response.TYPE, Response.CODEC, (packet,ctx)->ctx.enqueueWork(()->EpOnKillClient.receive(packet)));
        channels.playToServer(Request.TYPE, Request.CODEC, (packet,ctx)->{
            if(!(ctx.player() instanceof ServerPlayer player) || !player.connection.hasChannel(Response.TYPE)) return;
            // The id is looked up in the player's current level. Unknown or non-living ids get no
            // reply.
            if(!(player.serverLevel().getEntity(packet.entityId) instanceof LivingEntity target)) return;
            // The preview is worked out for this player as the killer, the same way a real kill
            // would pay them.
            KillGain gain=EpOnKill.preview(player,target);
            // The reply carries the target's UUID so the client can discard answers for an entity
            // it no longer shows.
            ctx.reply(new Response(target.getUUID(),gain.spiritualEp(),gain.magiculeEp()));
        });
    }

    public record Request(int entityId) implements CustomPacketPayload {
        public static final Type<Request> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:ep_on_kill_request"));
        public static final StreamCodec<FriendlyByteBuf,Request> CODEC=CustomPacketPayload.codec((p,b)->b.writeVarInt(p.entityId),b->new Request(b.readVarInt()));
        public Type<Request> type(){return TYPE;}
    }

    /** Spiritual EP first, magicule EP second, in the order KillGain takes them. */
    public record Response(UUID target,int spiritualEp,int magiculeEp) implements CustomPacketPayload {
        public static final Type<Response> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:ep_on_kill_response"));
        public static final StreamCodec<FriendlyByteBuf,Response> CODEC=CustomPacketPayload.codec(
                (p,b)->{b.writeUUID(p.target);b.writeVarInt(p.spiritualEp);b.writeVarInt(p.magiculeEp);},
                b->new Response(b.readUUID(),b.readVarInt(),b.readVarInt()));
        public Type<Response> type(){return TYPE;}
    }
}
