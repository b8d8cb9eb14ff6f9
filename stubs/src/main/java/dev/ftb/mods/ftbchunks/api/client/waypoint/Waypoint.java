// Stand-in for FTB Chunks' waypoint.
package dev.ftb.mods.ftbchunks.api.client.waypoint;

import net.minecraft.core.BlockPos;

public class Waypoint {
    private final String name;
    private final BlockPos pos;
    private int color;

    public Waypoint(String name, BlockPos pos) {
        this.name = name;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getColor() {
        return color;
    }

    public Waypoint setColor(int color) {
        this.color = color;
        return this;
    }
}
