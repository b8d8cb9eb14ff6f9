// Stand-in for Tensura Addon's Codex research, kept in the player's data: the topic being researched
// advances each tick; a topic can be made free; enough research awakens the player.
package com.simplygray.tensuraaddon.codex;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class CodexResearch {
    private CodexResearch() {
    }

    public static void tick(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.contains("ascension.research.topic")) data.putInt("ascension.research.progress", data.getInt("ascension.research.progress") + 1);
    }

    public static void research(ServerPlayer player, String topic) {
        player.getPersistentData().putString("ascension.research.topic", topic);
    }

    public static void setFree(ServerPlayer player, String topic) {
        player.getPersistentData().putBoolean("ascension.research.free." + topic, true);
    }

    public static void checkAwaken(ServerPlayer player) {
        if (player.getPersistentData().getInt("ascension.research.progress") >= 100) player.getPersistentData().putBoolean("ascension.awakened", true);
    }

    /** The research clock starts again at each login. */
    public static void onLogin(ServerPlayer player) {
        player.getPersistentData().putLong("ascension.research.login", player.level().getGameTime());
    }
}
