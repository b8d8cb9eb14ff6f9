// Stand-in for Minecraft's creative tab: its display items, rebuilt from the tab's generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;

public class CreativeModeTab {
    private final BiConsumer<ItemDisplayParameters, List<ItemStack>> generator;
    private Collection<ItemStack> displayItems = List.of();

    public CreativeModeTab(BiConsumer<ItemDisplayParameters, List<ItemStack>> generator) {
        this.generator = generator;
    }

    /**
     * Runs only the generator; NeoForge also posts a tab-contents event that lets mods add items.
     */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        generator.accept(parameters, items);
        displayItems = List.copyOf(items);
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public record ItemDisplayParameters(boolean hasPermissions) {
    }
}
