// Stand-in for Minecraft's weighted list.
package net.minecraft.util.random;

import java.util.List;

/**
 * No weighted random pick in this stub.
 */
public record WeightedRandomList<E>(List<E> items) {
    public static <E> WeightedRandomList<E> create(List<E> items) {
        return new WeightedRandomList<>(List.copyOf(items));
    }

    public List<E> unwrap() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
