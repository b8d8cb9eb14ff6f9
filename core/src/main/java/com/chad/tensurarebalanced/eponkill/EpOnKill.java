package com.chad.tensurarebalanced.eponkill;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.eponkill.compat.NightmareBossReward;
import com.chad.tensurarebalanced.party.PartyEpSplit;
import com.chad.tensurarebalanced.progression.DeathPenalty;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameRules;

/**
 * Works out, without granting anything, the EP a player would be paid for killing a target, for
 * the analysis HUD's "EP OnKill" line. It follows the steps a real kill takes through the
 * project's rules: the tier cap on the victim's base EP, the base kill multiplier on the kill
 * rate, Tensura's gain attributes, EP gain game rule and alignment, and TR Nightmare's boss reward
 * on top.
 */
public final class EpOnKill {
    /**
     * NightmareBossReward refers to TR Nightmare's classes directly, so without that mod its first
     * use throws a LinkageError. This turns false then, so the boss reward is not tried again.
     */
    private static boolean nightmareRewards = true;

    private EpOnKill() {}

    public static KillGain preview(ServerPlayer killer, LivingEntity target) {
        GameRules rules = target.level().getGameRules();

        // The victim's base max EP, capped as MixinTieredPvpRewardCap caps every read of it inside
        // gainEPEntity: a rule of 0 or less leaves it as it is.
        double baseEp = EnergyHelper.getBaseMaxEP(target);
        int penaltyPercent = rules.getInt(TensuraGameRules.EP_DEATH_PENALTY);
        if (penaltyPercent > 0) {
            baseEp = baseEp * DeathPenalty.fraction(target) * 100.0 / penaltyPercent;
        }

        // The kill lambda's rate scaled by the base kill multiplier, as MixinDeathHandlerEpSplit
        // scales the EP it hands to gainEPEntity, and divided as a SPLIT party would divide it.
        double rate = ProgressionConfig.baseKillMultiplier() / PartyEpSplit.previewShares(killer, target);

        // The gain attributes, the game rule and the alignment are read as NightmareBossReward
        // reads them for a boss kill: 1/10 of the base, the dead entity's gain attribute as a
        // percentage, the rule, then the killer's alignment multiplier.
        Alignment align = TensuraStorages.getExistenceFrom(killer).getAlignment();
        int gain = rules.getInt(TensuraGameRules.EP_GAIN_MULTIPLIER);
        double magiculeEp = baseEp * rate * 1E-1 * target.getAttributeValue(TensuraAttributes.MAGICULE_GAIN) / 100.0 * gain * align.getMagiculeGainMultiplier();
        double spiritualEp = baseEp * rate * 1E-1 * target.getAttributeValue(TensuraAttributes.AURA_GAIN) / 100.0 * gain * align.getAuraGainMultiplier();

        // The boss reward is not a normal kill reward, so the multiplier above never touches it.
        // Adding in double and casting once saturates at Integer.MAX_VALUE instead of wrapping.
        KillGain boss = bossReward(killer, target);
        return new KillGain((int) (spiritualEp + boss.spiritualEp()), (int) (magiculeEp + boss.magiculeEp()));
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
