/*
 * Scripts one session in the host loader and prints each stage under a heading, between two "==
 * <mode>" banner lines. It first reports what loading produced: constructed mods, then mixins
 * grouped by the config whose package holds them, then payload channels. Then it starts a world,
 * lists the root commands, ticks both sides, leaves, and reports config files written, packets
 * sent to the player and the server's tick count. The player and server are read after leaving,
 * from references taken while the world was up.
 */
package com.chad.tensurarebalance.example;

import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.mixin.MixinEnvironment;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.fml.loading.ModFile;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Runs inside the host loader once the mods are loaded: one singleplayer session in which a player
 * logs in, the game ticks for a second, the player logs out and the server stops. Prints what the
 * host saw.
 */
public final class Game {

    private Game() {
    }

    public static void main(String[] args) {
        // args[0] is the mode label Start passes; it appears in both banner lines.
        System.out.println("== " + args[0] + " start");
        System.out.println("Mods constructed:");
        ModLoader.constructed().forEach(mod -> System.out.println("  " + mod));

        // The host loads every class the mixins target, so each mixin shows whether it applies.
        MixinEnvironment.getCurrentEnvironment().audit();
        Map<String, Set<String>> applied = Launcher.loader().applied();
        System.out.println("Mixins applied:");
        for (ModFile file : Launcher.mods()) {
            for (String config : file.mixinConfigs()) {
                // The trailing dot keeps a package that merely begins with the same text from
                // matching. Cutting the prefix leaves subpackages in the name, so
                // <pkg>.client.MixinCodexKey prints as client.MixinCodexKey.
                String pkg = mixinPackage(config) + ".";
                System.out.println("  " + config);
                applied.forEach((mixin, targets) -> {
                    if (mixin.startsWith(pkg)) System.out.println("    " + mixin.substring(pkg.length()) + " -> " + String.join(", ", targets));
                });
            }
        }
        System.out.println("Payload channels:");
        NetworkRegistry.channels().forEach(channel -> System.out.println("  " + channel));

        Minecraft minecraft = Minecraft.getInstance();
        ServerPlayer player = minecraft.startSingleplayer("example", "Rimuru");
        MinecraftServer server = minecraft.getSingleplayerServer();
        System.out.println("Commands registered:");
        server.getCommands().getDispatcher().getRoot().getChildren().forEach(command -> System.out.println("  /" + command.getName()));
        // Twenty ticks make the one second of play, with the server ticking before the client in
        // each.
        for (int tick = 0; tick < 20; tick++) {
            server.tickServer();
            minecraft.tick();
        }
        minecraft.leaveSingleplayer();

        System.out.println("Config files written:");
        ConfigTracker.INSTANCE.written().forEach(file -> System.out.println("  " + file));
        System.out.println("Sent to " + player.getName().getString() + ":");
        player.connection.sent().forEach(packet -> System.out.println("  " + packet));
        System.out.println("== " + args[0] + " stopped after " + server.getTickCount() + " ticks");
    }

    private static String mixinPackage(String config) {
        // A config missing from the class path gives a null stream, which InputStreamReader
        // rejects with a NullPointerException.
        try (Reader in = new InputStreamReader(Game.class.getClassLoader().getResourceAsStream(config), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("package").getAsString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
