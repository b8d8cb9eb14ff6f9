/*
 * On each server-side login, onLogin checks four things in order: the player, the migration
 * switch, a learning requirement of exactly 0, and a per-player one-shot flag. Only when all pass
 * does run reset the mastery of learned skills still below 0. Temporary skills and resist skills
 * are skipped. Every changed instance and the storage are marked dirty, the skill ids are logged,
 * and the player may get a gold chat message with the count. Errors thrown inside run are logged
 * and not rethrown.
 */
package com.chad.tensurarebalanced.progression;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.util.OneShotFlags;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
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
 * Unlocks learned skills that are still in the learning state (negative mastery) once the learning
 * phase is turned off, i.e. when {@code learningPointRequirement} is 0. Runs once per player, on
 * login.
 */
@EventBusSubscriber(modid = "tensura_rebalanced")
public final class LearningMigration {

    /**
     * Shared by every log line of the migration, each tagged BP4-15.
     */
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Progression");

    /** One-shot flag claimed per player so the migration runs only once. */
    public static final String FLAG = "bp4_15_learning_v1";

    /**
     * Static members only; never instantiated.
     */
    private LearningMigration() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Client-side and non-server players are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) return;
        if (!ProgressionConfig.migrationEnabled()) return;

        // When reading the requirement fails, the value is -1, so it is logged and skipped the
        // same way as any other value that is not 0.
        int requirement = learningPointRequirement();
        if (requirement != 0) {
            LOG.info("BP4-15: learningPointRequirement is {}, not 0 - the learning phase is still on, so the migration is skipped",
                    requirement);
            return;
        }
        // The flag is claimed before run is called, so the claim does not depend on whether run
        // succeeds.
        if (!OneShotFlags.claim(player, FLAG)) return;
        try {
            run(player);
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("BP4-15: the learning migration failed for {}", player.getName().getString(), e);
        }
    }

    /**
     * Reads the Tensura learning config and returns -1 if the field cannot be read.
     */
    private static int learningPointRequirement() {
        try {
            return TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement;
        } catch (RuntimeException | LinkageError e) {
            return -1;
        }
    }

    private static void run(ServerPlayer player) {
        // With no skill storage there is nothing to change.
        SkillStorage skillStorage = SkillAPI.getSkillsFrom(player);
        if (skillStorage == null) return;

        List<String> unlocked = new ArrayList<>();
        // The loop walks a copy of the learned skills, so changing instances does not touch the
        // list being walked.
        for (ManasSkillInstance instance : new ArrayList<>(skillStorage.getLearnedSkills())) {
            if (instance == null) continue;
            // Only skills still in the learning state (mastery below 0) are touched.
            if (instance.getMastery() >= 0d) continue;
            // Temporary skills and resist skills keep their negative mastery.
            if (instance.isTemporarySkill() || instance.getSkill() instanceof ResistSkill) continue;
            // Mastery 0 ends the learning state. markDirty marks each changed instance for
            // syncing.
            instance.setMastery(0d);
            instance.markDirty();
            unlocked.add(String.valueOf(instance.getSkillId()));
        }

        // When nothing changed, the storage is not marked dirty and no message is sent.
        if (unlocked.isEmpty()) {
            LOG.info("BP4-15: {} had no skills left in the learning state", player.getName().getString());
            return;
        }
        skillStorage.markDirty();
        LOG.info("BP4-15: unlocked {} skill(s) for {}: {}",
                unlocked.size(), player.getName().getString(), unlocked);

        // The message gets the number of unlocked skills as its argument.
        if (ProgressionConfig.migrationAnnounce()) {
            player.sendSystemMessage(Component
                    .translatable("tensura_rebalanced.progression.learning_migration", unlocked.size())
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
        }
    }
}
