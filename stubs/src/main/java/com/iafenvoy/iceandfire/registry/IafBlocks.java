// Stand-in for Ice and Fire's blocks.
package com.iafenvoy.iceandfire.registry;

import com.iafenvoy.iceandfire.item.block.IceSpikesBlock;

public final class IafBlocks {
    public static final IceSpikesBlock DRAGON_ICE_SPIKES = new IceSpikesBlock();

    private IafBlocks() {
    }
}
