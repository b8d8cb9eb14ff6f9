/*
 * Declares a NeoForge mod entry class whose constructor registers nothing.
 */
package com.chad.tensurarebalance.irons_spellbooks.entrypoint;

import net.neoforged.fml.common.Mod;

@Mod("tensura_irons_rebalanced")
public final class Rebalanced {

    public Rebalanced() {
    }
}
