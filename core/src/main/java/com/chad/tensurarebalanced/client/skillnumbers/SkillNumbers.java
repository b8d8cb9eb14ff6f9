package com.chad.tensurarebalanced.client.skillnumbers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * The client's built skill-number entries, one per skill. They are dropped whenever the numbers
 * they were built from change (data reload, values from a new server), and rebuilt on next use.
 */
public final class SkillNumbers {
    private static final Map<ResourceLocation, Object> ENTRIES = new ConcurrentHashMap<>();

    private SkillNumbers() {}

    public static void invalidate() {
        ENTRIES.clear();
    }
}
