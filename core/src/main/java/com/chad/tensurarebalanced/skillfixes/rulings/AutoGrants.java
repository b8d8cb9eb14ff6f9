package com.chad.tensurarebalanced.skillfixes.rulings;

/**
 * Marks the stretch in which the Ultimate sweep drives Tensura's grant routine, so a grant made
 * there is one the sweep made, not one an EP change made. Kept per thread as a depth, so a sweep
 * started inside another unwinds correctly.
 */
public final class AutoGrants {
    private static final ThreadLocal<Integer> SWEEP_DEPTH = ThreadLocal.withInitial(() -> 0);

    private AutoGrants() {
    }

    public static void enterSweep() {
        SWEEP_DEPTH.set(SWEEP_DEPTH.get() + 1);
    }

    /** Called from a finally block, so the mark never outlives a sweep that threw. */
    public static void exitSweep() {
        int depth = SWEEP_DEPTH.get() - 1;
        if (depth <= 0) SWEEP_DEPTH.remove();
        else SWEEP_DEPTH.set(depth);
    }
}
