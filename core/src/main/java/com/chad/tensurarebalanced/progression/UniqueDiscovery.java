package com.chad.tensurarebalanced.progression;

import com.sjyueluo.tensura_skill_books.util.SkillItemNbt;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Announces, once per book, that a reserved Unique study book has been found. A book is found when
 * it first sits in a player's inventory while its reservation is still the live one;
 * {@link UniqueClaims#markDiscovered} keeps the announced tokens, so a book is never announced
 * twice, not even after a restart.
 */
public final class UniqueDiscovery {
    private static final String DISCOVERED_KEY = "tensura_rebalanced.unique.discovered";

    private UniqueDiscovery() {
    }

    /**
     * Reserved books only come from tensura_skill_books, so without that mod nothing is added and
     * its classes are never loaded.
     */
    public static void register() {
        if (!ModList.get().isLoaded("tensura_skill_books")) return;
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> {
            // About once a second per player (every 20 of their own ticks), like the claim
            // reconcile.
            if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 20 == 0) scan(player);
        });
    }

    private static void scan(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (!UniqueClaims.enabled(server)) return;
        var inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || !UniqueBooks.isBook(stack)) continue;
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            // Only books that UniqueBooks bound to a reservation carry a token.
            if (!tag.hasUUID(UniqueBooks.TOKEN)) continue;
            ResourceLocation skill = SkillItemNbt.getSkillId(stack);
            if (skill == null) continue;
            UUID token = tag.getUUID(UniqueBooks.TOKEN);
            // False for a released or replaced reservation and for a token already announced.
            if (UniqueClaims.markDiscovered(server, skill, token)) announce(server, player, skill);
        }
    }

    private static void announce(MinecraftServer server, ServerPlayer finder, ResourceLocation id) {
        ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
        // A skill no loaded mod registers is named by its id.
        Component name = skill == null ? Component.literal(id.toString()) : skill.getName();
        server.getPlayerList().broadcastSystemMessage(Component.translatableWithFallback(DISCOVERED_KEY,
                "%s has found a book of the Unique skill %s.", finder.getDisplayName(), name), false);
    }
}
