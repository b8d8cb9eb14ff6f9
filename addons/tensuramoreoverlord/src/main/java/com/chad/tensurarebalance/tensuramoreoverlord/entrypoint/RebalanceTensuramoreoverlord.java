package com.chad.tensurarebalance.tensuramoreoverlord.entrypoint;

import net.neoforged.fml.common.Mod;

/**
 * tensuramoreoverlord 平衡模块入口。
 *
 * <p>实际改动由 {@code MixinOverlordUndeadHandler} 完成。</p>
 */
@Mod("tensura_moreoverlord_rebalanced")
public final class RebalanceTensuramoreoverlord {
}
