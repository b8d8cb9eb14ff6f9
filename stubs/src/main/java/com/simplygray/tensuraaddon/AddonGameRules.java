// Stand-in for Tensura Addon's game rules.
package com.simplygray.tensuraaddon;

import net.minecraft.world.level.GameRules;

public final class AddonGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> DO_CELESTIAL_EVENTS =
            GameRules.register("doCelestialEvents", GameRules.Category.MISC, GameRules.BooleanValue.create(true));

    private AddonGameRules() {
    }
}
