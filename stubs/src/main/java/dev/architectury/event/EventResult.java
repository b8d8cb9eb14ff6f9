// Stand-in for Architectury's event result: pass on, or stop with an answer.
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(null);
    private final Boolean value;

    private EventResult(Boolean value) {
        this.value = value;
    }

    public static EventResult pass() {
        return PASS;
    }

    public boolean isFalse() {
        return Boolean.FALSE.equals(value);
    }
}
