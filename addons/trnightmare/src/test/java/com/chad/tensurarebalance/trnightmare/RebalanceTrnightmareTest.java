/*
 * Two integration tests run against the started game. The first checks that the addon's entrypoint
 * was constructed and that exactly 34 of its mixins were applied. It then confirms that opening a
 * singleplayer world loads both server configs and writes them as files. The second drives the
 * Nightmare Utils spawn profile file through common setup and checks which profiles survive. Both
 * share the global loader, config directory and Minecraft instance.
 */
package com.chad.tensurarebalance.trnightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalance.trnightmare.entrypoint.RebalanceTrnightmare;
import com.chad.tensurarebalance.trnightmare.possession.BodyDoubleConfig;
import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimeConfig;

import dev.shadowako.nightmareutils.config.SpawnProfileConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.Launcher;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;

class RebalanceTrnightmareTest {

    @Test
    void startsWithEveryMixinAppliedAndWritesItsConfigsIntoTheWorld() throws IOException {
        // Entries in the constructed list take the form "modid: class name", so this checks the
        // entrypoint was built under the id tensura_nightmares_rebalanced.
        assertTrue(ModLoader.constructed().contains("tensura_nightmares_rebalanced: " + RebalanceTrnightmare.class.getName()));
        // audit() makes Mixin load every target class, so mixins on classes not yet loaded are
        // counted too.
        MixinEnvironment.getCurrentEnvironment().audit();
        Map<String, Set<String>> applied = Launcher.loader().applied();
        Set<String> ours = new TreeSet<>();
        applied.forEach((mixin, targets) -> {
            // Only names under the addon's mixin package count, and targets are ignored, so a
            // mixin applied to several classes counts once.
            if (mixin.startsWith("com.chad.tensurarebalance.trnightmare.mixin.")) ours.add(mixin);
        });
        // Adding or removing a mixin in that package means changing 34; on failure the message
        // lists the names found, sorted by the TreeSet.
        assertEquals(34, ours.size(), ours::toString);

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.startSingleplayer("trnightmare", "Rimuru");
        // Server configs are per world, in serverconfig/tensura_nightmares_rebalanced under the
        // world folder.
        Path folder = minecraft.getSingleplayerServer().getWorldPath(LevelResource.ROOT).resolve("serverconfig/tensura_nightmares_rebalanced");
        assertTrue(BodyDoubleConfig.SPEC.isLoaded() && SpacetimeConfig.SPEC.isLoaded());
        assertTrue(Files.isRegularFile(folder.resolve("body_double.toml")) && Files.isRegularFile(folder.resolve("spacetime.toml")));
        // Leaving frees the client so the next test can start its own world.
        minecraft.leaveSingleplayer();
    }

    @Test
    void stockSpawnProfileLosesItsRandomSpellWildcardAndKeepsCustomProfiles() throws IOException {
        Path file = FMLPaths.CONFIGDIR.get().resolve("nightmareutils/spawn_profiles.json");
        // Deleting first makes loadOrCreate write the stock contents afresh, whatever an earlier
        // run left.
        Files.deleteIfExists(file);
        // Nightmare Utils writes its stock file; a server adds a profile of its own.
        SpawnProfileConfig.loadOrCreate();
        // The skeleton profile comes from the stock file and serves as the marker of stock
        // content.
        assertNotNull(SpawnProfileConfig.profile("minecraft:skeleton"));
        // The first "{" is the object's opening brace, so the zombie entry is inserted before the
        // stock entries, e.g. {"minecraft:skeleton"… becomes {"minecraft:zombie":
        // {…},"minecraft:skeleton"….
        Files.writeString(file, Files.readString(file).replaceFirst("\\{", "{\"minecraft:zombie\": {\"spells\": [\"trnightmare:fireball\"]},"));

        // Common setup is where the file is rewritten: afterwards the stock skeleton profile is
        // gone and the custom zombie profile is kept.
        ModLoader.postModBus(new FMLCommonSetupEvent());
        assertNull(SpawnProfileConfig.profile("minecraft:skeleton"));
        assertNotNull(SpawnProfileConfig.profile("minecraft:zombie"));

        // A wildcard the server turned off is its own, and stays.
        Files.writeString(file, "{\"*\": {\"randomSpells\": false}}");
        ModLoader.postModBus(new FMLCommonSetupEvent());
        // The comparison is on the exact text, so the file must not even be reformatted.
        assertEquals("{\"*\": {\"randomSpells\": false}}", Files.readString(file));
    }
}
