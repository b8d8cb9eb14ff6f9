// Stand-in for NeoForge's server lifecycle hooks: before the server starts, the biome modifiers
// of the loaded mods (data/<ns>/neoforge/biome_modifier/*.json, decoded by the serializer their
// "type" names) are run over every biome.
package net.neoforged.neoforge.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.fml.loading.ModFile;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {
    }

    public static void handleServerAboutToStart(MinecraftServer server) {
        RegistryAccess access = server.overworld().registryAccess();
        // Modifiers come from the mods' jar entries, not from NeoForge's datapack registry, so
        // datapack modifiers are not applied.
        List<BiomeModifier> modifiers = biomeModifiers();
        Registry<Biome> biomes = access.registryOrThrow(Registries.BIOME);
        for (ResourceLocation id : biomes.keySet()) {
            biomes.getHolder(id).ifPresent(biome -> biome.value().modifiableBiomeInfo().applyBiomeModifiers(biome, modifiers, access));
        }
    }

    private static List<BiomeModifier> biomeModifiers() {
        List<BiomeModifier> modifiers = new ArrayList<>();
        for (ModFile file : Launcher.mods()) {
            for (String path : file.files()) {
                String[] parts = path.split("/");
                // Exactly five parts are required, so a file in a subfolder of biome_modifier is
                // skipped, though NeoForge's registry loading would include it.
                if (parts.length != 5 || !parts[0].equals("data") || !parts[2].equals("neoforge")
                        || !parts[3].equals("biome_modifier") || !parts[4].endsWith(".json")) continue;
                try (InputStream in = ServerLifecycleHooks.class.getClassLoader().getResourceAsStream(path)) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
                    MapCodec<? extends BiomeModifier> codec = NeoForgeRegistries.BIOME_MODIFIER_SERIALIZERS.get(type);
                    if (codec == null) throw new IllegalStateException("Unknown biome modifier type " + type + " in " + path);
                    modifiers.add(codec.decode(json));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return modifiers;
    }
}
