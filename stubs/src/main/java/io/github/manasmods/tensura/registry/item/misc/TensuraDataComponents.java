// Stand-in for Tensura's item data components.
package io.github.manasmods.tensura.registry.item.misc;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;

public final class TensuraDataComponents {
    /** Marks a stack an ability hands out, such as Sniper's Walther P99. */
    public static final Supplier<DataComponentType<Boolean>> DUMMY_ITEM = register("tensura:dummy_item");
    /** A weapon switched to its other mode, such as the P99's magic bullets. */
    public static final Supplier<DataComponentType<Boolean>> ALTERNATIVE_MODE = register("tensura:alternative_mode");

    private TensuraDataComponents() {
    }

    private static Supplier<DataComponentType<Boolean>> register(String name) {
        DataComponentType<Boolean> type = new DataComponentType<>(name);
        return () -> type;
    }
}
