// Stand-in for Minecraft's enchantment keys.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only feather falling; Minecraft's class has a key for each vanilla enchantment.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> FEATHER_FALLING = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("feather_falling"));

    private Enchantments() {
    }
}
