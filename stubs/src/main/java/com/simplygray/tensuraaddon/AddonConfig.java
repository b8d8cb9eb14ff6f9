// Stand-in for Tensura Addon's common config: whether celestial events happen.
package com.simplygray.tensuraaddon;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AddonConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue CELESTIAL_ENABLED;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        CELESTIAL_ENABLED = builder.define("celestialEvents", true);
        SPEC = builder.build();
    }

    private AddonConfig() {
    }
}
