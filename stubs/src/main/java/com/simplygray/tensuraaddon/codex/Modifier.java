// Stand-in for Tensura Addon's Codex modifiers, kept in the player's data: a modifier is switched on
// or off; each milestone tick adds strain while Swift is on, and a title is earned.
package com.simplygray.tensuraaddon.codex;

import com.simplygray.tensuraaddon.handler.ModifierEffects;

import net.minecraft.server.level.ServerPlayer;

public final class Modifier {
    public static final String SWIFT = "swift";

    private Modifier() {
    }

    public static boolean on(ServerPlayer player, String modifier) {
        return player.getPersistentData().getBoolean("ascension.modifier." + modifier);
    }

    public static int strain(ServerPlayer player) {
        return player.getPersistentData().getInt("ascension.strain");
    }

    public static int title(ServerPlayer player) {
        return player.getPersistentData().getInt("ascension.title");
    }

    public static void toggle(ServerPlayer player, String modifier) {
        player.getPersistentData().putBoolean("ascension.modifier." + modifier, !on(player, modifier));
        ModifierEffects.apply(player);
    }

    /** Swift strains the body; at ten strain the player earns the first title. */
    public static void tickMilestones(ServerPlayer player) {
        if (!on(player, SWIFT)) return;
        player.getPersistentData().putInt("ascension.strain", strain(player) + 1);
        if (strain(player) >= 10) player.getPersistentData().putInt("ascension.title", 1);
    }
}
