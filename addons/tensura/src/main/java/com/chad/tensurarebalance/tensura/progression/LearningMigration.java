package com.chad.tensurarebalance.tensura.progression;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.util.OneShotFlags;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered on the event bus for this mod id, so onLogin runs for every login.
 */
@EventBusSubscriber(modid = "tensura_rebalanced")
public final class LearningMigration {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Progression");

    /** One-shot flag name under which this migration is claimed per player. */
    public static final String FLAG = "bp4_15_learning_v2";

    /**
     * Only static members; no instances.
     */
    private LearningMigration() {
    }

    /**
     * On login, once per player, sets every learned skill still in the learning state (negative mastery)
     * to mastery 0. Temporary skills and resist skills are left alone. Runs only when the migration is
     * enabled and the learning point requirement is 0.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players are migrated.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide) return;
        if (!ProgressionConfig.migrationEnabled()) return;

        // An unreadable config gives -1 and is treated like any non-zero value.
        int requirement = learningPointRequirement();
        // The flag is not claimed on this path, so a later login retries once the requirement is
        // 0.
        if (requirement != 0) {
            LOG.info("BP4-15: learningPointRequirement is {}, not 0 - the learning phase is still on, "
                    + "so the migration is skipped", requirement);
            return;
        }
        // Claimed only after the config checks pass. A false result means this player was already
        // migrated.
        if (!OneShotFlags.claim(player, FLAG)) return;

        try {
            run(player);
        } catch (final RuntimeException | LinkageError e) {
            // The flag is claimed before the work, so a failed run is not retried
            LOG.warn("BP4-15: the learning migration failed for {}", player.getName().getString(), e);
        }
    }

    /** Reads the live config; -1 when it cannot be read. */
    private static int learningPointRequirement() {
        // LinkageError is caught too, so a missing config class or field gives -1 instead of
        // failing the login.
        try {
            return TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement;
        } catch (final RuntimeException | LinkageError e) {
            return -1;
        }
    }

    private static void run(final ServerPlayer player) {
        Skills skills = SkillAPI.getSkillsFrom(player);
        // A null holder ends the run, but the flag is already claimed.
        if (skills == null) return;

        // Collects skill ids for the log line; its size is the count shown to the player.
        List<String> unlearned = new ArrayList<>();
        boolean touched = false;
        // Iterate a snapshot of the learned skills
        for (ManasSkillInstance instance : new ArrayList<>(skills.getLearnedSkills())) {
            // Null entries in the learned set are skipped.
            if (instance == null) continue;
            // Only skills with negative mastery are still in the learning state
            if (instance.getMastery() >= 0.0D
                    || instance.isTemporarySkill()
                    || instance.getSkill() instanceof ResistSkill) continue;

            // Mastery 0 ends the learning state; each changed instance and the holder are
            // both marked dirty.
            instance.setMastery(0.0D);
            instance.markDirty();
            unlearned.add(String.valueOf(instance.getSkillId()));
            touched = true;
        }

        // With nothing changed, the holder is not marked dirty and no message is sent.
        if (!touched) {
            LOG.info("BP4-15: {} had no skills left in the learning state", player.getName().getString());
            return;
        }
        skills.markDirty();

        LOG.info("BP4-15: unlocked {} skill(s) for {}: {}", unlearned.size(), player.getName().getString(), unlearned);

        // The chat notice is sent only when announcing is on; the count fills the translation
        // argument.
        if (ProgressionConfig.migrationAnnounce()) {
            player.sendSystemMessage(Component.translatable("tensura_rebalanced.progression.learning_migration",
                    unlearned.size()).setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
        }
    }
}
