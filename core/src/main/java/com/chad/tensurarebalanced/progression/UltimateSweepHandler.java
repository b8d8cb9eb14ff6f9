package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.skillfixes.rulings.AutoGrants;
import com.chad.tensurarebalanced.util.SkillBlacklistBridge;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.handler.AttributeHandler;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Ultimate-skill sweep — an eligible player should <em>discover</em> a newly-met prerequisite.
 *
 * <p>Two independent jobs share one per-player timer, because both are "look at this player occasionally":
 * <ul>
 *   <li>the sweep drives {@link AttributeHandler#applyDemonLordSeedAndSkills} directly, so Ultimates are
 *       granted on a timer;
 *   <li>the announcement diffs which watched prerequisites the player has mastered, and tells them
 *       when one lands.
 * </ul>
 *
 * <p>Deliberately not per-tick work: the timer means most ticks do nothing, and only skills named in the
 * prerequisite table are looked up at all.
 */
@EventBusSubscriber(modid = "tensura_rebalanced")
public final class UltimateSweepHandler {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Progression");

    /** playerUUID -> the watched prerequisites they had mastered at the last check. Null means "never checked". */
    private static final Map<UUID, Set<ResourceLocation>> MASTERED_BASELINE = new HashMap<>();

    /** playerUUID -> {lastSweepTick, lastAnnounceTick}, offset by entity id so players do not tick together. */
    private static final Map<UUID, long[]> LAST_RUN = new HashMap<>();

    private UltimateSweepHandler() {
    }

    /** Both jobs are cheap once their timer elapses, but most ticks elapse neither. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The tick event fires on both sides; only server players are looked at.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Dead, removed and spectating players are skipped without advancing their timers. Each
        // job then runs on the first eligible tick once its interval has elapsed.
        if (!player.isAlive() || player.isRemoved() || player.isSpectator()) return;

        long now = player.serverLevel().getGameTime();
        // The first timer values lie in the future. For example, entity id 200 at tick 1000 gives
        // {1006, 1036}. With a 1200-tick sweep interval, the first sweep then runs at tick 2206.
        long[] timer = LAST_RUN.computeIfAbsent(player.getUUID(),
                uuid -> new long[]{now + (player.getId() % 97), now + (player.getId() % 41)});

        if (ProgressionConfig.sweepEnabled() && now - timer[0] >= ProgressionConfig.sweepIntervalTicks()) {
            // The timer resets before the job runs, so a job that throws still waits a full
            // interval. The once-per-interval warning depends on this.
            timer[0] = now;
            sweep(player);
        }
        if (ProgressionConfig.announcePrerequisiteMastery()
                && now - timer[1] >= ProgressionConfig.announceIntervalTicks()) {
            timer[1] = now;
            announce(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // After a relog, the next check records a fresh baseline and announces nothing, and
            // the timers get a fresh offset.
            MASTERED_BASELINE.remove(player.getUUID());
            LAST_RUN.remove(player.getUUID());
        }
    }

    // ------------------------------------------------------------------ grant

    /**
     * Drives the existing demon-lord seed and Ultimate-grant routine, so an eligible player gains an Ultimate
     * without needing a unique attribute to change. The eligibility gates live in
     * {@link AttributeHandler#applyDemonLordSeedAndSkills}; this only chooses <em>when</em> to call it.
     */
    private static void sweep(ServerPlayer player) {
        try {
            IExistence ep = TensuraStorages.getExistenceFrom(player);
            // If there is no existence data, the sweep does nothing until the next interval.
            if (ep == null) return;
            double maxMagicule = player.getAttributeBaseValue(TensuraAttributes.MAX_MAGICULE);
            // Mark the grant as coming from the sweep for its duration.
            AutoGrants.enterSweep();
            try {
                AttributeHandler.applyDemonLordSeedAndSkills(player, ep, maxMagicule);
            } finally {
                AutoGrants.exitSweep();
            }
        } catch (RuntimeException | LinkageError e) {
            // Once per player per interval, so a persistent failure is one line per player, not a flood.
            LOG.warn("BP4-26: the Ultimate sweep failed for {}", player.getName().getString(), e);
        }
    }

    // ------------------------------------------------------------------ announce new foundations

    /**
     * Diff the watched prerequisites against the last snapshot and report every newly mastered one. The first
     * check is a baseline, not a wave of announcements — a player logging in with foundations already held
     * is told nothing.
     *
     * <p>The watched skills are looked up <em>individually</em>, never by scanning the player's
     * skill map; "mastered" is {@link ManasSkillInstance#isMastered}.
     */
    private static void announce(ServerPlayer player) {
        try {
            SkillStorage storage = SkillAPI.getSkillsFrom(player);
            if (storage == null) return;

            Set<ResourceLocation> mastered = new HashSet<>();
            for (ResourceLocation id : UltimatePrerequisites.watched()) {
                ManasSkillInstance instance = storage.getSkill(id).orElse(null);
                if (instance != null && instance.isMastered(player)) mastered.add(id);
            }

            // The baseline is replaced before anything is reported. If reporting then throws, the
            // remaining new masteries are not announced on a later check.
            Set<ResourceLocation> previous = MASTERED_BASELINE.put(player.getUUID(), mastered);
            if (previous == null) return; // first contact — record the baseline, announce nothing

            // A skill that loses mastery drops out of the baseline, so it is announced again if it
            // is mastered later.
            for (ResourceLocation id : mastered) {
                if (previous.contains(id)) continue;
                report(player, storage, id);
            }
        } catch (RuntimeException | LinkageError e) {
            // Debug level, because a persistent failure repeats every announce interval for every
            // player.
            LOG.debug("BP4-26: could not check prerequisites for {}", player.getName().getString(), e);
        }
    }

    /** Message the player once for each Ultimate that {@code newlyMastered} finished off, or is now one step from. */
    private static void report(ServerPlayer player, Skills storage, ResourceLocation newlyMastered) {
        for (UltimatePrerequisites.Entry entry : UltimatePrerequisites.entries().values()) {
            // One newly mastered skill can be a prerequisite of several Ultimates, and each is
            // reported separately.
            if (!entry.mastered().contains(newlyMastered)) continue;

            ManasSkill ultimate = skill(entry.ultimate());
            if (ultimate == null) continue;
            // Already held or disabled by config: say nothing.
            if (storage.getSkill(entry.ultimate()).isPresent()) continue;
            if (SkillBlacklistBridge.isDisabled(entry.ultimate())) continue;

            // Everything still missing once this mastery lands.
            List<ManasSkill> stillMissing = new ArrayList<>();
            for (ResourceLocation id : entry.mastered()) {
                ManasSkillInstance instance = storage.getSkill(id).orElse(null);
                if (instance != null && instance.isMastered(player)) continue;
                ManasSkill missing = skill(id);
                // The check uses the registry, not the player's storage. A prerequisite the player
                // lacks but that is registered is simply counted as missing.
                if (missing == null) {
                    // A prerequisite we cannot even name is one we cannot verify — say nothing.
                    stillMissing = null;
                    break;
                }
                stillMissing.add(missing);
            }
            if (stillMissing == null) continue;

            ManasSkill masteredSkill = skill(newlyMastered);
            if (masteredSkill == null) continue;

            // "all met" and "one more away" are two different things worth telling apart.
            if (stillMissing.isEmpty()) {
                player.sendSystemMessage(Component.translatable(
                                "tensura_rebalanced.progression.prerequisite_all_met",
                                masteredSkill.getName(), ultimate.getName())
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
            } else if (stillMissing.size() == 1) {
                player.sendSystemMessage(Component.translatable(
                                "tensura_rebalanced.progression.prerequisite_one_away",
                                masteredSkill.getName(), ultimate.getName(),
                                stillMissing.get(0).getName())
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
            }
        }
    }

    private static ManasSkill skill(ResourceLocation id) {
        try {
            return SkillAPI.getSkillRegistry().get(id);
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }
}
