package com.chad.tensurarebalanced.eponkill;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.eponkill.compat.NightmareBossReward;
import com.chad.tensurarebalanced.party.PartyEpSplit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Works out, without granting anything, the EP a player would be paid for killing a target, for
 * the analysis HUD's "EP OnKill" line. It runs the kill's own gainEPEntity call and undoes it, so
 * every step a real kill takes counts: the tier cap on the victim's base EP, the base kill
 * multiplier on the kill rate, the spawner share, the killer's diminishing returns, Tensura's gain
 * attributes, EP gain game rule and alignment, and TR Nightmare's boss reward on top.
 */
public final class EpOnKill {
    /**
     * NightmareBossReward refers to TR Nightmare's classes directly, so without that mod its first
     * use throws a LinkageError. This turns false then, so the boss reward is not tried again.
     */
    private static boolean nightmareRewards = true;

    private EpOnKill() {}

    public static KillGain preview(ServerPlayer killer, LivingEntity target) {
        // The kill lambda's rate scaled by the base kill multiplier, as MixinDeathHandlerEpSplit
        // scales the EP it hands to gainEPEntity.
        double[] kill = PartyEpSplit.preview(killer, target, ProgressionConfig.baseKillMultiplier());

        // The boss reward is not a normal kill reward, so the multiplier above never touches it.
        // Adding in double and casting once saturates at Integer.MAX_VALUE instead of wrapping.
        KillGain boss = bossReward(killer, target);
        return new KillGain((int) (kill[1] + boss.spiritualEp()), (int) (kill[0] + boss.magiculeEp()));
    }

    /** TR Nightmare's boss reward for this kill, or NONE when that mod is not installed. */
    private static KillGain bossReward(ServerPlayer killer, LivingEntity target) {
        if (!nightmareRewards) return KillGain.NONE;
        try {
            return NightmareBossReward.reward(killer, target);
        } catch (LinkageError absent) {
            nightmareRewards = false;
            return KillGain.NONE;
        }
    }
}
