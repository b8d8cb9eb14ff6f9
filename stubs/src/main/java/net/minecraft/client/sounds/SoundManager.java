// Stand-in for Minecraft's sound manager: which sounds are playing.
package net.minecraft.client.sounds;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final Set<SoundInstance> playing = Collections.newSetFromMap(new IdentityHashMap<>());

    public void play(SoundInstance sound) {
        // Nothing finishes here: a sound stays playing until stop is called.
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    /** The sounds playing now. */
    public Set<SoundInstance> playing() {
        return Set.copyOf(playing);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }
}
