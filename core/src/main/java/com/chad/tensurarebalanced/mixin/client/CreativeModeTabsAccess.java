package com.chad.tensurarebalanced.mixin.client;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Write access to the display parameters the creative tabs were last built with. Setting them to
 * null makes the next tryRebuildTabContents see new parameters and rebuild every tab.
 */
@Mixin(value = CreativeModeTabs.class, remap = false)
public interface CreativeModeTabsAccess {
    /** Static accessor: Mixin replaces the body, which only runs if the mixin did not apply. */
    @Accessor("CACHED_PARAMETERS")
    static void tensuraRebalanced$invalidate(CreativeModeTab.ItemDisplayParameters parameters) {
        throw new AssertionError();
    }
}
