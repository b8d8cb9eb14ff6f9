/*
 * Marks the addon as a loadable mod under its id; it holds no logic.
 */
package com.chad.tensurarebalance.greatsage.entrypoint;

import net.neoforged.fml.common.Mod;

@Mod("tensura_greatsage_rebalanced")
public final class RebalanceGreatsage {}
