// Stand-in for FTB Chunks' API: the client's waypoint managers per dimension.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftbchunks.api.client.waypoint.WaypointManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class FTBChunksAPI {
    private static final ClientApi CLIENT = new ClientApi();

    private FTBChunksAPI() {
    }

    public static ClientApi clientApi() {
        return CLIENT;
    }

    public static final class ClientApi {
        private final Map<ResourceKey<Level>, WaypointManager> managers = new HashMap<>();
        private int refreshes;

        public Optional<WaypointManager> getWaypointManager(ResourceKey<Level> dimension) {
            return Optional.of(managers.computeIfAbsent(dimension, d -> new WaypointManager()));
        }

        /**
         * This stub only counts the call, unlike FTB Chunks, which makes the minimap's icons
         * refresh.
         */
        public void requestMinimapIconRefresh() {
            refreshes++;
        }

        public int refreshes() {
            return refreshes;
        }
    }
}
