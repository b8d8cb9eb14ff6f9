/*
 * Registers an empty NeoForge mod entry class under the tensura_traddon_rebalanced id.
 */
package com.chad.tensurarebalance.traddon.entrypoint;

import net.neoforged.fml.common.Mod;

@Mod("tensura_traddon_rebalanced")
public final class RebalanceTraddon {
}
