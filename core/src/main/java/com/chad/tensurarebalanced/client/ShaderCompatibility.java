package com.chad.tensurarebalanced.client;

import net.neoforged.fml.ModList;

/**
 * Whether a shader pack may be drawing the world: Iris, or its port Oculus, is loaded. Effects
 * built on vanilla shaders that the packs replace switch to plain render types while it is active.
 * Read every frame, so it only asks the mod list.
 */
public final class ShaderCompatibility {
    private ShaderCompatibility() {
    }

    public static boolean active() {
        return ModList.get().isLoaded("iris") || ModList.get().isLoaded("oculus");
    }
}
