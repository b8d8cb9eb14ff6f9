package com.chad.tensurarebalance.mortal_cultivation.entrypoint;

import net.neoforged.fml.common.Mod;

/**
 * Empty entry class; NeoForge loads this mod by this id.
 */
@Mod("tensura_mortal_cultivation_rebalanced")
public final class RebalanceMortalCultivation {
}
