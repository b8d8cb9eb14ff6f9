/*
 * Tests the map of config texts that is sent to clients. Configs whose simple names clash are
 * keyed by full class name, and the client side applies them by that name only. Oversized entries
 * have their comments stripped or are left out. With every SkillFixesConfig option turned off, the
 * map is sent exactly as built. Four nested configs are registered once in static fields. Each
 * test reloads their contents and joins a world, and leaves the world afterwards.
 */
package com.chad.tensurarebalanced.configsync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.config.SkillFixesConfig;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigSyncKeysTest {
    /** Two mods' configs that share the short name "Skills". */
    static class First {
        @SyncToClient
        static class Skills extends ManasConfig {
        }
    }

    static class Second {
        @SyncToClient
        static class Skills extends ManasConfig {
        }
    }

    /** Over the limit only through its comment. */
    @SyncToClient
    static class Commented extends ManasConfig {
    }

    /** Over the limit through its values. */
    @SyncToClient
    static class Huge extends ManasConfig {
    }

    /**
     * Registered in static initialisers so all four exist before any world starts and can take
     * part in the sync.
     */
    private static final ManasConfig FIRST = ConfigRegistry.register(new First.Skills());
    private static final ManasConfig SECOND = ConfigRegistry.register(new Second.Skills());
    private static final ManasConfig COMMENTED = ConfigRegistry.register(new Commented());
    private static final ManasConfig HUGE = ConfigRegistry.register(new Huge());

    private final Minecraft minecraft = Minecraft.getInstance();

    @BeforeEach
    void join() {
        FIRST.loadFromString("# The first mod's\nvalue = 1\n");
        SECOND.loadFromString("# The second mod's\nvalue = 2\n");
        // 40,000 characters of comment push this config over the limit, while its only value stays
        // short.
        COMMENTED.loadFromString("#" + "c".repeat(40_000) + "\nvalue = 3\n");
        // Here the value itself is 40,000 characters long, so removing comments cannot bring it
        // under the limit.
        HUGE.loadFromString("value = \"" + "h".repeat(40_000) + "\"\n");
        minecraft.startSingleplayer("configsync", "Rimuru");
    }

    @AfterEach
    void leave() {
        minecraft.leaveSingleplayer();
    }

    @Test
    void sharedShortNamesAreSyncedAndAppliedByFullName() {
        Map<String, String> sent = ConfigRegistry.getConfigSyncData();
        // Because two configs share the short name "Skills", neither is sent under it.
        assertFalse(sent.containsKey("Skills"));
        assertTrue(sent.get(First.Skills.class.getName()).contains("value = 1"));
        assertTrue(sent.get(Second.Skills.class.getName()).contains("value = 2"));

        // The client applies each by its full name; a short-name entry could be either, so it is ignored.
        ConfigRegistry.loadConfigSyncData(Map.of(First.Skills.class.getName(), "value = 5",
                Second.Skills.class.getName(), "value = 6", "Skills", "value = 9"));
        // Each config took its value from its full-name entry. The short-name entry's 9 reached
        // neither one.
        assertEquals(5, FIRST.getConfig().<Integer>get("value"));
        assertEquals(6, SECOND.getConfig().<Integer>get("value"));

        // A config sent alone is re-keyed the same way.
        assertEquals(Set.of(Second.Skills.class.getName()), ConfigRegistry.getConfigSyncData(Second.Skills.class).keySet());

        // Of the over-long entries, one is sent without its comments, the other left out.
        assertEquals("value = 3", sent.get("Commented").strip());
        assertFalse(sent.containsKey("Huge"));
    }

    @Test
    void withEveryOptionOffThePayloadIsSentAsBuilt() throws IOException {
        // Found by spec identity so the file edited is the one backing SkillFixesConfig.
        ModConfig skillFixes = ConfigTracker.INSTANCE.configs().stream().filter(config -> config.getSpec() == SkillFixesConfig.SPEC).findFirst().orElseThrow();
        String text = Files.readString(skillFixes.getFullPath());
        // The replacements assume the file holds these exact default lines. A compactAboveChars of
        // 0 leaves even the 40,000-character entry uncompacted, as the asserts show.
        Files.writeString(skillFixes.getFullPath(), text.replace("qualifyAmbiguousKeys = true", "qualifyAmbiguousKeys = false")
                .replace("compactAboveChars = 32767", "compactAboveChars = 0").replace("dropOversized = true", "dropOversized = false"));
        ConfigTracker.INSTANCE.reload(skillFixes);
        try {
            Map<String, String> sent = ConfigRegistry.getConfigSyncData();
            // Without qualification, the clashing configs go out under their shared short name
            // again.
            assertTrue(sent.containsKey("Skills"));
            assertTrue(sent.get("Commented").length() > 40_000);
            assertTrue(sent.containsKey("Huge"));
        } finally {
            // The original text is written back and reloaded even when an assertion fails.
            Files.writeString(skillFixes.getFullPath(), text);
            ConfigTracker.INSTANCE.reload(skillFixes);
        }
    }
}
