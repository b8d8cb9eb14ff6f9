// Stand-in for Minecraft's sound events.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only three of Minecraft's many sound events.
 */
public final class SoundEvents {
    public static final SoundEvent GENERIC_HURT = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.generic.hurt"));
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.lightning_bolt.thunder"));
    public static final SoundEvent LIGHTNING_BOLT_IMPACT = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("entity.lightning_bolt.impact"));

    private SoundEvents() {
    }
}
