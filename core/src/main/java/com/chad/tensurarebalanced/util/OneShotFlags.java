package com.chad.tensurarebalanced.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player flags for work that must run once per character. They are kept in the player's
 * PlayerPersisted data, which survives death, so a migration stays done after a respawn.
 */
public final class OneShotFlags {
    private OneShotFlags() {
    }

    /** True only the first time this player claims the flag. */
    public static boolean claim(ServerPlayer player, String flag) {
        CompoundTag root = player.getPersistentData();
        if (!root.contains("PlayerPersisted")) root.put("PlayerPersisted", new CompoundTag());
        CompoundTag persisted = root.getCompound("PlayerPersisted");
        if (persisted.getBoolean(flag)) return false;
        persisted.putBoolean(flag, true);
        return true;
    }
}
