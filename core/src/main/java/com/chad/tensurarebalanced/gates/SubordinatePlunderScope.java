/*
 * Tracks one plunder window per thread for an owner taking skills from a fallen subordinate, and
 * gates each skill grant against it. A caller opens the window with begin, asks allow before each
 * grant, reports each grant with learned, and closes the window with end. A begin for the same
 * owner, subordinate and game tick reuses the existing scope, so its taken count carries across
 * repeated openings within that tick. Outside an open window for the given owner, allow admits
 * everything and learned does nothing.
 */
package com.chad.tensurarebalanced.gates;

import com.chad.tensurarebalanced.config.GatesConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Bounds the skills an owner may take from a fallen subordinate, per death. */
public final class SubordinatePlunderScope {

    public static final String TAKEN_KEY = "tensura_rebalanced.gates.subordinate_plunder_taken";
    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced/Gates");
    private static final ThreadLocal<SubordinatePlunderScope> CURRENT = new ThreadLocal<>();
    /**
     * end only clears open; the scope stays in the thread-local until a begin for a different
     * owner, subordinate or tick replaces it.
     */
    private final UUID owner, subordinate; private final long gameTime; private String sourceSkillId = ""; private boolean open; private int taken;
    private SubordinatePlunderScope(UUID owner, UUID subordinate, long gameTime)
    { this.owner = owner; this.subordinate = subordinate; this.gameTime = gameTime; }

    public static void begin(LivingEntity owner, LivingEntity subordinate, String sourceSkillId) {
        if (owner == null || subordinate == null) return;
        long gameTime = owner.level().getGameTime();
        SubordinatePlunderScope current = CURRENT.get();
        // A change of owner, subordinate or tick starts a fresh scope with taken at zero; a second
        // begin for the same pair in the same tick keeps taken at 2 if two skills were already
        // counted.
        if (current == null || !current.owner.equals(owner.getUUID())
                || !current.subordinate.equals(subordinate.getUUID()) || current.gameTime != gameTime) {
            current = new SubordinatePlunderScope(owner.getUUID(), subordinate.getUUID(), gameTime); CURRENT.set(current);
        }
        current.sourceSkillId = sourceSkillId; current.open = true;
    }

    public static void end(LivingEntity owner) {
        SubordinatePlunderScope current = CURRENT.get();
        // Only the matching owner can close the scope; an end for any other owner leaves it open.
        if (current != null && owner != null && current.owner.equals(owner.getUUID())) current.open = false;
    }

    public static boolean allow(LivingEntity owner, ManasSkillInstance skill) {
        SubordinatePlunderScope current = CURRENT.get();
        if (current == null || !current.open || owner == null || !current.owner.equals(owner.getUUID())) return true;
        if (!GatesConfig.plunderEnabled || skill == null) return true;
        // If the owner already holds the skill with mastery zero or above and not as a temporary
        // skill, the grant is refused, so an owned skill is not taken again.
        if (SkillAPI.getSkillsFrom(owner).getSkill(skill.getSkill()).filter(
                existing -> existing.getMastery() >= 0 && !existing.isTemporarySkill()).isPresent()) return false;
        // Spearhead plunder never passes resistance, unique or ultimate skills to the owner.
        if ("tensura:spearhead".equals(current.sourceSkillId)
                && skill.getSkill() instanceof Skill tensuraSkill) {
            Skill.SkillType type = tensuraSkill.getType();
            if (type == Skill.SkillType.RESISTANCE
                    || type == Skill.SkillType.UNIQUE
                    || type == Skill.SkillType.ULTIMATE) return false;
        }
        // The cap is checked before the chance roll, so a grant refused by the cap draws no random
        // value.
        if (current.taken >= GatesConfig.plunderMaxPerDeath) return false;
        if (!GatesConfig.plunderTakeBattlewills && skill.is(TensuraSkillTags.BATTLEWILL)) return false;
        double rate = skill.is(TensuraSkillTags.UNIQUE_SKILLS) ? GatesConfig.plunderUniqueChance : GatesConfig.plunderSkillChance;
        // Rates are percentages: with a rate of 25, the grant passes when nextDouble() times 100
        // falls below 25, about one time in four. A rate of 100 or more passes without a roll, and
        // a rate of zero or less always refuses.
        if (rate <= 0) return false; return rate >= 100 || owner.getRandom().nextDouble() * 100 < rate;
    }

    /** Counts a skill taken inside the open scope and tells the owner. */
    public static void learned(LivingEntity owner, ManasSkillInstance skill) {
        SubordinatePlunderScope current = CURRENT.get();
        // Requires a non-null owner. When plunderEnabled is off, nothing is counted here, just as
        // allow gates nothing.
        if (!GatesConfig.plunderEnabled || current == null || !current.open || !current.owner.equals(owner.getUUID())) return;
        current.taken++;
        // The message receives the skill's chat name and the configured cap, not the running
        // count.
        if (owner instanceof Player player) player.sendSystemMessage(Component.translatable(TAKEN_KEY,
                skill.getChatDisplayName(true), GatesConfig.plunderMaxPerDeath)
                .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)));
        LOG.debug("BP4-3: {} took {} from a fallen subordinate ({}), {}/{} this death", owner.getName().getString(),
                skill.getSkillId(), current.sourceSkillId, current.taken, GatesConfig.plunderMaxPerDeath);
    }
}
