package com.chad.tensurarebalanced.skillnumbers;

import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbersClient;
import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.skillnumbers.net.SkillNumbersNetwork;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.config.api.ManasConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.DoubleSupplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * The numbers the Skill Numbers text is worked out from, looked up by key.
 *
 * <ul>
 * <li>{@link #cfg}: a value of another mod's skill config, "alias.Section.field". ManasCore
 * already syncs those configs, so on a client they hold the server's values.</li>
 * <li>{@link #ncfg}: this mod's numeric rule table (gates.toml, antiskill.toml). These files are
 * not synced, so the server sends the table at login ({@link #snapshot}), and a client that got
 * it reads the server's numbers instead of its own.</li>
 * </ul>
 * Every lookup gives null when the value cannot be shown.
 */
public final class ConfigValues {
    /**
     * The skill config class each key's first segment names. Only aliases whose class this
     * project already knows are listed; any other alias gives null.
     */
    private static final Map<String, String> SKILL_CONFIGS = Map.of(
            "mysticism_unique", "io.github.Memoires.mysticism.config.ability.skill.UniqueMysticismSkillConfig");

    /** Booleans count as 1 and 0; the touch cooldown is configured in ticks but shown in seconds. */
    private static final Map<String, DoubleSupplier> RULES = Map.of(
            "gates.sniperEnabled", () -> GatesConfig.sniperEnabled ? 1.0 : 0.0,
            "gates.sniperWindupTicks", () -> GatesConfig.sniperWindupTicks,
            "gates.sniperDamageMultiplier", () -> GatesConfig.sniperDamageMultiplier,
            "gates.sniperShotCooldownMultiplier", () -> GatesConfig.sniperShotCooldownMultiplier,
            "gates.sniperCooldownFraction", () -> GatesConfig.sniperCooldownFraction,
            "antiskill.touchCooldownSeconds", () -> AntiSkillConfig.touchCooldownTicks() / 20.0);

    private ConfigValues() {}

    /**
     * Walks the public fields of the registered config object, as the mixins read them
     * (config.Section.field). A mod that is absent, or a field that is missing or not a number,
     * gives null.
     */
    public static Double cfg(String key) {
        int dot = key.indexOf('.');
        String className = dot < 0 ? null : SKILL_CONFIGS.get(key.substring(0, dot));
        if (className == null) {
            return null;
        }
        try {
            Object node = ConfigRegistry.getConfig(Class.forName(className).asSubclass(ManasConfig.class));
            for (String field : key.substring(dot + 1).split("\\.")) {
                node = node == null ? null : node.getClass().getField(field).get(node);
            }
            return node instanceof Number number ? number.doubleValue() : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    /**
     * Once the server has sent its table, only the server's value counts, so a key it did not send
     * gives null rather than a local number that may differ.
     */
    public static Double ncfg(String key) {
        return SkillNumbersClient.received() != null ? sent(key) : local(key);
    }

    /** The value the connected server sent for this key, or null. */
    public static Double sent(String key) {
        SkillNumbersNetwork.ServerValues server = SkillNumbersClient.received();
        return server == null ? null : server.values().get(key);
    }

    /** This server's whole rule table, read now. */
    public static Map<String, Double> snapshot() {
        Map<String, Double> values = new HashMap<>();
        RULES.forEach((key, value) -> values.put(key, value.getAsDouble()));
        return values;
    }

    /**
     * A per-player value the client cannot see: the key is an attribute id (an element boost, the
     * magic cost multiplier), and the answer is the player's current value. An unknown key, or an
     * attribute the player does not have, gives null.
     */
    public static Double perPlayer(ServerPlayer player, String key) {
        ResourceLocation id = ResourceLocation.tryParse(key);
        if (id == null) {
            return null;
        }
        return BuiltInRegistries.ATTRIBUTE.getHolder(id)
                .map(player::getAttribute)
                .map(AttributeInstance::getValue)
                .orElse(null);
    }

    private static Double local(String key) {
        DoubleSupplier value = RULES.get(key);
        return value == null ? null : value.getAsDouble();
    }
}
