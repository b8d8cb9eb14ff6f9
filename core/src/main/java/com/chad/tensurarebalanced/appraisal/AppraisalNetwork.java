/*
 * Carries appraisal between client and server: the client sends an entity id, the server checks
 * channel support, request rate and entity type, then replies with the target's resistance skill
 * ids, which AppraisalClient turns into names. defences holds every gate on what may be revealed:
 * the module switch, sight, mastery of Analytical Appraisal, the analysis range and level
 * attributes, and an EP ratio. REQUESTS is the only server state, weakly keyed so entries do not
 * keep disconnected players in memory.
 */
package com.chad.tensurarebalanced.appraisal;

import com.chad.tensurarebalanced.client.AppraisalClient;
import com.chad.tensurarebalanced.modules.CombinedModuleScope;

import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Optional channel pair: the client asks about one entity, the server answers with that entity's resistance skills. */
public final class AppraisalNetwork {
    /**
     * Serves both as the skill id looked up on the player and as the key for the module switch in
     * CombinedModuleScope.
     */
    private static final ResourceLocation APPRAISAL = ResourceLocation.parse("tensura:analytical_appraisal");
    private static final Map<ServerPlayer,Long> REQUESTS = new WeakHashMap<>();
    private AppraisalNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // An optional registrar lets a side without these payloads still connect, which is why the
        // server checks hasChannel before replying.
        PayloadRegistrar channels = event.registrar("1").optional();
        // The client handler moves to the main thread through enqueueWork, so AppraisalClient
        // state is only touched there.
        channels.playToClient(Response.TYPE, Response.CODEC, (packet,ctx)->ctx.enqueueWork(()->AppraisalClient.receive(packet)));
        channels.playToServer(Request.TYPE, Request.CODEC, (packet,ctx)->{
            if(!(ctx.player() instanceof ServerPlayer player) || !player.connection.hasChannel(Response.TYPE)) return;
            // The time is stored before the check, so a dropped request still restarts the window:
            // requests at ticks 0, 3 and 6 get one answer, since 6-3 is under 5. If the stored
            // time is ahead of now, the request is answered.
            var level=player.serverLevel();long now=level.getGameTime();var previous=REQUESTS.put(player,now);
            if(previous!=null && now>=previous && now-previous<5) return;   // at most one answered request per player every 5 ticks
            // The id is resolved only in the player's own level; an unknown id or a non-living
            // entity gets no reply.
            if(!(level.getEntity(packet.entityId) instanceof LivingEntity target)) return;
            ctx.reply(new Response(target.getUUID(),defences(player,target)));
        });
    }

    /** Resistance skill ids of the target, if the player has mastered Analytical Appraisal and may appraise it from here. */
    public static List<String> defences(ServerPlayer player,LivingEntity target) {
        // Each failed check returns an empty list, so a reply is still sent and the client shows
        // no lines.
        if(!CombinedModuleScope.enabled(APPRAISAL)) return List.of();
        if(!target.isAlive() || target.isSpectator() || !player.hasLineOfSight(target)) return List.of();
        var instance=SkillAPI.getSkillsFrom(player).getSkill(APPRAISAL);double distance;
        // Range runs from the eye to the nearest point of the target's box and is compared
        // squared: an analysis distance of 8 allows a squared distance up to 64. A distance or
        // analysis level of zero or less hides everything.
        if(instance.isEmpty() || !instance.get().isMastered(player) || (distance=player.getAttributeValue(TensuraAttributes.ANALYSIS_DISTANCE))<=0 || player.getAttributeValue(TensuraAttributes.ANALYSIS_LEVEL)<=0 || target.getBoundingBox().distanceToSqr(player.getEyePosition())>distance*distance) return List.of();
        // A NaN or infinite EP on either side hides the target; an observer with 1000 EP sees
        // targets up to 1200 EP.
        var observer=EnergyHelper.getMaxEP(player);var viewed=EnergyHelper.getMaxEP(target);if(!Double.isFinite(observer)||!Double.isFinite(viewed)||viewed>observer*1.2)return List.of();
        // Targets with more than 1.2 times the observer's max EP are hidden; the list is sorted and capped at 128 entries.
        return SkillAPI.getSkillsFrom(target).getLearnedSkills().stream()
                .filter(skill->skill.getMastery()>=0 && skill.getSkill() instanceof Skill tensura && tensura.getType()==Skill.SkillType.RESISTANCE)
                .map(skill->skill.getSkillId().toString()).sorted().limit(128).toList();
    }

    public record Request(int entityId) implements CustomPacketPayload {
        public static final Type<Request> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:appraisal_request"));
        public static final StreamCodec<FriendlyByteBuf,Request> CODEC=CustomPacketPayload.codec((p,b)->b.writeVarInt(p.entityId),b->new Request(b.readVarInt()));
        public Type<Request> type(){return TYPE;}
    }

    public record Response(UUID target,List<String> skills) implements CustomPacketPayload {
        public static final Type<Response> TYPE=new Type<>(ResourceLocation.parse("tensura_rebalanced:appraisal_response"));
        /**
         * Each id is written and read with a 256-character cap, so a longer id fails to encode
         * instead of arriving cut short.
         */
        public static final StreamCodec<FriendlyByteBuf,Response> CODEC=CustomPacketPayload.codec(
                (p,b)->{b.writeUUID(p.target);b.writeCollection(p.skills,(sub,s)->sub.writeUtf(s,256));},
                b->new Response(b.readUUID(),b.readList(sub->sub.readUtf(256))));
        public Type<Response> type(){return TYPE;}
    }
}
