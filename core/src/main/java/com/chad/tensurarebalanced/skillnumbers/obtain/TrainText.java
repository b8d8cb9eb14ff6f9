package com.chad.tensurarebalanced.skillnumbers.obtain;

import java.util.List;

/**
 * How a Resistance is trained: what to do, what counts and what does not, a note, and the Iron's
 * Spells spells that count. Only {@code what} is always set; the other texts are null when the
 * file says nothing.
 */
public record TrainText(String what, String counts, String not, String note, List<String> irons) {
    public TrainText {
        irons = List.copyOf(irons);
    }

    /** A bare string in the file: the 'what' alone. */
    public static TrainText plain(String what) {
        return new TrainText(what, null, null, null, List.of());
    }
}
