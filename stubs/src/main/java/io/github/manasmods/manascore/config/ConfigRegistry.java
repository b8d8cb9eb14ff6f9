// Stand-in for ManasCore's config registry: one instance per config class.
package io.github.manasmods.manascore.config;

import io.github.manasmods.manascore.config.api.ManasConfig;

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
}
