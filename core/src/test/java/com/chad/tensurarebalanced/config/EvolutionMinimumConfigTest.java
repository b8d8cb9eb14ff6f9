/*
 * Checks per-race evolution minimum floors. Before any world loads, the built-in rows apply.
 * Starting a world reads the world's serverconfig file, which the test writes into the save folder
 * beforehand. The lich row in that file is exactly double its built-in pair, yet its floor stays
 * at the built-in value and the file is rewritten with that value. The human row is applied
 * exactly as written, and a race listed nowhere has no floor.
 */
package com.chad.tensurarebalanced.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class EvolutionMinimumConfigTest {

    @Test
    void worldEvolutionMinimumsApplyWithLegacyRowsMigrated() throws IOException {
        ResourceLocation lich = ResourceLocation.parse("ascension:lich");
        // Before a world is loaded the built-in rows apply.
        assertEquals(new EvolutionMinimumConfig.Floor(798000, 1482000), EvolutionMinimumConfig.floor(lich));

        // This path inside the "evolution" save must exist before the world of that name starts,
        // so the row changes are read on load.
        Path file = FMLPaths.GAMEDIR.get().resolve("saves/evolution/serverconfig/tensura_rebalanced-evolution.toml");
        Files.createDirectories(file.getParent());
        // Lich here is 1596000,2964000, twice the built-in 798000,1482000. Human is 10,20.
        Files.writeString(file, "enabled = true\nminimums = [\"ascension:lich=1596000,2964000\", \"tensura:human=10,20\"]\n");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.startSingleplayer("evolution", "Rimuru");
        try {
            assertEquals(new EvolutionMinimumConfig.Floor(798000, 1482000), EvolutionMinimumConfig.floor(lich));
            assertEquals(new EvolutionMinimumConfig.Floor(10, 20), EvolutionMinimumConfig.floor(ResourceLocation.parse("tensura:human")));
            // A race with no row returns null rather than a zero floor.
            assertNull(EvolutionMinimumConfig.floor(ResourceLocation.parse("ascension:dullahan")));
            // The file itself was rewritten to hold the built-in lich row.
            assertTrue(Files.readString(file).contains("ascension:lich=798000,1482000"));
        } finally {
            minecraft.leaveSingleplayer();
        }
    }
}
