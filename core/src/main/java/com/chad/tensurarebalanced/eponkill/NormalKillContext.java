package com.chad.tensurarebalanced.eponkill;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Supplier;

import net.minecraft.world.entity.LivingEntity;

/**
 * Marks the EP gains of a normal kill: the kill callback runs inside {@link #run}, so a gain made
 * during it can tell it pays for that death. Several addons wrap the same callback, so contexts
 * nest.
 */
public final class NormalKillContext {
    private static final ThreadLocal<Deque<LivingEntity>> DEAD = ThreadLocal.withInitial(ArrayDeque::new);

    private NormalKillContext() {
    }

    public static <T> T run(LivingEntity dead, Supplier<T> action) {
        Deque<LivingEntity> stack = DEAD.get();
        stack.push(dead);
        try {
            return action.get();
        } finally {
            stack.pop();
        }
    }

    /** Whether the innermost kill being handled is this entity's death. */
    public static boolean active(LivingEntity dead) {
        return dead != null && DEAD.get().peek() == dead;
    }
}
