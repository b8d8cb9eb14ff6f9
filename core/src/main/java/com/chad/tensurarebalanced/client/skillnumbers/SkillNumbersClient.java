package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.skillnumbers.net.SkillNumbersNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * What this client knows of the server's numbers for the current connection: the values and
 * flags sent at login, and the per-player values asked for one by one. Everything is dropped at
 * login and logout, so one server's numbers never show in the next world. All of it runs on the
 * client thread.
 */
public final class SkillNumbersClient {
    /** Where the numbers shown come from. */
    public enum Source {
        /** The connected server sent its values and flags. */
        SERVER,
        /** This client runs the server itself, so its own config and rules are the server's. */
        SINGLEPLAYER,
        /** A server without this mod, or none: only the local config, which may differ. */
        LOCAL
    }

    /** Null until the server's values arrive on this connection. */
    private static volatile SkillNumbersNetwork.ServerValues received;
    /** Answered per-player values; a null value means the server could not resolve the key. */
    private static final Map<String, Double> ANSWERED = new HashMap<>();
    /** Sent and not yet answered. */
    private static final Set<String> ASKED = new HashSet<>();
    /** Waiting for a tick with request budget, in the order they were wanted. */
    private static final Set<String> PENDING = new LinkedHashSet<>();

    private SkillNumbersClient() {}

    public static void receive(SkillNumbersNetwork.ServerValues packet) {
        received = packet;
        // Rows already built from the local config must be built again from the server's.
        SkillNumbers.invalidate();
    }

    public static void receive(SkillNumbersNetwork.Value packet) {
        // An answer to nothing asked on this connection (one from before a rejoin) is dropped.
        if (!ASKED.remove(packet.key())) {
            return;
        }
        ANSWERED.put(packet.key(), packet.value());
        SkillNumbers.invalidate();
    }

    /** The server's values and flags, or null when none arrived on this connection. */
    public static SkillNumbersNetwork.ServerValues received() {
        return received;
    }

    /**
     * A per-player value from the server, or null until it has answered (and for good when it
     * could not resolve the key). The first call queues the request; clientTick sends it. Nothing
     * is asked when perPlayerValues is off or the server lacks the channel.
     */
    public static Double value(String key) {
        if (ANSWERED.containsKey(key)) {
            return ANSWERED.get(key);
        }
        ClientPacketListener session = Minecraft.getInstance().getConnection();
        if (session != null && session.hasChannel(SkillNumbersNetwork.ValueRequest.TYPE)
                && SkillNumbersConfig.flag(SkillNumbersConfig.PER_PLAYER_VALUES, true)
                && !ASKED.contains(key)) {
            PENDING.add(key);
        }
        return null;
    }

    public static void onJoin() {
        reset();
    }

    public static void onLeave() {
        reset();
    }

    /**
     * Sends at most maxValueRequestsPerTick queued requests, since the server drops whatever
     * goes over its own limit in a tick; the rest wait for the next tick.
     */
    public static void clientTick() {
        if (PENDING.isEmpty() || Minecraft.getInstance().getConnection() == null) {
            return;
        }
        int budget = SkillNumbersConfig.number(SkillNumbersConfig.MAX_VALUE_REQUESTS_PER_TICK, 4);
        for (Iterator<String> keys = PENDING.iterator(); keys.hasNext() && budget > 0; budget--) {
            String key = keys.next();
            keys.remove();
            ASKED.add(key);
            PacketDistributor.sendToServer(new SkillNumbersNetwork.ValueRequest(key));
        }
    }

    /**
     * The integrated server is checked first: its numbers are this client's own even before its
     * values packet arrives.
     */
    public static Source source() {
        if (Minecraft.getInstance().getSingleplayerServer() != null) {
            return Source.SINGLEPLAYER;
        }
        return received != null ? Source.SERVER : Source.LOCAL;
    }

    private static void reset() {
        received = null;
        ANSWERED.clear();
        ASKED.clear();
        PENDING.clear();
        SkillNumbers.invalidate();
    }
}
