package com.chad.tensurarebalanced.client.bossmarker;

import com.chad.tensurarebalanced.world.net.BossMarker;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.client.waypoint.Waypoint;
import dev.ftb.mods.ftbchunks.api.client.waypoint.WaypointManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Mirrors the active boss markers into FTB Chunks waypoints so they show on the minimap and
 * world map. The waypoints are transient and keyed by the boss's id, so each sync diffs in place
 * instead of clearing: only added / moved / removed bosses are added to or removed from the manager.
 */
final class FtbChunksWaypoints {
    /** The live waypoint for a tracked boss, with what it was placed for (to detect staleness). */
    private record Placed(ResourceKey<Level> dimension, BlockPos pos, Waypoint waypoint) {}

    /**
     * Keyed by boss id. Holds only waypoints this class added, each filed under the dimension
     * whose manager it was added to.
     */
    private static final Map<UUID, Placed> placed = new HashMap<>();

    private FtbChunksWaypoints() {}

    /** Reconcile the map's waypoints against the current set of boss markers. */
    static void sync(Map<UUID, BossMarker> bosses) {
        // Dimensions of earlier waypoints are included too, so the orphan sweep still reaches a
        // dimension whose bosses have all gone.
        Set<ResourceKey<Level>> dimensions = new HashSet<>();
        for (BossMarker marker : bosses.values()) {
            dimensions.add(dimensionKey(marker.dimension()));
        }
        for (Placed p : placed.values()) {
            dimensions.add(p.dimension());
        }

        // 1. Drop waypoints whose boss is gone or whose spot / dimension changed. A moved boss is
        //    removed here and re-added below as a fresh transient waypoint.
        List<UUID> stale = new ArrayList<>();
        for (var entry : placed.entrySet()) {
            BossMarker live = bosses.get(entry.getKey());
            Placed p = entry.getValue();
            if (live == null
                    || !dimensionKey(live.dimension()).equals(p.dimension())
                    || !live.pos().equals(p.pos())) {
                stale.add(entry.getKey());
            }
        }
        // Ids are collected first and removed afterwards, because removing from the map while
        // walking its entry set would throw ConcurrentModificationException.
        for (UUID id : stale) {
            Placed p = placed.remove(id);
            manager(p.dimension()).ifPresent(mgr -> mgr.removeWaypoint(p.waypoint()));
        }

        // 2. Add waypoints for the bosses that do not have one yet.
        for (BossMarker marker : bosses.values()) {
            if (placed.containsKey(marker.id())) continue;
            ResourceKey<Level> dim = dimensionKey(marker.dimension());
            Optional<WaypointManager> mgr = manager(dim);
            // With no manager the boss is not recorded, so the next sync tries again.
            if (mgr.isEmpty()) continue;
            Waypoint waypoint = mgr.get().addTransientWaypointAt(
                    marker.pos(), BossMarkerClient.waypointName(marker.type()));
            waypoint.setColor(marker.color());
            placed.put(marker.id(), new Placed(dim, marker.pos(), waypoint));
        }

        // 3. Sweep FTB waypoints carrying this mod's name prefix that are no longer tracked.
        //    Confined to dimensions we touch and to our own naming prefix.
        Set<Waypoint> ours = new HashSet<>();
        // Built after step 2, so waypoints added in this pass are not swept as orphans.
        for (Placed p : placed.values()) ours.add(p.waypoint());
        boolean swept = false;
        for (ResourceKey<Level> dim : dimensions) {
            Optional<WaypointManager> mgr = manager(dim);
            if (mgr.isEmpty()) continue;
            List<Waypoint> orphans = new ArrayList<>();
            for (Waypoint w : mgr.get().getAllWaypoints()) {
                // Waypoints without a name are skipped. Only names with this prefix are touched.
                if (!ours.contains(w) && w.getName() != null && w.getName().startsWith("\u25C6 ")) {
                    orphans.add(w);
                }
            }
            orphans.forEach(mgr.get()::removeWaypoint);
            swept |= !orphans.isEmpty();
        }

        // 4. Refresh the on-screen minimap icons only when something changed or exists.
        if (!stale.isEmpty() || swept || !placed.isEmpty()) {
            FTBChunksAPI.clientApi().requestMinimapIconRefresh();
        }
    }

    /** Remove every waypoint this mod placed. */
    static void removeAll() {
        for (Placed p : placed.values()) {
            manager(p.dimension()).ifPresent(mgr -> mgr.removeWaypoint(p.waypoint()));
        }
        // Entries are dropped even when no manager was found for their dimension.
        placed.clear();
    }

    private static Optional<WaypointManager> manager(ResourceKey<Level> dimension) {
        // Treat any failure of the FTB Chunks API as "no manager" so we never hard-fail.
        try {
            // Any RuntimeException from the API becomes an empty result, so a sync never throws
            // from here.
            return FTBChunksAPI.clientApi().getWaypointManager(dimension);
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    private static ResourceKey<Level> dimensionKey(ResourceLocation dimension) {
        return ResourceKey.create(Registries.DIMENSION, dimension);
    }
}
