package com.chad.tensurarebalance.mysticism.entrypoint;

import com.chad.tensurarebalance.mysticism.config.CultivatorBalanceConfig;
import com.chad.tensurarebalanced.manipulation.ManipulationChannels;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Entry point for rebalance patches to Mysticism; registers the Cultivator config.
 */
@Mod("tensura_mysticism_rebalanced")
public final class RebalanceMysticism {
    public RebalanceMysticism(IEventBus bus, ModContainer container) {
        // Registered as COMMON so both sides load it. Until it loads, multiplier() uses its
        // built-in defaults.
        container.registerConfig(
                ModConfig.Type.COMMON,
                CultivatorBalanceConfig.SPEC,
                "tensura_mysticism_rebalanced/cultivator.toml");
        // The core's channels, which the transform mixins open.
        ManipulationChannels.register(container);
    }
}
