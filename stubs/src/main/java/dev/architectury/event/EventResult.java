// Stand-in for Architectury's event result: what a listener returns to let the event go on.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult();

    private EventResult() {
    }

    public static EventResult pass() {
        return PASS;
    }

    /** Whether a listener refused the event; pass never does. */
    public boolean isFalse() {
        return false;
    }
}
