// Stand-in for FTB Chunks' waypoint manager of one dimension.
package dev.ftb.mods.ftbchunks.api.client.waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;

public class WaypointManager {
    private final List<Waypoint> waypoints = new ArrayList<>();

    public Waypoint addTransientWaypointAt(BlockPos pos, String name) {
        Waypoint waypoint = new Waypoint(name, pos);
        waypoints.add(waypoint);
        return waypoint;
    }

    public boolean removeWaypoint(Waypoint waypoint) {
        return waypoints.remove(waypoint);
    }

    public Collection<Waypoint> getAllWaypoints() {
        return List.copyOf(waypoints);
    }
}
