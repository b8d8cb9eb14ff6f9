// Stand-in for Tensura's shared attribute modifier ids.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.resources.ResourceLocation;

public final class TensuraGlobalAttributeIds {
    public static final ResourceLocation ELEMENTAL_BOOST = ResourceLocation.fromNamespaceAndPath("tensura", "elemental_boost");
    public static final ResourceLocation DOMINATION_DEGRADATION = ResourceLocation.fromNamespaceAndPath("tensura", "domination_degradation");

    private TensuraGlobalAttributeIds() {
    }
}
