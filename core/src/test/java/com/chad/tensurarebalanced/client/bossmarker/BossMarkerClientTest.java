/*
 * Checks that boss markers sent to a player at login become FTB Chunks waypoints on the client,
 * and that leaving the world removes them. The test starts a singleplayer world and empties the
 * boss registry. It adds one warden entry, sends the player a snapshot of the registry, and ticks
 * the client once before reading the overworld waypoint manager. It then leaves the world and
 * queries the same manager again, so the manager must be obtained while the world is still
 * running.
 */
package com.chad.tensurarebalanced.client.bossmarker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.world.BossRegistry;
import com.chad.tensurarebalanced.world.net.BossMarker;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.client.waypoint.Waypoint;
import dev.ftb.mods.ftbchunks.api.client.waypoint.WaypointManager;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class BossMarkerClientTest {

    @Test
    void markersSentAtLoginBecomeFtbChunksWaypoints() {
        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = minecraft.startSingleplayer("bossmarkers", "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        ResourceLocation warden = ResourceLocation.parse("minecraft:warden");
        BossRegistry registry = BossRegistry.get(server);
        // The world folder outlives a run; its bosses are not this test's.
        List.copyOf(registry.all()).forEach(entry -> registry.remove(entry.id));
        // This position and dimension are what the waypoint must reproduce below. The label
        // "warden" is not what the waypoint shows.
        registry.put(new BossRegistry.Entry(UUID.randomUUID(), warden, "warden", Level.OVERWORLD,
                new BlockPos(100, 64, -20), 0, 0));
        // What the boss sightings handler sends a player at login.
        BossMarkerNetwork.sendTo(player, BossMarkerNetwork.snapshot(server));
        // The assertions below depend on this single client tick having handled the markers that
        // were just sent.
        minecraft.tick();

        WaypointManager overworld = FTBChunksAPI.clientApi().getWaypointManager(Level.OVERWORLD).orElseThrow();
        // Copied into a list so the waypoint can be indexed and the count fixed at this moment.
        List<Waypoint> waypoints = List.copyOf(overworld.getAllWaypoints());
        assertEquals(1, waypoints.size());
        // The name is a fixed symbol prefix followed by the boss's entity type id, not the entry's
        // label.
        assertEquals("\u25C6 minecraft:warden", waypoints.get(0).getName());
        assertEquals(new BlockPos(100, 64, -20), waypoints.get(0).getPos());
        // The expected colour comes from BossMarker.colorOf for the same type, so it is not a
        // hard-coded literal.
        assertEquals(BossMarker.colorOf(warden), waypoints.get(0).getColor());

        // Leaving the world takes them off the map.
        minecraft.leaveSingleplayer();
        // Uses the manager fetched while in the world, so this shows the existing waypoints were
        // removed, not that a fresh manager starts empty.
        assertTrue(overworld.getAllWaypoints().isEmpty());
    }
}
