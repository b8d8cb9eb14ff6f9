// Stand-in for TR Nightmare's Manas-line race helper: the Manas line is trnightmare's manas_* races.
package com.github.hvnbael.trnightmare.ability.manas;

import io.github.manasmods.manascore.race.api.RaceAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class ManasLineRaceHelper {
    private ManasLineRaceHelper() {
    }

    /** Whether the player's race comes before the Manas line; a player without a race does too. */
    public static boolean isPreManasLineRace(ServerPlayer player) {
        ResourceLocation race = RaceAPI.getRaceFrom(player).getRace().map(instance -> instance.getRace().getRegistryName()).orElse(null);
        return race == null || !race.getNamespace().equals("trnightmare") || !race.getPath().startsWith("manas");
    }
}
