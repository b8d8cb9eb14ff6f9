// Stand-in for Minecraft's registry access: the built-in registries and the data-driven damage
// types (vanilla's, plus data/<ns>/damage_type/*.json in the loaded mods' files).
package net.minecraft.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.fml.loading.ModFile;

public final class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    /**
     * Only these vanilla damage types are registered here; the game's registry also holds others,
     * such as cactus and starve.
     */
    private static final String[] VANILLA_DAMAGE = {"in_fire", "on_fire", "lava", "in_wall", "drown", "fall", "freeze",
            "generic", "magic", "mob_attack", "mob_projectile", "player_attack", "lightning_bolt", "explosion", "generic_kill"};
    private Registry<DamageType> damageTypes;
    private Registry<Enchantment> enchantments;

    private RegistryAccess() {
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        if (key.equals(Registries.DAMAGE_TYPE)) return (Registry<T>) damageTypes();
        if (key.equals(Registries.ENCHANTMENT)) return (Registry<T>) enchantments();
        Registry<T> registry = BuiltInRegistries.lookup((ResourceKey<? extends Registry<T>>) key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return registry;
    }

    /** The data-driven enchantments: vanilla's Feather Falling, 3 protection points per level against falls. */
    private Registry<Enchantment> enchantments() {
        if (enchantments != null) return enchantments;
        enchantments = new MappedRegistry<>(Registries.ENCHANTMENT);
        enchantments.add(Enchantments.FEATHER_FALLING.location(), new Enchantment(DamageTypes.FALL, 3.0F));
        return enchantments;
    }

    private Registry<DamageType> damageTypes() {
        if (damageTypes != null) return damageTypes;
        damageTypes = new MappedRegistry<>(Registries.DAMAGE_TYPE);
        for (String name : VANILLA_DAMAGE) damageTypes.add(ResourceLocation.withDefaultNamespace(name), new DamageType(name));
        for (ModFile file : Launcher.mods()) {
            for (String path : file.files()) {
                String[] parts = path.split("/");
                // Only files lying directly in a damage_type folder are read; the game also loads
                // those in its subfolders, giving ids with slashes.
                if (parts.length != 4 || !parts[0].equals("data") || !parts[2].equals("damage_type") || !parts[3].endsWith(".json")) continue;
                try (InputStream in = RegistryAccess.class.getClassLoader().getResourceAsStream(path)) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    damageTypes.add(ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5)),
                            new DamageType(json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.1F));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return damageTypes;
    }
}
