/*
 * Strips leftover dragon data and a max-health boost from Ice and Fire dragons through two
 * listeners that are registered once. When a server level loads, any saved hazard data is marked
 * dirty, so it is rewritten as an empty list. When any entity joins on the server, three
 * persistent-data keys are removed. If the entity is an iceandfire dragon still carrying the boost
 * modifier, that modifier is removed and its health is rescaled to keep the same fraction of
 * maximum.
 */
package com.chad.tensurarebalanced.modules;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

public final class DisabledDragonHealth {
    private static final ResourceLocation BOOST = ResourceLocation.parse("tensura_iaf_rebalanced:dragon_health");
    /**
     * Guards against adding the listeners twice, which would run each handler twice per event.
     */
    private static boolean registered;
    private DisabledDragonHealth() {}

    public static void register() {
        if (registered) return;
        registered = true;
        NeoForge.EVENT_BUS.addListener(DisabledDragonHealth::join);
        NeoForge.EVENT_BUS.addListener(DisabledDragonHealth::level);
    }

    // Marking existing hazard data dirty makes it save back as an empty list.
    private static void level(final LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The get call returns null when no such data exists, and its loader ignores the stored
        // tag, so any saved hazards are discarded on load.
        var persisted = level.getDataStorage().get(PurgedHazards.FACTORY, "tensura_iaf_dragon_hazards");
        if (persisted != null) persisted.setDirty();
    }

    private static void join(final EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        var data = event.getEntity().getPersistentData();
        // These keys are removed for every entity before the living and type checks.
        data.remove("tensura_iaf.dragon_burn");
        data.remove("tensura_iaf.dragon_cold");
        data.remove("tensura_iaf.dragon_lightning");
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        var typeId = BuiltInRegistries.ENTITY_TYPE.getKey(living.getType());
        // For example, "iceandfire:fire_dragon" passes, while "iceandfire:dragon_egg" fails
        // because its path does not end with "_dragon".
        if (!typeId.getNamespace().equals("iceandfire") || !typeId.getPath().endsWith("_dragon")) return;
        AttributeInstance health = living.getAttribute(Attributes.MAX_HEALTH);
        // Once the modifier is gone, later joins stop here, so the correction runs at most once
        // per dragon.
        if (health == null || !health.hasModifier(BOOST)) return;
        double maximum = health.getValue();
        // The fraction is taken before removal: 300 health out of a 600 maximum gives 0.5, so with
        // a corrected maximum of 200 the dragon gets 100. A zero maximum gives 0 instead of
        // dividing by zero.
        double fraction = maximum > 0.0D ? living.getHealth() / maximum : 0.0D;
        health.removeModifier(BOOST);
        double corrected = health.getValue();
        living.setHealth((float) (corrected * Math.clamp(fraction, 0.0D, 1.0D)));
        // This only overwrites an existing stored maximum and never creates the key.
        if (living.getPersistentData().contains("trb.boss_balance_max_health")) {
            living.getPersistentData().putDouble("trb.boss_balance_max_health", corrected);
        }
    }

    private static final class PurgedHazards extends SavedData {
        /**
         * The null argument means no data-fixer type is used.
         */
        private static final Factory<PurgedHazards> FACTORY = new Factory<>(
                PurgedHazards::new, (tag, provider) -> new PurgedHazards(), null);

        @Override
        public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider provider) {
            // Ignores any state and always writes an empty "hazards" list.
            tag.put("hazards", new ListTag());
            return tag;
        }
    }
}
