// Stand-in for Minecraft's client options: the volume sliders, all at full.
package net.minecraft.client;

import net.minecraft.sounds.SoundSource;

public class Options {
    public float getSoundSourceVolume(SoundSource source) {
        return 1.0F;
    }
}
