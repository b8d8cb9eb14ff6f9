// Stand-in for More Overlord's undead handler: the Overlord's undead and monsters count as friendly.
package com.github.wal_bos.moreoverlord.handler;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;

public final class OverlordUndeadHandler {
    private OverlordUndeadHandler() {
    }

    public static boolean isFriendlyUndeadOrMonster(LivingEntity target) {
        return target instanceof Monster;
    }
}
