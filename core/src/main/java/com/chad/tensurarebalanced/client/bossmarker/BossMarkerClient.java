package com.chad.tensurarebalanced.client.bossmarker;

import com.chad.tensurarebalanced.world.net.BossMarker;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client side of the boss markers: each snapshot from the server is mirrored into FTB Chunks
 * waypoints, and they are removed when the player leaves the world. CLIENT only.
 */
@EventBusSubscriber(modid = "tensura_rebalanced", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class BossMarkerClient {
    /**
     * FTB Chunks is optional. The waypoint class is only touched when it is loaded, so its classes
     * are never needed otherwise.
     */
    private static final String FTB_CHUNKS = "ftbchunks";

    private BossMarkerClient() {}

    /** Takes the full current set of markers, on the client thread. */
    public static void receive(List<BossMarker> markers) {
        if (!ModList.get().isLoaded(FTB_CHUNKS)) return;
        Map<UUID, BossMarker> byId = new LinkedHashMap<>();
        for (BossMarker marker : markers) byId.put(marker.id(), marker);
        FtbChunksWaypoints.sync(byId);
    }

    /**
     * The waypoint's name: the boss type's translated name, or its id when there is no
     * translation. The "◆ " prefix is how FtbChunksWaypoints recognises its own waypoints.
     */
    public static String waypointName(ResourceLocation type) {
        // The same key as the entity type's own name: entity.<namespace>.<path>.
        return "\u25C6 " + Component.translatableWithFallback(type.toLanguageKey("entity"), type.toString()).getString();
    }

    /** Leaving the world drops every waypoint this mod placed, so none carries into the next world. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        if (ModList.get().isLoaded(FTB_CHUNKS)) FtbChunksWaypoints.removeAll();
    }
}
