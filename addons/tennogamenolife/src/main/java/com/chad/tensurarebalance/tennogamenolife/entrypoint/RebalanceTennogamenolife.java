/*
 * Registers the mod id tensura_ngnl_rebalanced with NeoForge; the constructor does no setup.
 */
package com.chad.tensurarebalance.tennogamenolife.entrypoint;

import net.neoforged.fml.common.Mod;

@Mod("tensura_ngnl_rebalanced")
public final class RebalanceTennogamenolife {
    public RebalanceTennogamenolife() {
    }
}
