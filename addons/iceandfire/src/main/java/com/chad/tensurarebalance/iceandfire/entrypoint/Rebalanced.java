package com.chad.tensurarebalance.iceandfire.entrypoint;

import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;
import com.chad.tensurarebalanced.bossbalance.BossBalance;
import com.chad.tensurarebalanced.config.WorldConfig;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod("tensura_iaf_rebalanced")
public final class Rebalanced {
    /**
     * Rules are registered once, when the mod is constructed.
     */
    public Rebalanced(ModContainer container) {
        DragonRules.register();
        // The boss balance that MixinDragonBossHealth wraps, and the world.toml it reads; the
        // core's own mod, which starts both, is not loaded beside this one.
        WorldConfig.register(container);
        BossBalance.register();
    }
}
