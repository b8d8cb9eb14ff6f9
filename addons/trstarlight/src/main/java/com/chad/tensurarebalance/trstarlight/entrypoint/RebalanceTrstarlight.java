package com.chad.tensurarebalance.trstarlight.entrypoint;

import net.neoforged.fml.common.Mod;

/**
 * Punto de entrada del mod.
 */
@Mod("tensura_starlight_rebalanced")
public final class RebalanceTrstarlight {
}
