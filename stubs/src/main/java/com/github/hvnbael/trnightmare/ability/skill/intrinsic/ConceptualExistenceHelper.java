// Stand-in for TR Nightmare's Conceptual Existence: its holder may attach to a living host and watch
// through it as a spectator; the skill's tag holds the host, and the host's loss ends the view.
package com.github.hvnbael.trnightmare.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;

public final class ConceptualExistenceHelper {
    public static final ResourceLocation CONCEPTUAL_EXISTENCE = ResourceLocation.fromNamespaceAndPath("trnightmare", "conceptual_existence");
    private static final String HOST = "HostUUID";

    private ConceptualExistenceHelper() {
    }

    public static ManasSkillInstance getSkillInstance(ServerPlayer player) {
        return SkillAPI.getSkillsFrom(player).getSkill(CONCEPTUAL_EXISTENCE).orElse(null);
    }

    public static UUID getActiveHostUuid(ServerPlayer player) {
        ManasSkillInstance skill = getSkillInstance(player);
        return skill != null && skill.getOrCreateTag().hasUUID(HOST) ? skill.getOrCreateTag().getUUID(HOST) : null;
    }

    public static LivingEntity resolveActiveHostEntity(ServerPlayer player) {
        UUID host = getActiveHostUuid(player);
        return host != null && player.serverLevel().getEntity(host) instanceof LivingEntity living ? living : null;
    }

    public static boolean enterHostMode(ServerPlayer player, LivingEntity host, boolean siphon) {
        ManasSkillInstance skill = getSkillInstance(player);
        if (skill == null || host == null || !host.isAlive()) return false;
        skill.getOrCreateTag().putUUID(HOST, host.getUUID());
        player.setGameMode(GameType.SPECTATOR);
        player.setCamera(host);
        return true;
    }

    /** The player keeps its spectator form; false when it had no host. */
    public static boolean exitHostMode(ServerPlayer player, boolean forced) {
        ManasSkillInstance skill = getSkillInstance(player);
        if (skill == null || !skill.getOrCreateTag().hasUUID(HOST)) return false;
        skill.getOrCreateTag().remove(HOST);
        player.setCamera(player);
        return true;
    }

    public static void tickState(ServerPlayer player, ManasSkillInstance instance) {
        LivingEntity host = resolveActiveHostEntity(player);
        if (getActiveHostUuid(player) != null && (host == null || !host.isAlive())) exitHostMode(player, true);
    }
}
