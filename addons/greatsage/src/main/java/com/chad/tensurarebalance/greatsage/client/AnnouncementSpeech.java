/*
 * Tracks the announcement sounds started on the client and lets a cancel stop them and invalidate
 * any work or load callback created before it. A global generation counter is bumped on each
 * cancel. play records its sound with the current generation and exposes that generation through a
 * thread-local while its playback runs. guardedCompletion, called during that playback, uses it to
 * tie a loader callback to that generation. guardedWork captures the generation when it wraps a
 * task and runs the task only if the generation has not changed. All map changes and generation
 * checks happen under one lock, so a cancel cannot interleave with a guarded run.
 */
package com.chad.tensurarebalance.greatsage.client;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundManager;

public final class AnnouncementSpeech {

    private static final Object LOCK = new Object();
    private static final AtomicLong GENERATION = new AtomicLong();
    private static final ThreadLocal<Long> PLAYBACK_GENERATION = new ThreadLocal<>();
    private static final Map<SoundInstance, Long> PLAYING = new IdentityHashMap<>();

    private AnnouncementSpeech() {
    }

    public static long generation() {
        return GENERATION.get();
    }

    public static void play(SoundManager manager, SoundInstance instance, Runnable playback) {
        synchronized (LOCK) {
            // Drops sounds the manager no longer reports active, so the map only grows with sounds
            // still playing.
            PLAYING.keySet().removeIf(sound -> !manager.isActive(sound));
            PLAYING.put(instance, GENERATION.get());
            // The previous thread-local value is saved so nested play calls restore the outer
            // generation afterwards instead of clearing it.
            Long outer = PLAYBACK_GENERATION.get();
            PLAYBACK_GENERATION.set(GENERATION.get());
            try {
                playback.run();
            } finally {
                if (outer == null) PLAYBACK_GENERATION.remove();
                else PLAYBACK_GENERATION.set(outer);
            }
        }
    }

    public static void cancelAudio() {
        synchronized (LOCK) {
            GENERATION.incrementAndGet();
            SoundManager manager = Minecraft.getInstance().getSoundManager();
            for (SoundInstance sound : PLAYING.keySet()) manager.stop(sound);
            PLAYING.clear();
        }
    }

    // Work queued before a cancel is skipped once the generation has moved on.
    public static Runnable guardedWork(Runnable work) {
        long expected = GENERATION.get();
        return () -> {
            synchronized (LOCK) {
                if (expected == GENERATION.get()) work.run();
            }
        };
    }

    // Completions arriving after a cancel are dropped; a loaded stream is closed instead.
    public static <T> Consumer<T> guardedCompletion(SoundInstance sound, Consumer<T> completion) {
        Long generation = PLAYBACK_GENERATION.get();
        // Outside play there is no generation to bind to, so the callback is returned unguarded.
        if (generation == null) return completion;
        synchronized (LOCK) {
            PLAYING.put(sound, generation);
        }
        return resource -> {
            synchronized (LOCK) {
                if (generation == GENERATION.get()) {
                    completion.accept(resource);
                } else if (resource instanceof AudioStream stream) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
    }
}
