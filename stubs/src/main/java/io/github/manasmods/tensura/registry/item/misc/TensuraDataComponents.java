// Stand-in for Tensura's data component types.
package io.github.manasmods.tensura.registry.item.misc;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;

public final class TensuraDataComponents {
    private static final DataComponentType<Boolean> DUMMY_ITEM_TYPE = new DataComponentType<>("tensura:dummy_item");
    private static final DataComponentType<Boolean> ALTERNATIVE_MODE_TYPE = new DataComponentType<>("tensura:alternative_mode");
    /** Marks a stack an ability hands out, such as Sniper's Walther P99. */
    public static final Supplier<DataComponentType<Boolean>> DUMMY_ITEM = () -> DUMMY_ITEM_TYPE;
    /** Whether a weapon fires in its alternative (magic) mode. */
    public static final Supplier<DataComponentType<Boolean>> ALTERNATIVE_MODE = () -> ALTERNATIVE_MODE_TYPE;

    private TensuraDataComponents() {
    }
}
