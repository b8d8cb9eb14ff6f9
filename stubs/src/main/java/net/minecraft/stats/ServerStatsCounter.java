// Stand-in for Minecraft's statistics of a server player.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public void increment(Player player, Stat<?> stat, int amount) {
        // Unlike Minecraft, the sum is not capped at Integer.MAX_VALUE.
        values.merge(stat, amount, Integer::sum);
    }
}
