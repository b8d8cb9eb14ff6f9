package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.util.SkillBlacklistBridge;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Which skills are unavailable under the server's rules, and so hidden from the creative tabs: a
 * skill disabled by config or a retired one. The server sends its whole set to each player at
 * login; a client that has it answers from it, and one that never got it (a server without this
 * mod) answers from its own rules.
 */
@EventBusSubscriber(modid = "tensura_rebalance_core")
public final class CreativeSkillAvailability {
    /** Null while no server snapshot is held. */
    private static volatile Set<ResourceLocation> serverSnapshot;

    private CreativeSkillAvailability() {}

    /** True when the snapshot differs from the one held, so the tabs need rebuilding. */
    public static boolean acceptServerSnapshot(Set<ResourceLocation> hidden) {
        Set<ResourceLocation> next = Set.copyOf(hidden);
        if (next.equals(serverSnapshot)) {
            return false;
        }
        serverSnapshot = next;
        return true;
    }

    public static void clearServerSnapshot() {
        serverSnapshot = null;
    }

    public static boolean hidden(ResourceLocation skillId) {
        // Set.copyOf's contains throws on null, so a null id is answered here.
        if (skillId == null) {
            return false;
        }
        Set<ResourceLocation> snapshot = serverSnapshot;
        return snapshot != null ? snapshot.contains(skillId) : hiddenHere(skillId);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // A client without the channel is skipped: sending it an unknown payload would fail.
        if (event.getEntity() instanceof ServerPlayer player
                && player.connection.hasChannel(CreativeAvailabilityPayload.TYPE)) {
            PacketDistributor.sendToPlayer(player, new CreativeAvailabilityPayload(snapshot()));
        }
    }

    /** Every registered skill this server hides. */
    private static Set<ResourceLocation> snapshot() {
        Set<ResourceLocation> hidden = new HashSet<>();
        for (ResourceLocation id : SkillAPI.getSkillRegistry().keySet()) {
            if (hiddenHere(id)) {
                hidden.add(id);
            }
        }
        return hidden;
    }

    private static boolean hiddenHere(ResourceLocation skillId) {
        return SkillBlacklistBridge.isDisabled(skillId) || RetiredSkills.isRetired(skillId);
    }
}
