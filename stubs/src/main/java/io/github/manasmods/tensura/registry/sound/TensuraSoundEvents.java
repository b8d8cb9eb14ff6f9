// Stand-in for Tensura's sounds.
package io.github.manasmods.tensura.registry.sound;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class TensuraSoundEvents {
    public static final Supplier<SoundEvent> BUFF_ACTIVATE = register("buff_activate");
    public static final Supplier<SoundEvent> BUFF_DEACTIVATE = register("buff_deactivate");

    private TensuraSoundEvents() {
    }

    private static Supplier<SoundEvent> register(String name) {
        // Built but not registered, unlike Tensura, which registers its sounds.
        SoundEvent sound = SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("tensura", name));
        return () -> sound;
    }
}
