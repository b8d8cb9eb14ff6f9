package com.chad.tensurarebalanced.eponkill;

/**
 * The EP one kill pays, split into the two pools Tensura grants it to. Spiritual (aura) EP comes
 * first and magicule EP second, in that order wherever a KillGain is built or sent.
 */
public record KillGain(int spiritualEp, int magiculeEp) {
    /** A kill that pays nothing, e.g. a boss whose reward entry grants no EP. */
    public static final KillGain NONE = new KillGain(0, 0);
}
