// Stand-in for Great Sage's delivery: public announcements reach every player, others only the subject.
package dev.dedek.greatsage.server;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

final class Announce {
    private Announce() {
    }

    static void send(ServerPlayer subject, boolean allowed, CustomPacketPayload payload) {
        if (allowed) {
            subject.server.getPlayerList().getPlayers().forEach(player -> PacketDistributor.sendToPlayer(player, payload));
        } else {
            PacketDistributor.sendToPlayer(subject, payload);
        }
    }
}
