/*
 * Keeps a copy of a player's Seeker-derived legacy Law Manipulation skill when a reroll strips it,
 * and hands it back later through an operator command. UniqueRerolls calls save before it links
 * the skill to Seeker. The copy stays in the player's PlayerPersisted compound until restore
 * relearns the skill and deletes the copy. The restored skill is stamped as an independent,
 * versioned grant, and the reroll's Seeker filter skips grants marked that way.
 */
package com.chad.tensurarebalance.tensura.progression;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

final class RerollRecovery {
    private static final String KEY = "tensura_rebalanced_legacy_law_recovery";
    private static final ResourceLocation LAW = ResourceLocation.parse("tensura:law_manipulation");

    private RerollRecovery() {
    }

    /**
     * Creates the PlayerPersisted compound the first time it is needed and returns the stored tag,
     * so writes to it land in the player's persistent data.
     */
    private static CompoundTag persisted(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        if (!root.contains("PlayerPersisted")) root.put("PlayerPersisted", new CompoundTag());
        return root.getCompound("PlayerPersisted");
    }

    static void save(ServerPlayer player, ManasSkillInstance instance) {
        if (!instance.getSkillId().equals(LAW))
            throw new IllegalArgumentException("Only legacy Law Manipulation is recoverable");
        // A copy is stored so later changes to the live instance leave the saved one alone; a
        // second save overwrites the first.
        persisted(player).put(KEY, instance.toNBT().copy());
    }

    static int restore(ServerPlayer player) {
        CompoundTag root = persisted(player);
        // Returns 0 when nothing is saved or the player already owns Law Manipulation, and leaves
        // any saved copy in place.
        if (!root.contains(KEY) || SkillAPI.getSkillsFrom(player).getSkill(LAW).isPresent()) return 0;
        CompoundTag saved = root.getCompound(KEY);
        if (!LAW.toString().equals(saved.getString("skill"))) return 0;
        ManasSkillInstance law = ManasSkillInstance.fromNBT(saved.copy());
        law.getOrCreateTag().remove("tensura_rebalanced_unique_grants");
        law.getOrCreateTag().putInt("tensura_rebalanced_grant_version", 1);
        law.getOrCreateTag().putBoolean("tensura_rebalanced_independent_grant", true);
        law.getOrCreateTag().putBoolean("NoMagiculeCost", true);
        law.getOrCreateTag().putBoolean("NoSoulEnergyCost", true);
        // The copy is removed only after learning succeeds, so a refused learn can be retried with
        // the same command.
        if (!SkillHelper.learnSkill(player, law)) return 0;
        root.remove(KEY);
        SkillAPI.getSkillsFrom(player).markDirty();
        return 1;
    }

    static void commands(RegisterCommandsEvent event) {
        // The subcommand needs permission level 2, and the 1 or 0 from restore becomes the
        // command's return value.
        event.getDispatcher().register(Commands.literal("tensura_rebalanced").then(
                Commands.literal("recover_reroll_derivative").requires(source -> source.hasPermission(2))
                        .then(Commands.argument("player", EntityArgument.player()).executes(context -> {
                    int restored = restore(EntityArgument.getPlayer(context, "player"));
                    context.getSource().sendSuccess(() -> Component.literal(
                            restored == 1 ? "Restored the saved legacy Law Manipulation progress."
                                    : "No recoverable legacy progress, or the skill is already owned."), false);
                    return restored;
                }))));
    }
}
