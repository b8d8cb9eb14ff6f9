package com.chad.tensurarebalanced.modules;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

/**
 * The combined jar's per-module switch. A module is named by an id whose namespace is the mod it
 * rebalances, so the same id can name a skill ("tensura:analytical_appraisal") or a whole module
 * ("minecraft:shared"). A module is on while its target mod is loaded: the shared module targets
 * Minecraft and is always on, and the rules for another mod's skills stay off when that mod is
 * absent, so records about its skills are left untouched instead of being judged.
 */
public final class CombinedModuleScope {
    private CombinedModuleScope() {
    }

    /** A string that does not parse as an id names no module and counts as off. */
    public static boolean enabled(String id) {
        return enabled(ResourceLocation.tryParse(id));
    }

    public static boolean enabled(ResourceLocation id) {
        // Null counts as off, so callers such as UniqueClaims fall back to their unrestricted
        // answer, the same one their own null checks give.
        return id != null && ModList.get().isLoaded(id.getNamespace());
    }
}
