package com.chad.tensurarebalance.iceandfire.entrypoint;

import net.neoforged.fml.common.Mod;

/**
 * NeoForge loads this class; the id must match the mods.toml entry.
 */
@Mod("tensura_iaf_rebalanced")
public final class Rebalanced
{

    public Rebalanced()
    {

    }

}
