/*
 * Declares a NeoForge mod entry point whose constructor performs no setup.
 */
package com.chad.tensurarebalance.trorigins.entrypoint;

import net.neoforged.fml.common.Mod;

@Mod("tensura_origins_rebalanced")
public final class RebalanceTrorigins {
    public RebalanceTrorigins()
    {

    }
}
