// Stand-in for Minecraft's items, registered in the item registry.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item PAPER = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("paper"), new Item());

    private Items() {
    }
}
