/*
 * Caches the last appraisal for the entity currently shown, polling the server and dropping
 * answers that no longer apply. Each call to lines resets the cache when the connection, level or
 * entity differs, sends a request when one is due, and returns names only while they are fresh.
 * receive accepts a Response only for the same level, connection and target.
 */
package com.chad.tensurarebalanced.client;

import com.chad.tensurarebalanced.appraisal.AppraisalNetwork;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Appraisal state for one target, reset when the target, level or connection changes. The server is asked
 * again every 10 ticks and an answer is shown for at most 20 ticks after it arrived.
 */
public final class AppraisalClient {
    private static UUID target;
    /**
     * Held weakly so the cache does not keep a closed connection or unloaded level alive; a
     * cleared reference differs from the live one and forces a reset.
     */
    private static WeakReference<ClientPacketListener> connection=new WeakReference<>(null);
    private static WeakReference<ClientLevel> level=new WeakReference<>(null);
    private static long asked=Long.MIN_VALUE,received=Long.MIN_VALUE;
    private static List<Component> lines=List.of();
    private AppraisalClient(){}

    public static List<Component> lines(LivingEntity displayed) {
        var minecraft=Minecraft.getInstance();var session=minecraft.getConnection();if(minecraft.level==null||session==null)return List.of();
        long now=minecraft.level.getGameTime();
        if(connection.get()!=session||level.get()!=minecraft.level||!displayed.getUUID().equals(target)){
            connection=new WeakReference<>(session);level=new WeakReference<>(minecraft.level);target=displayed.getUUID();received=Long.MIN_VALUE;asked=Long.MIN_VALUE;lines=List.of();
        }
        // The now<asked branch asks again at once if game time went backwards; otherwise a request
        // at tick 100 is followed by the next at 110.
        if(session.hasChannel(AppraisalNetwork.Request.TYPE) && (asked==Long.MIN_VALUE||now<asked||now-asked>=10)){
            asked=now;PacketDistributor.sendToServer(new AppraisalNetwork.Request(displayed.getId()));
        }
        // An answer received at tick 100 shows through tick 120, then disappears unless a newer
        // one arrived.
        return received!=Long.MIN_VALUE && now>=received && now-received<=20 ? lines : List.of();
    }

    public static void receive(AppraisalNetwork.Response packet) {
        var minecraft=Minecraft.getInstance();if(minecraft.level==null||level.get()!=minecraft.level||minecraft.getConnection()!=connection.get()||!packet.target().equals(target))return;
        received=minecraft.level.getGameTime();
        // Unparseable ids and ids missing from the client's skill registry are skipped, so the
        // list can be shorter than the server's.
        lines=packet.skills().stream().map(ResourceLocation::tryParse).filter(Objects::nonNull)
                .map(id->SkillAPI.getSkillRegistry().get(id)).filter(Objects::nonNull).map(skill->skill.getName()).toList();
    }
}
