// Stand-in for Mysticism's named use timers: each name counts the uses made under it.
package io.github.Memoires.mysticism.util;

import java.util.HashMap;
import java.util.Map;

public final class TimerUtils {
    private static final Map<String, Timer> TIMERS = new HashMap<>();

    private TimerUtils() {
    }

    public static synchronized Timer getOrCreateTimer(String name) {
        return TIMERS.computeIfAbsent(name, key -> new Timer());
    }

    public static final class Timer {
        private int uses;

        /** Counts one more use; returns the uses so far. */
        public int use() {
            return ++uses;
        }
    }
}
