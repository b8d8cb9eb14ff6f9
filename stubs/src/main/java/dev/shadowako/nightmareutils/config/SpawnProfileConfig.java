// Stand-in for Nightmare Utils' spawn profiles: config/nightmareutils/spawn_profiles.json maps an
// entity type id ("*" for every mob) to what mobs of that type spawn with; a missing file is written
// with the stock profiles, whose wildcard gives every mob random spells.
package dev.shadowako.nightmareutils.config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class SpawnProfileConfig {
    private static final String STOCK = "{\n  \"*\": {\n    \"randomSpells\": true\n  }\n}\n";
    private static JsonObject profiles = new JsonObject();

    private SpawnProfileConfig() {
    }

    public static void loadOrCreate() throws IOException {
        Path file = FMLPaths.CONFIGDIR.get().resolve("nightmareutils").resolve("spawn_profiles.json");
        if (!Files.exists(file)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, STOCK);
        }
        profiles = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /** The profile a mob of the type spawns with: its own, else the wildcard's, else none (null). */
    public static JsonObject profile(String entityType) {
        JsonObject own = profiles.getAsJsonObject(entityType);
        return own != null ? own : profiles.getAsJsonObject("*");
    }
}
