// Stand-in for Great Sage's evolution listener: announces each evolution it is told of.
package dev.dedek.greatsage.server;

import dev.dedek.greatsage.GreatSageGameRules;
import dev.dedek.greatsage.network.EvolutionPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public final class EvolutionListener {
    private static final List<Consumer<ServerPlayer>> LISTENERS = new ArrayList<>();

    private EvolutionListener() {
    }

    public static void register() {
        LISTENERS.add(player -> Announce.send(player, GreatSageGameRules.allowed(player),
                new EvolutionPayload(player.getName().getString() + " evolved")));
    }

    public static void evolved(ServerPlayer player) {
        LISTENERS.forEach(listener -> listener.accept(player));
    }
}
