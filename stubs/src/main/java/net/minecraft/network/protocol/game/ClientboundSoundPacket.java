// Stand-in for Minecraft's sound packet: a sound the server plays to a client at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
}
