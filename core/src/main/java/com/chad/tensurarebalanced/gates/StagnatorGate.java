package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;

import net.minecraft.world.entity.LivingEntity;

/** The boss test of the gates that refuse bosses outright. */
public final class StagnatorGate {
    private StagnatorGate() {
    }

    /** Bosses as the boss targeting rules list them: sentient, tagged or tracked. */
    public static boolean isBoss(LivingEntity entity) {
        return BossTargetRules.isBoss(entity);
    }
}
