package com.chad.tensurarebalanced.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Flags a player may claim once, kept in the data that survives death. */
public final class OneShotFlags {
    private static final String KEY = "tensura_rebalanced_one_shot";

    private OneShotFlags() {
    }

    /** True only the first time this player claims the flag. */
    public static boolean claim(ServerPlayer player, String flag) {
        CompoundTag root = player.getPersistentData();
        if (!root.contains(Player.PERSISTED_NBT_TAG)) root.put(Player.PERSISTED_NBT_TAG, new CompoundTag());
        CompoundTag persisted = root.getCompound(Player.PERSISTED_NBT_TAG);
        if (!persisted.contains(KEY)) persisted.put(KEY, new CompoundTag());
        CompoundTag flags = persisted.getCompound(KEY);
        if (flags.getBoolean(flag)) return false;
        flags.putBoolean(flag, true);
        return true;
    }
}
