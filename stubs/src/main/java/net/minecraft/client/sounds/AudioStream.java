// Stand-in for Minecraft's audio stream.
package net.minecraft.client.sounds;

import java.io.Closeable;

public interface AudioStream extends Closeable {
}
