// Stand-in for Great Sage's awakening ceremony: announced only when the rule allows it, with a
// shield for the awakened player when the config gives one.
package dev.dedek.greatsage.server;

import dev.dedek.greatsage.CeremonyType;
import dev.dedek.greatsage.GreatSageCommonConfig;
import dev.dedek.greatsage.GreatSageGameRules;
import dev.dedek.greatsage.network.CeremonyPayload;

import net.minecraft.server.level.ServerPlayer;

public final class AwakeningWatcher {
    public static final String SHIELD = "greatsage.ceremony_shield";

    private AwakeningWatcher() {
    }

    public static void fire(ServerPlayer player, CeremonyType type) {
        boolean allowed = GreatSageGameRules.allowed(player);
        if (!allowed) return;
        Announce.send(player, true, new CeremonyPayload(player.getName().getString() + " awakened: " + type));
        if (GreatSageCommonConfig.ceremonyShields(type)) player.getPersistentData().putBoolean(SHIELD, true);
    }
}
