package com.chad.tensurarebalanced.skillfixes.possession;

import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Bodies no possession may take: other players and bosses. */
public final class PossessionFix {

    private PossessionFix() {}

    public static boolean refusesTarget(Player caster, LivingEntity target) {
        // A missing target or the caster itself is left to the skill's own checks.
        if (target == null || target == caster) return false;
        return target instanceof Player || BossTargetRules.isBoss(target);
    }

    /** Tells the caster, on the action bar, why nothing happened. */
    public static void notifyRefused(Player caster) {
        caster.displayClientMessage(Component.translatable("tensura_rebalanced.skillfixes.possession.refused"), true);
    }
}
