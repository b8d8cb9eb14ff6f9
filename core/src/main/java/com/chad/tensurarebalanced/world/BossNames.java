package com.chad.tensurarebalanced.world;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * How a tracked boss is named in chat. A registry entry keeps only the boss's type, so a boss that
 * is gone is named by its type; a boss still at hand is named as the game shows it, custom name
 * included.
 */
public final class BossNames {
    private BossNames() {}

    public static Component name(EntityType<?> type, Entity entity) {
        return name(BuiltInRegistries.ENTITY_TYPE.getKey(type), entity);
    }

    /** The entity may be null, for an entry whose boss is no longer loaded. */
    public static Component name(ResourceLocation type, Entity entity) {
        if (entity != null) return entity.getDisplayName();
        // The same key as the entity type's own name, entity.<namespace>.<path>; a type without a
        // translation shows its id.
        return Component.translatableWithFallback(type.toLanguageKey("entity"), type.toString());
    }
}
