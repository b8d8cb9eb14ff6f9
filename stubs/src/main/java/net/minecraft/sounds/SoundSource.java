// Stand-in for Minecraft's sound sources (the volume sliders).
package net.minecraft.sounds;

public enum SoundSource {
    MUSIC,
    NEUTRAL,
    WEATHER,
    PLAYERS
}
