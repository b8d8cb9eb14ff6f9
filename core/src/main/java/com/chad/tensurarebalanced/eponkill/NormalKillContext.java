package com.chad.tensurarebalanced.eponkill;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;

/**
 * Marks the time DeathHandler's kill callback runs, so that the gainEPEntity calls it makes (a
 * normal kill's reward) can be told apart from EP granted anywhere else. The standalone addons'
 * DeathHandler mixins open it around the callback and scale only the rewards paid inside it.
 */
public final class NormalKillContext {
    /**
     * The entities whose death is being handled on this thread, innermost first. Several mixins
     * wrap the same callback, so runs nest.
     */
    private static final ThreadLocal<Deque<LivingEntity>> DEAD = ThreadLocal.withInitial(ArrayDeque::new);

    private NormalKillContext() {}

    /** Runs the kill callback for {@code dead} inside the context and returns its result. */
    public static <T> T run(LivingEntity dead, Supplier<T> callback) {
        Deque<LivingEntity> handled = DEAD.get();
        handled.push(dead);
        try {
            return callback.get();
        } finally {
            handled.pop();
        }
    }

    /** True while a kill callback runs on this thread for {@code dead}'s death. */
    public static boolean active(LivingEntity dead) {
        return DEAD.get().peek() == dead;
    }
}
