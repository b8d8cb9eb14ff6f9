package com.chad.tensurarebalance.iceandfire.entrypoint;

import com.chad.tensurarebalance.iceandfire.dragon.DragonRules;

import net.neoforged.fml.common.Mod;

@Mod("tensura_iaf_rebalanced")
public final class Rebalanced {
    /**
     * Rules are registered once, when the mod is constructed.
     */
    public Rebalanced() {
        DragonRules.register();
    }
}
