// Stand-in for ManasCore's race; its id is its key in the race registry.
package io.github.manasmods.manascore.race.api;

import net.minecraft.resources.ResourceLocation;

public class ManasRace {
    public ResourceLocation getRegistryName() {
        return RaceAPI.getRaceRegistry().getKey(this);
    }
}
