package com.chad.tensurarebalance.trnightmare.config;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Nightmare Utils' spawn profiles (nightmareutils/spawn_profiles.json in the config folder) map an
 * entity type id to what mobs of that type spawn with. The stock file holds a wildcard profile,
 * "*", that gives every mob random spells; this drops that profile and keeps every entity profile
 * a server has added.
 */
public final class SpawnProfileDefaults {
    private static final String WILDCARD = "*";

    private SpawnProfileDefaults() {
    }

    /**
     * True only when the file held the random-spell wildcard and was rewritten without it. A
     * missing file is left for Nightmare Utils to create; a wildcard a server set to something
     * else is kept.
     */
    public static boolean migrate(Path configDir) throws IOException {
        Path file = configDir.resolve("nightmareutils").resolve("spawn_profiles.json");
        if (!Files.isRegularFile(file)) {
            return false;
        }
        JsonObject profiles = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonElement wildcard = profiles.get(WILDCARD);
        if (wildcard == null || !wildcard.isJsonObject()
                || !wildcard.getAsJsonObject().has("randomSpells")
                || !wildcard.getAsJsonObject().get("randomSpells").getAsBoolean()) {
            return false;
        }
        profiles.remove(WILDCARD);
        Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(profiles) + "\n");
        return true;
    }
}
