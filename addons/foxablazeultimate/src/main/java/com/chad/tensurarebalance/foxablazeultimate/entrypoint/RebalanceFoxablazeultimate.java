/*
 * Declares the mod id NeoForge loads this addon by; it registers nothing itself.
 */
package com.chad.tensurarebalance.foxablazeultimate.entrypoint;

import net.neoforged.fml.common.Mod;

@Mod("tensura_foxablaze_rebalanced")
public final class RebalanceFoxablazeultimate {
}
