// Stand-in for Minecraft's sound events.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent GENERIC_HURT = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.generic.hurt"));

    private SoundEvents() {
    }
}
