package com.chad.tensurarebalanced.content;

/**
 * Implemented by the content mods' summons (Archaion's summons, the Kraken's summons) through
 * mixins, so a summon can be told from a wild mob of the same type.
 */
public interface ContentSummon {
    /** True while the summon has an owner. */
    boolean trb$isContentSummon();
}
