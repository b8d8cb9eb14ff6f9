// Stand-in for NeoForge's own attributes.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/**
 * CREATIVE_FLIGHT registers at class load, unlike NeoForge's deferred registration.
 */
public final class NeoForgeMod {
    /** Above 0, the player may fly as in creative. */
    public static final Holder<Attribute> CREATIVE_FLIGHT = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            ResourceLocation.fromNamespaceAndPath("neoforge", "creative_flight"),
            new RangedAttribute("neoforge.creative_flight", 0.0, 0.0, 1.0));

    private NeoForgeMod() {
    }
}
