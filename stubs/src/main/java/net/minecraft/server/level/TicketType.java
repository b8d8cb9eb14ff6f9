// Stand-in for Minecraft's chunk ticket types: why a chunk area is kept loaded.
package net.minecraft.server.level;

public class TicketType<T> {
    /** Keeps the destination of a teleport loaded for a few ticks. */
    public static final TicketType<Integer> POST_TELEPORT = new TicketType<>("post_teleport");

    private final String name;

    private TicketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
