package com.chad.tensurarebalance.tensura.progression;

import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.chad.tensurarebalanced.progression.UniquePools;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.HashSet;
import java.util.List;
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
    private static final String SEEN = "tensura_rebalanced_rerolls_checked";

    private UniqueRerolls() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(UniqueRerolls::login);
        NeoForge.EVENT_BUS.addListener(UniqueRerolls::use);
    }

    private static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var data = player.getPersistentData();
        if (!data.contains("PlayerPersisted")) data.put("PlayerPersisted", new CompoundTag());
        // getCompound on a missing key returns a detached empty tag, so the put above is what
        // makes this write stick.
        CompoundTag persisted = data.getCompound("PlayerPersisted");
        // The flag is set before the play-time check, so each player is evaluated only once. A
        // veteran who logs in later still never gets scrolls.
        if (persisted.getBoolean(SEEN)) return;
        persisted.putBoolean(SEEN, true);
        // Existing characters stay unchanged; only players with no play time get scrolls.
        if (player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) > 0) return;

        ItemStack stack = new ItemStack(Items.PAPER, 2);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(MARKER, true);
        tag.putUUID("Owner", player.getUUID());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("Unique Reroll Scroll"));
        // If the inventory is full, the scrolls are dropped at the player instead.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        player.sendSystemMessage(Component.literal("You received two Unique Reroll Scrolls. Right-click one after choosing your first Unique; your race stays unchanged."));
    }

    private static boolean unique(ManasSkillInstance instance) {
        return instance.getSkill() instanceof Skill skill && skill.getType() == Skill.SkillType.UNIQUE;
    }

    private static void use(PlayerInteractEvent.RightClickItem event) {
        ItemStack stack = event.getItemStack();
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // The use is cancelled on both sides before the server check, so the client also skips the
        // default item use.
        if (!stack.is(Items.PAPER) || !tag.getBoolean(MARKER)) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!tag.hasUUID("Owner") || !tag.getUUID("Owner").equals(player.getUUID())) {
            player.displayClientMessage(Component.literal("This reroll scroll belongs to another player."), true);
            return;
        }

        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        List<ManasSkillInstance> current = storage.getLearnedSkills().stream().filter(UniqueRerolls::unique).toList();
        // Temporary Uniques block the reroll even when permanent ones exist, because forgetting
        // them could leave zero or two Uniques.
        if (current.stream().anyMatch(instance -> instance.getRemoveTime() != -1)) {
            player.sendSystemMessage(Component.literal("A temporary or equipment-granted Unique is active. Unequip its source or let it expire before rerolling so the result can remain exactly one Unique."));
            return;
        }
        if (current.isEmpty()) {
            player.displayClientMessage(Component.literal("Choose your starting Unique before using this scroll."), true);
            return;
        }
        if (current.size() > 1) {
            // Several Uniques require a sneaking second use within 200 ticks on the same skill set.
            String signature = current.stream().map(instance -> instance.getSkillId().toString()).sorted().collect(Collectors.joining(","));
            CompoundTag data = player.getPersistentData();
            long now = player.serverLevel().getGameTime();
            // The deadline must lie within the next 200 ticks (10 seconds at 20 ticks per second).
            // A value stored at a later game time is then not accepted.
            boolean confirmed = signature.equals(data.getString("tensura_rebalanced_unique_reroll_confirm_skills"))
                    && data.getLong("tensura_rebalanced_unique_reroll_confirm_until") >= now
                    && data.getLong("tensura_rebalanced_unique_reroll_confirm_until") <= now + 200L;
            // A use without sneaking, or with a changed Unique set, re-arms the window and does
            // not reroll.
            if (!confirmed || !player.isShiftKeyDown()) {
                data.putString("tensura_rebalanced_unique_reroll_confirm_skills", signature);
                data.putLong("tensura_rebalanced_unique_reroll_confirm_until", now + 200L);
                player.sendSystemMessage(Component.literal("Warning: rerolling removes ALL " + current.size()
                        + " Unique skills and leaves exactly ONE. Sneak and use this scroll again within 10 seconds to confirm."));
                return;
            }
        }

        // Current Uniques are excluded, so the result always differs from every Unique the player
        // held.
        Set<ResourceLocation> disallowed = new HashSet<>();
        current.forEach(instance -> disallowed.add(instance.getSkillId()));
        List<ManasSkill> candidates = UniquePools.candidates().stream()
                .filter(skill -> skill instanceof Skill tensuraSkill && tensuraSkill.getType() == Skill.SkillType.UNIQUE)
                .filter(skill -> !disallowed.contains(skill.getRegistryName()) && UniqueClaims.available(player.server, skill.getRegistryName()))
                .toList();
        if (candidates.isEmpty()) {
            player.sendSystemMessage(Component.literal("No eligible unclaimed Unique remains. Your skills and scroll are unchanged."));
            return;
        }
        ManasSkill selected = candidates.get(player.getRandom().nextInt(candidates.size()));
        ManasSkillInstance instance = selected.createDefaultInstance();
        instance.setMastery(0);
        instance.setRemoveTime(-1);
        instance.getOrCreateTag().putBoolean("NoMagiculeCost", true);
        instance.getOrCreateTag().putBoolean("NoSoulEnergyCost", true);
        // The new Unique is learned before any old one is forgotten. If learning fails, the player
        // keeps their skills and the scroll is not used up.
        if (!SkillHelper.learnSkill(player, instance)) return;
        // Every current Unique goes, so two Uniques become exactly one.
        for (ManasSkillInstance old : current) storage.forgetSkill(old.getSkill());
        storage.markDirty();
        UniqueClaims.reconcile(player);
        // The scroll is spent only after a successful reroll. Any early return leaves the stack
        // intact.
        stack.shrink(1);
        player.getPersistentData().remove("tensura_rebalanced_unique_reroll_confirm_skills");
        player.getPersistentData().remove("tensura_rebalanced_unique_reroll_confirm_until");
        player.sendSystemMessage(Component.literal("Your Unique was rerolled to ").append(selected.getName()).append(". Your race is unchanged."));
    }
}
