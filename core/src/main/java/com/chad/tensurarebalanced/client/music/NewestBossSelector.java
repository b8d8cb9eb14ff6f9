/*
 * Numbers each key from a rising counter the first time it appears; keys that drop out are
 * forgotten, so a returning key counts as new.
 */
package com.chad.tensurarebalanced.client.music;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Picks the most recently added key among the current candidates. */
public final class NewestBossSelector<K> {
    private final Map<K, Long> order = new HashMap<>();
    private long sequence;
    public K update(Collection<K> candidates) {
        order.keySet().retainAll(candidates);
        for (K id : candidates) order.computeIfAbsent(id, ignored -> ++sequence);
        // Highest number wins; empty candidates give null.
        return order.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
    }
    public void clear() { order.clear(); sequence = 0; }
}
