package com.chad.tensurarebalance.combinedinactive.tensura_rebalanced;

import net.neoforged.fml.common.Mod;

/**
 * Empty placeholder class that only carries the {@code tensura_rebalanced} mod annotation.
 */
@Mod("tensura_rebalanced")
public final class InactiveModule {
}
