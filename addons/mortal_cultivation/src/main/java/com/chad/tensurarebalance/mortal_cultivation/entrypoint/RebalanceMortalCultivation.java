package com.chad.tensurarebalance.mortal_cultivation.entrypoint;

import com.chad.tensurarebalanced.manipulation.ManipulationChannels;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

/**
 * Entry class; NeoForge loads this mod by this id. It starts the core's channels, which the Myriad
 * Swords and Alchemist Fire mixins open.
 */
@Mod("tensura_mortal_cultivation_rebalanced")
public final class RebalanceMortalCultivation {
    public RebalanceMortalCultivation(ModContainer container) {
        ManipulationChannels.register(container);
    }
}
