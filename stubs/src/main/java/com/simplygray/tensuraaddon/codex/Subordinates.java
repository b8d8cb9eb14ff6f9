// Stand-in for Tensura Addon's subordinate commands, kept in the commanding player's data: the order
// given, a rally, the ticks the order has stood, and the order dropped when the player dies.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class Subordinates {
    private Subordinates() {
    }

    public static void command(ServerPlayer player, String order) {
        player.getPersistentData().putString("ascension.subordinates.order", order);
    }

    public static void rally(ServerPlayer player) {
        player.getPersistentData().putBoolean("ascension.subordinates.rallied", true);
    }

    public static void onLevelTick(ServerLevel level) {
        for (ServerPlayer player : level.players()) {
            if (player.getPersistentData().contains("ascension.subordinates.order")) {
                player.getPersistentData().putInt("ascension.subordinates.ticks", player.getPersistentData().getInt("ascension.subordinates.ticks") + 1);
            }
        }
    }

    public static void onDeath(LivingEntity entity) {
        entity.getPersistentData().remove("ascension.subordinates.order");
    }
}
