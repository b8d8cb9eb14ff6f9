/*
 * Declares the mod id NeoForge loads this addon by; it registers nothing itself.
 */
package com.chad.tensurarebalance.tensuramoreskills.entrypoint;

import net.neoforged.fml.common.Mod;

@Mod("tensura_moreskills_rebalanced")
public final class RebalanceTensuramoreskills {
}
