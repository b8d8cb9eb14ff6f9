/*
 * Runs Start in standalone mode as a child JVM, with this JVM's java command and class path, and
 * requires exit code 0. It then takes the mod ids from every mod toml on the class path that is
 * not the core's. It checks that the child printed each one as a constructed mod, along with five
 * chosen mixin-to-target lines.
 */
package com.chad.tensurarebalance.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeSet;

import net.neoforged.fml.loading.ModFile;

import org.junit.jupiter.api.Test;

class StartTest {

    /** The standalone start, as its own process, constructs the entry class of every addon mod on the class path. */
    @Test
    void standaloneStartConstructsEveryAddon() throws IOException, InterruptedException {
        Process process = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(),
                "-cp", System.getProperty("java.class.path"), Start.class.getName(), "standalone")
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot stall on a full pipe. Stderr is
        // merged in, and the text becomes the failure message.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), out);

        TreeSet<String> addons = new TreeSet<>();
        for (URL toml : Collections.list(getClass().getClassLoader().getResources(ModFile.TOML))) {
            ModFile file = ModFile.read(toml);
            if (!file.modIds().contains("tensura_rebalance_core")) addons.addAll(file.modIds());
        }
        // Requiring at least seven ids means a class path that lost its addons cannot pass through
        // an empty loop.
        assertTrue(addons.size() >= 7, addons::toString);
        // The newline and two spaces match how Game indents each constructed mod.
        for (String addon : addons) assertTrue(out.contains("\n  " + addon + ": "), addon + " not constructed:\n" + out);
        assertTrue(out.contains("MixinGreatSagePublicSkillAnnouncements -> dev.dedek.greatsage.server.SkillAnnouncer"), out);
        assertTrue(out.contains("MixinDragonFireContact -> net.minecraft.world.level.block.BaseFireBlock"), out);
        assertTrue(out.contains("client.MixinCodexKey -> com.simplygray.tensuraaddon.client.CodexClient"), out);
        // The core is a library here, yet an addon's mixin into it applies.
        assertTrue(out.contains("MixinCultivationChannelCleanup -> com.chad.tensurarebalanced.manipulation.ManipulationChannels"), out);
        assertTrue(out.contains("MixinWaltherP99Item -> io.github.manasmods.tensura.item.weapon.ranged.WaltherP99Item"), out);
    }
}
