package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;

import net.minecraft.world.entity.LivingEntity;

/** The boss test of the gates: a boss is never a target they let through. */
public final class StagnatorGate {

    private StagnatorGate() {
    }

    /** Delegates to BossTargetRules, so the gates and the boss rules count the same entities as bosses. */
    public static boolean isBoss(LivingEntity entity) {
        return BossTargetRules.isBoss(entity);
    }
}
