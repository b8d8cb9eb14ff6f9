// Stand-in for the Fox wiki mod's client data: the wiki's own description page of each skill.
package com.foxablazeaqzl.wiki.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class FoxWikiData {
    private static final Map<ResourceLocation, String> DESCRIPTIONS = new HashMap<>();

    private FoxWikiData() {
    }

    /** A page as the wiki loads it from its own files. */
    public static void register(ResourceLocation id, String description) {
        DESCRIPTIONS.put(id, description);
    }

    public static Optional<String> getDescription(ResourceLocation id) {
        return Optional.ofNullable(DESCRIPTIONS.get(id));
    }

    public static boolean hasDescription(ResourceLocation id) {
        return DESCRIPTIONS.containsKey(id);
    }
}
