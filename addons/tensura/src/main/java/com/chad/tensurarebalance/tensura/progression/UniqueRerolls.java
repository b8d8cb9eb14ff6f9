/*
 * Gives owner-bound reroll scrolls to new characters and lets a scroll replace all of a player's
 * permanent Unique skills with one random unclaimed Unique. A right-click first checks the owner,
 * rejects temporary Uniques, requires at least one Unique and asks for sneak confirmation when
 * several are owned. It then picks the replacement, snapshots every learned skill, learns the new
 * skill and forgets the old ones. If any old Unique survives, the snapshot is restored and the
 * scroll kept. Otherwise skills linked to the removed Uniques are dropped, mimicry is cleared,
 * claims are reconciled and one scroll is used up.
 */
package com.chad.tensurarebalance.tensura.progression;

import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.chad.tensurarebalanced.progression.UniqueGrantScope;
import com.chad.tensurarebalanced.progression.UniquePools;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class UniqueRerolls {
    public static final String MARKER = "tensura_rebalanced_unique_reroll";
    /**
     * A flag in the PlayerPersisted compound that limits the login grant check to one time per
     * player.
     */
    private static final String SEEN = "tensura_rebalanced_rerolls_checked";

    private UniqueRerolls() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(UniqueRerolls::login);
        NeoForge.EVENT_BUS.addListener(UniqueRerolls::use);
        NeoForge.EVENT_BUS.addListener(RerollRecovery::commands);
    }

    private static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag root = player.getPersistentData();
        if (!root.contains("PlayerPersisted")) root.put("PlayerPersisted", new CompoundTag());
        CompoundTag persistent = root.getCompound("PlayerPersisted");
        if (persistent.getBoolean(SEEN)) return;
        // The flag is set before the play-time check, so a character that already has play time at
        // its first checked login never gets scrolls later.
        persistent.putBoolean(SEEN, true);
        // Only characters without any play time receive the scrolls.
        if (player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) > 0) return;
        // One stack of two paper items. If the inventory does not accept it, it is dropped at the
        // player instead.
        ItemStack scroll = new ItemStack(Items.PAPER, 2);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(MARKER, true);
        // The Owner UUID binds the scroll to this player; use rejects scrolls that have no UUID or
        // another player's UUID.
        tag.putUUID("Owner", player.getUUID());
        scroll.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        scroll.set(DataComponents.CUSTOM_NAME, Component.literal("Unique Reroll Scroll"));
        if (!player.getInventory().add(scroll)) player.drop(scroll, false);
        player.sendSystemMessage(Component.literal(
                "You received two Unique Reroll Scrolls. Right-click one after choosing your first Unique; your race stays unchanged."));
    }

    /**
     * Counts only Tensura Skill instances of type UNIQUE, so skills of other classes never count
     * as Uniques here.
     */
    private static boolean unique(ManasSkillInstance instance) {
        return instance.getSkill() instanceof Skill skill && skill.getType() == Skill.SkillType.UNIQUE;
    }

    private static void use(PlayerInteractEvent.RightClickItem event) {
        ItemStack stack = event.getItemStack();
        // Items without custom data read as an empty tag, so the marker check below is simply
        // false for them.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!stack.is(Items.PAPER) || !tag.getBoolean(MARKER)) return;
        // The event is cancelled for every marked scroll before the server check, so the normal
        // paper use never runs on either side.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (!tag.hasUUID("Owner") || !tag.getUUID("Owner").equals(player.getUUID())) {
            player.displayClientMessage(Component.literal("This reroll scroll belongs to another player."), true);
            return;
        }
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        List<ManasSkillInstance> owned = storage.getLearnedSkills().stream().filter(UniqueRerolls::unique).toList();
        // A remove time other than -1 marks a temporary or equipment-granted skill (fresh grants
        // below use -1 for permanent). Any such Unique blocks the reroll.
        if (owned.stream().anyMatch(skill -> skill.getRemoveTime() != -1)) {
            player.sendSystemMessage(Component.literal(
                    "A temporary or equipment-granted Unique is active. Unequip its source or let it expire "
                            + "before rerolling so the result can remain exactly one Unique."));
            return;
        }
        if (owned.isEmpty()) {
            player.displayClientMessage(Component.literal("Choose your starting Unique before using this scroll."), true);
            return;
        }
        // Owning several Uniques requires a second use while sneaking within 200 ticks. The
        // fingerprint is the sorted, comma-joined ids, e.g. tensura:a,tensura:b. A first use at
        // tick 1000 stores the deadline 1200. A sneaking use at tick 1150 with the same set
        // passes, since 1200 >= 1150 and 1200 <= 1350. A use at tick 1201, a changed set or a use
        // without sneaking stores a new deadline and warns again.
        if (owned.size() > 1) {
            String fingerprint = owned.stream().map(skill -> skill.getSkillId().toString()).sorted()
                    .collect(Collectors.joining(","));
            CompoundTag persistent = player.getPersistentData();
            long now = player.serverLevel().getGameTime();
            boolean confirmed = fingerprint.equals(persistent.getString("tensura_rebalanced_unique_reroll_confirm_skills"))
                    && persistent.getLong("tensura_rebalanced_unique_reroll_confirm_until") >= now
                    && persistent.getLong("tensura_rebalanced_unique_reroll_confirm_until") <= now + 200L;
            if (!confirmed || !player.isShiftKeyDown()) {
                persistent.putString("tensura_rebalanced_unique_reroll_confirm_skills", fingerprint);
                persistent.putLong("tensura_rebalanced_unique_reroll_confirm_until", now + 200L);
                player.sendSystemMessage(Component.literal("Warning: rerolling removes ALL "
                        + owned.size() + " Unique skills and leaves exactly ONE. Sneak and use this scroll again within 10 seconds to confirm."));
                return;
            }
        }

        Set<ResourceLocation> old = new HashSet<>();
        owned.forEach(skill -> old.add(skill.getSkillId()));
        // A candidate must be Unique, must not be one of the skills being replaced and must still
        // be unclaimed on this server.
        List<ManasSkill> options = UniquePools.candidates().stream()
                .filter(skill -> skill instanceof Skill typed && typed.getType() == Skill.SkillType.UNIQUE)
                .filter(skill -> !old.contains(skill.getRegistryName()))
                .filter(skill -> UniqueClaims.available(player.server, skill.getRegistryName())).toList();
        // Returning here leaves both the skills and the scroll untouched.
        if (options.isEmpty()) {
            player.sendSystemMessage(Component.literal("No eligible unclaimed Unique remains. Your skills and scroll are unchanged."));
            return;
        }
        ManasSkill replacement = options.get(player.getRandom().nextInt(options.size()));
        Map<ResourceLocation, CompoundTag> savedLearned = new HashMap<>();
        // Every learned skill is snapshotted before anything changes, not just the Uniques, and
        // the rollback below depends on this.
        for (ManasSkillInstance skill : storage.getLearnedSkills()) savedLearned.put(skill.getSkillId(), skill.toNBT().copy());

        // The new Unique starts at mastery 0, is permanent and costs no magicules or soul energy.
        ManasSkillInstance fresh = replacement.createDefaultInstance();
        fresh.setMastery(0);
        fresh.setRemoveTime(-1);
        fresh.getOrCreateTag().putBoolean("NoMagiculeCost", true);
        fresh.getOrCreateTag().putBoolean("NoSoulEnergyCost", true);
        // Link a Seeker-derived Law Manipulation to Seeker so it is removed along with it;
        // legacy grants without a version are saved for recovery first.
        if (old.contains(ResourceLocation.parse("tensura:seeker"))) {
            storage.getSkill(ResourceLocation.parse("tensura:law_manipulation"))
                    .filter(law -> !law.isTemporarySkill() && law.getMastery() >= 0
                            && !law.getOrCreateTag().getBoolean("tensura_rebalanced_independent_grant"))
                    .ifPresent(law -> {
                        if (!law.getOrCreateTag().contains("tensura_rebalanced_grant_version"))
                            RerollRecovery.save(player, law);
                        UniqueGrantScope.add(law, "tensura:seeker");
                    });
        }
        // Learn the replacement first; if it is refused, nothing has been removed yet.
        if (!SkillHelper.learnSkill(player, fresh)) return;
        for (ManasSkillInstance skill : owned) storage.forgetSkill(skill.getSkill());
        // If any old Unique is still present, roll back the player's entire learned set.
        if (owned.stream().anyMatch(skill -> storage.getSkill(skill.getSkill()).isPresent())) {
            // A copy of the learned set is iterated because forgetting changes it. This forgets
            // everything not in the snapshot, including the new Unique.
            for (ManasSkillInstance current : List.copyOf(storage.getLearnedSkills()))
                if (!savedLearned.containsKey(current.getSkillId())) storage.forgetSkill(current.getSkill());
            for (var entry : savedLearned.entrySet()) {
                if (storage.getSkill(entry.getKey()).isEmpty()) {
                    ManasSkillInstance restored = ManasSkillInstance.fromNBT(entry.getValue());
                    // The toggle state is read from the snapshot before learning and switched back
                    // on afterwards.
                    boolean toggled = restored.isToggled();
                    restored.getOrCreateTag().putBoolean("NoMagiculeCost", true);
                    restored.getOrCreateTag().putBoolean("NoSoulEnergyCost", true);
                    // If a skill cannot be relearned, the rollback stops with an
                    // IllegalStateException.
                    if (!SkillHelper.learnSkill(player, restored))
                        throw new IllegalStateException("Could not restore reroll skill " + entry.getKey());
                    if (toggled) restored.onToggleOn(player);
                }
                // Each saved skill gets its snapshot data back, whether it was relearned or never
                // removed.
                storage.getSkill(entry.getKey()).ifPresent(skill -> skill.deserialize(entry.getValue()));
            }
            storage.markDirty();
            // The scroll is not shrunk on this path.
            UniqueClaims.reconcile(player);
            player.sendSystemMessage(Component.literal(
                    "An old Unique could not be removed. Your scroll was kept."));
            return;
        }
        Set<String> removedParents = new HashSet<>();
        old.forEach(skill -> removedParents.add(skill.toString()));
        // Each learned skill is passed the removed Unique ids through
        // UniqueGrantScope.removeParents and is forgotten when that call returns true; this covers
        // the Law Manipulation linked to Seeker above. A copy is iterated because forgetting
        // changes the set.
        for (ManasSkillInstance skill : List.copyOf(storage.getLearnedSkills()))
            if (UniqueGrantScope.removeParents(skill, removedParents)) storage.forgetSkill(skill.getSkill());
        // This runs after the old Uniques are gone and throws if the mimicry mod cannot clear the
        // old appearance.
        RerollStateCleanup.restore(player);
        storage.markDirty();
        UniqueClaims.reconcile(player);
        // Only a fully successful reroll uses up a scroll and clears the confirmation, so the next
        // multi-Unique reroll warns again.
        stack.shrink(1);
        player.getPersistentData().remove("tensura_rebalanced_unique_reroll_confirm_skills");
        player.getPersistentData().remove("tensura_rebalanced_unique_reroll_confirm_until");
        player.sendSystemMessage(Component.literal("Your Unique was rerolled to ")
                .append(replacement.getName()).append(". Your race is unchanged."));
    }
}
