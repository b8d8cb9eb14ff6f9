/*
 * Checks that the combined mod starts correctly. It confirms both mod entries are constructed,
 * each common config file is written to the config folder, and a gates value is baked into a
 * static field. It also checks that the SERVER config is loaded and written into the world on
 * start, and that every network channel is registered. A second test edits the gates file on disk,
 * reloads it to show the baked value follows the file, then writes the original text back and
 * reloads again.
 */
package com.chad.tensurarebalanced;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.chad.tensurarebalanced.config.EvolutionMinimumConfig;
import com.chad.tensurarebalanced.config.GatesConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

class RebalanceCoreTest {

    @Test
    void combinedModStartsWithItsConfigsAndChannels() throws IOException {
        // Constructed mods are listed as "modid: class name"; the rebalanced mod is matched by its
        // prefix alone.
        assertTrue(ModLoader.constructed().contains("tensura_rebalance_core: " + RebalanceCore.class.getName()));
        assertTrue(ModLoader.constructed().stream().anyMatch(mod -> mod.startsWith("tensura_rebalanced: ")));

        Path folder = FMLPaths.CONFIGDIR.get().resolve("tensura_rebalanced");
        // Twelve config names, each expected as a .toml file in the tensura_rebalanced folder.
        for (String name : List.of("population", "defence", "skillnumbers", "gates", "antiskill", "progression",
                "skillfixes", "environment", "server_progression", "manipulation", "world", "party")) {
            assertTrue(Files.isRegularFile(folder.resolve(name + ".toml")), name);
        }
        // 30 is the baked default that the reload test below edits.
        assertEquals(30, GatesConfig.sniperWindupTicks);

        // SERVER configs are written into the world when the server starts.
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.startSingleplayer("core", "Rimuru");
        // The evolution config is a SERVER config, so it only loads once a world starts.
        assertTrue(EvolutionMinimumConfig.SPEC.isLoaded());
        assertTrue(Files.isRegularFile(minecraft.getSingleplayerServer().getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT)
                .resolve("serverconfig/tensura_rebalanced-evolution.toml")));
        minecraft.leaveSingleplayer();

        // Each channel must be registered under the tensura_rebalanced namespace.
        for (String channel : List.of("appraisal_request", "appraisal_response", "boss_markers", "creative_availability",
                "ep_on_kill_request", "ep_on_kill_response", "skill_numbers_value", "skill_numbers_value_request", "skill_numbers_values")) {
            assertTrue(NetworkRegistry.has(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("tensura_rebalanced", channel)), channel);
        }
    }

    @Test
    void editedGatesFileIsBakedOnReload() throws IOException {
        // The tracked config is found by its spec object, so the right file path is used for the
        // edit.
        ModConfig gates = ConfigTracker.INSTANCE.configs().stream().filter(config -> config.getSpec() == GatesConfig.SPEC).findFirst().orElseThrow();
        String text = Files.readString(gates.getFullPath());
        // The edit only happens if the file contains exactly "windupTicks = 30"; otherwise the
        // text is unchanged and the assertion below fails.
        Files.writeString(gates.getFullPath(), text.replace("windupTicks = 30", "windupTicks = 12"));
        ConfigTracker.INSTANCE.reload(gates);
        assertEquals(12, GatesConfig.sniperWindupTicks);
        // The original text is written back and reloaded so later tests read 30 again.
        Files.writeString(gates.getFullPath(), text);
        ConfigTracker.INSTANCE.reload(gates);
    }
}
