// Stand-in for ManasCore's config registry: one instance per config class; the @SyncToClient ones
// are sent to joining players as TOML text keyed by short class name.
package io.github.manasmods.manascore.config;

import com.electronwill.nightconfig.toml.TomlWriter;

import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.SyncToClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigRegistry {
    private static final Map<Class<?>, ManasConfig> CONFIGS = new LinkedHashMap<>();

    private ConfigRegistry() {
    }

    public static synchronized <T extends ManasConfig> T register(T config) {
        CONFIGS.put(config.getClass(), config);
        return config;
    }

    public static synchronized <T extends ManasConfig> T getConfig(Class<T> type) {
        return type.cast(CONFIGS.get(type));
    }

    /** Every synced config's text, as the server sends it to a joining player. */
    public static synchronized Map<String, String> getConfigSyncData() {
        Map<String, String> data = new HashMap<>();
        CONFIGS.forEach((type, config) -> putSyncData(data, type, config));
        return data;
    }

    /** One config's text, as sent when that config changes. */
    public static synchronized Map<String, String> getConfigSyncData(Class<? extends ManasConfig> type) {
        Map<String, String> data = new HashMap<>();
        putSyncData(data, type, CONFIGS.get(type));
        return data;
    }

    /** On the client: loads each synced config from the entry under its short class name. */
    public static synchronized void loadConfigSyncData(Map<String, String> syncData) {
        CONFIGS.forEach((type, config) -> {
            String text = type.isAnnotationPresent(SyncToClient.class) ? syncData.get(type.getSimpleName()) : null;
            if (text != null) config.loadFromString(text);
        });
    }

    private static void putSyncData(Map<String, String> data, Class<?> type, ManasConfig config) {
        if (config == null || config.getConfig() == null || !type.isAnnotationPresent(SyncToClient.class)) return;
        data.put(type.getSimpleName(), new TomlWriter().writeToString(config.getConfig()));
    }
}
