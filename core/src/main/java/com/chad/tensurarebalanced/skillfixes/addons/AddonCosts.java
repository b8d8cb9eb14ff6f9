package com.chad.tensurarebalanced.skillfixes.addons;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.server.level.ServerPlayer;

/**
 * Magicule costs the addon skill fixes charge for abilities their mods left free.
 */
public final class AddonCosts {
    private AddonCosts() {}

    /**
     * Takes {@code share} of the player's max magicules from the magicules they hold. When they
     * hold less, nothing is taken and the caller skips what the cost was for.
     */
    public static boolean payMaxMagiculeShare(ServerPlayer player, double share) {
        // For example, a share of 0.01 with 50,000 max magicules costs 500.
        double cost = EnergyHelper.getMaxMagicule(player) * share;
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence.getMagicule() < cost) return false;
        existence.setMagicule(existence.getMagicule() - cost);
        existence.markDirty();
        return true;
    }
}
