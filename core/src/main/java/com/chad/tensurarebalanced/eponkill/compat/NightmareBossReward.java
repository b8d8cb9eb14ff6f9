package com.chad.tensurarebalanced.eponkill.compat;

import com.chad.tensurarebalanced.eponkill.KillGain;
import com.github.hvnbael.trnightmare.event.BossRewards;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.Alignment;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.world.TensuraGameRules;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Reads Nightmare's boss reward EP budget and scales it by the gain attributes, the EP gain game rule
 * and the killer's alignment.
 * When a boss has no reward entry or grants no EP, yields {@link KillGain#NONE}.
 */
public final class NightmareBossReward {

    private static final BossRewardEpPolicy EP_POLICY =
            new BossRewardEpPolicy(BossRewards.RewardEntry.class, BossRewards.class);

    private NightmareBossReward() {}

    /**
     * Returns NONE when the boss type has no reward entry or the policy denies EP.
     */
    public static KillGain reward(ServerPlayer killer, LivingEntity dead) {
        ResourceLocation bossTypeId = BuiltInRegistries.ENTITY_TYPE.getKey(dead.getType());
        BossRewards.RewardEntry reward = BossRewards.get(bossTypeId);
        if (reward == null || !EP_POLICY.grants(reward, bossTypeId)) return KillGain.NONE;

        Alignment align = TensuraStorages.getExistenceFrom(killer).getAlignment();

        int gain = dead.level().getGameRules().getInt(TensuraGameRules.EP_GAIN_MULTIPLIER);

        // baseEp is scaled by 1/10, then by the dead entity's gain attribute as a percentage, then
        // by the game rule and the killer's alignment multiplier, and finally truncated. For
        // example, baseEp 1000, attribute 100, rule 1 and alignment 1.0 give 100 EP.
        int magiculeEP = (int)(reward.baseEp() * 0.1 * dead.getAttributeValue(TensuraAttributes.MAGICULE_GAIN) / 100.0 * gain * align.getMagiculeGainMultiplier());
        int spiritualEP = (int)(reward.baseEp() * 0.1 * dead.getAttributeValue(TensuraAttributes.AURA_GAIN) / 100.0 * gain * align.getAuraGainMultiplier());

        // The constructor takes spiritual EP first and magicule EP second.
        return new KillGain(spiritualEP, magiculeEP);
    }
}
