package com.chad.tensurarebalanced.skillnumbers;

import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersClient;
import com.chad.tensurarebalanced.skillnumbers.net.SkillNumbersNetwork;

import java.util.Map;

import net.neoforged.fml.ModList;

/**
 * The rule flags the Skill Numbers text depends on: facts about how the server plays a skill that
 * no config value states, such as whether Solar Echo's damage is split.
 */
public final class ServerRules {
    /**
     * Solar Echo's damage is split in two. The "bugfixes." prefix names the mod that does it,
     * tensura_bugfixes, so the flag is on wherever that mod is loaded.
     */
    private static final String SOLAR_ECHO_SPLIT = "bugfixes.solarEchoSplit";

    private ServerRules() {}

    /** This game's own answer; a key it does not know reads as off. */
    public static boolean flag(String key) {
        return SOLAR_ECHO_SPLIT.equals(key) && ModList.get().isLoaded("tensura_bugfixes");
    }

    /**
     * The flag the connected server sent, or null when it sent none (no values received, or a
     * server that does not know the key).
     */
    public static Boolean sentFlag(String key) {
        SkillNumbersNetwork.ServerValues server = SkillNumbersClient.received();
        return server == null ? null : server.flags().get(key);
    }

    /** Every flag this server knows, sent to each client at login. */
    public static Map<String, Boolean> snapshot() {
        return Map.of(SOLAR_ECHO_SPLIT, flag(SOLAR_ECHO_SPLIT));
    }
}
