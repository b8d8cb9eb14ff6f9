package com.chad.tensurarebalanced.progression;

import io.github.manasmods.tensura.util.EnergyHelper;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The share of its base max EP an entity's death pays out, tiered for players. Tensura takes
 * the share from the EP death penalty game rule; MixinTieredPvpRewardCap (and the EP OnKill
 * preview) rescale the EP a kill pays from that rule to this fraction.
 *
 * <p>A player victim pays the rule's share only in the lowest tier; the more base EP a player has,
 * the smaller the share of it a kill can take, so killing a strong player is not a shortcut to
 * its EP. Any other victim pays the rule's share, which leaves PvE rewards as they are.
 */
public final class DeathPenalty {

    /** Base max EP from which each higher tier starts, lowest first. */
    private static final double[] TIER_FROM = {100_000.0D, 1_000_000.0D, 10_000_000.0D};
    /** The part of the rule's share each tier pays, lowest tier first; one more than TIER_FROM. */
    private static final double[] TIER_SHARE = {1.0D, 0.5D, 0.25D, 0.1D};

    private DeathPenalty() {}

    /**
     * The fraction of the entity's base max EP its death pays out: the EP death penalty rule as a
     * fraction, times the player's tier share. 0 while the rule is 0 or less, where the callers
     * leave Tensura's own amount untouched anyway.
     */
    public static double fraction(LivingEntity entity) {
        int penaltyPercent = entity.level().getGameRules().getInt(TensuraGameRules.EP_DEATH_PENALTY);
        if (penaltyPercent <= 0) return 0.0D;
        double ruleFraction = penaltyPercent / 100.0D;
        // Exactly the rule's share, so the callers' rescale (fraction * 100 / rule) is 1.
        if (!(entity instanceof Player)) return ruleFraction;
        double baseEp = EnergyHelper.getBaseMaxEP(entity);
        int tier = 0;
        while (tier < TIER_FROM.length && baseEp >= TIER_FROM[tier]) tier++;
        // For example, a rule of 50 and 2,000,000 base EP: 0.5 * 0.25 = 0.125.
        return ruleFraction * TIER_SHARE[tier];
    }
}
