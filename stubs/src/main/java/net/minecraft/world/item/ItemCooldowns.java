// Stand-in for Minecraft's item cooldowns of a player: per item, until a tick of its own clock.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return endTicks.getOrDefault(item, 0) > tickCount;
    }

    /** Replaces any cooldown the item has. */
    public void addCooldown(Item item, int ticks) {
        endTicks.put(item, tickCount + ticks);
    }

    public void tick() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
