package com.chad.tensurarebalanced.skillfixes.rulings;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Each player's choice whether their Megiddo spares players. It is kept in the player's persistent
 * data and is off (players are hit, as in the base mod) until flipped with Megiddo's second key.
 */
public final class MegiddoPlayerSparing {

    private static final String KEY = "trb.megiddo_spares_players";

    private MegiddoPlayerSparing() {}

    /** Whether a Megiddo owned by {@code owner} spares players. A bubble without a player owner spares no one. */
    public static boolean spares(Entity owner) {
        return owner instanceof Player && owner.getPersistentData().getBoolean(KEY);
    }

    /** Flips the player's choice and tells them, on the action bar, which one now holds. */
    public static void flip(ServerPlayer player) {
        boolean spares = !spares(player);
        player.getPersistentData().putBoolean(KEY, spares);
        player.displayClientMessage(Component.translatable(spares
                ? "tensura_rebalanced.skillfixes.megiddo.spares_players"
                : "tensura_rebalanced.skillfixes.megiddo.hits_players"), true);
    }
}
