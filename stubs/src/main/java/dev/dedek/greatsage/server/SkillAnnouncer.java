// Stand-in for Great Sage's skill announcer.
package dev.dedek.greatsage.server;

import dev.dedek.greatsage.GreatSageGameRules;
import dev.dedek.greatsage.network.SkillAnnouncePayload;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.server.level.ServerPlayer;

public final class SkillAnnouncer {
    private SkillAnnouncer() {
    }

    /** Announces a learned skill; false when silent. */
    public static boolean send(ServerPlayer player, ManasSkill skill, boolean silent) {
        if (silent) return false;
        Announce.send(player, GreatSageGameRules.allowed(player),
                new SkillAnnouncePayload(player.getName().getString() + " acquired " + skill.getRegistryName()));
        return true;
    }
}
