package com.chad.tensurarebalance.tensura.progression;

import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.util.OneShotFlags;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;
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
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlocks every skill still in the learning state (negative mastery) once
 * {@code learningPointRequirement} reads {@code 0}.
 *
 * <p>Runs at most once per player, guarded by a one-shot flag. Temporary skills and
 * {@code ResistSkill}s are left untouched.
 */
public final class LearningMigration {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Progression");

    public static final String FLAG = "bp4_15_learning_v2";

    private LearningMigration() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) {
            return;
        }
        // Guard order: enabled -> requirement is 0 -> claim the one-shot flag.
        if (!ProgressionConfig.migrationEnabled()) {
            return;
        }
        int c = learningPointRequirement();
        if (c != 0) {
            LOG.info("BP4-15: learningPointRequirement is {}, not 0 - the learning phase is still on, "
                    + "so the migration is skipped", c);
            return;
        }
        // The flag is claimed only after both config checks pass. A player who logs in while
        // migration is off or the requirement is nonzero stays unflagged and is migrated on a
        // later login.
        if (!OneShotFlags.claim(player, FLAG)) {
            return;
        }
        try {
            run(player);
        } catch (RuntimeException | LinkageError e) {
            // Loud on purpose: the flag is already set, so this will not silently retry.
            LOG.warn("BP4-15: the learning migration failed for {}", player.getName().getString(), e);
        }
    }

    /**
     * Reads {@code BASE_CONFIG.Learning.learningPointRequirement} directly; returns {@code -1} if the
     * read fails.
     */
    private static int learningPointRequirement() {
        try {
            return TensuraSkill.BASE_CONFIG.Learning.learningPointRequirement;
        } catch (RuntimeException | LinkageError e) {
            // -1 never equals 0, so a failed read takes the skip path and leaves the flag
            // unclaimed.
            return -1;
        }
    }

    private static void run(ServerPlayer player) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        // The flag is already claimed here, so a player with no storage is never retried.
        if (storage == null) {
            return;
        }

        // Iterate a snapshot of the learned skills.
        List<String> changed = new ArrayList<>();
        for (ManasSkillInstance instance : new ArrayList<>(((Skills) storage).getLearnedSkills())) {
            if (instance == null) {
                continue;
            }
            // Negative mastery means the skill is still in the learning state.
            if (instance.getMastery() >= 0.0) {
                continue;
            }
            // Temporary skills and resistances are left as they are.
            if (instance.isTemporarySkill() || instance.getSkill() instanceof ResistSkill) {
                continue;
            }
            // 0.0 = learned, with no mastery gained yet.
            instance.setMastery(0.0);
            instance.markDirty();
            changed.add(String.valueOf(instance.getSkillId()));
        }

        if (changed.isEmpty()) {
            // The flag is already claimed, so an empty run is logged too.
            LOG.info("BP4-15: {} had no skills left in the learning state", player.getName().getString());
            return;
        }

        ((Skills) storage).markDirty();

        LOG.info("BP4-15: unlocked {} skill(s) for {}: {}",
                changed.size(), player.getName().getString(), changed);
        // The log line above is always written. The chat message is sent only when announcing is
        // enabled in the config.
        if (ProgressionConfig.migrationAnnounce()) {
            // Translatable key; the count is passed as an argument.
            player.sendSystemMessage(Component
                    .translatable("tensura_rebalanced.progression.learning_migration", changed.size())
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
        }
    }
}
