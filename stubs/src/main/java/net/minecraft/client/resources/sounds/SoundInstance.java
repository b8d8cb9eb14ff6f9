// Stand-in for Minecraft's sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    default boolean canPlaySound() {
        return true;
    }

    float getVolume();
}
