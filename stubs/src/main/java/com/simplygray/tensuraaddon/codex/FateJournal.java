// Stand-in for Tensura Addon's Fate journal: a tally of Fate in the player's data, earned by deeds,
// kills and time played.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class FateJournal {
    private FateJournal() {
    }

    public static void add(ServerPlayer player, int fate) {
        player.getPersistentData().putInt("ascension.fate", player.getPersistentData().getInt("ascension.fate") + fate);
    }

    /** A point of Fate a minute played. */
    public static void tick(ServerPlayer player) {
        if (player.tickCount % 1200 == 0) add(player, 1);
    }

    public static void onKill(ServerPlayer player, LivingEntity killed) {
        add(player, 1);
    }
}
