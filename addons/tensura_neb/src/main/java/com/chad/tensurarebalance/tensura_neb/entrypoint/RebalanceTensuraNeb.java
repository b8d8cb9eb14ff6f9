/*
 * Declares the NeoForge mod entry class for id "tensura_neb_rebalanced", which registers nothing.
 */
package com.chad.tensurarebalance.tensura_neb.entrypoint;

import net.neoforged.fml.common.Mod;

@Mod("tensura_neb_rebalanced")
public final class RebalanceTensuraNeb {

    /**
     * NeoForge constructs this class at mod load; the constructor is empty.
     */
    public RebalanceTensuraNeb() {

    }

}
