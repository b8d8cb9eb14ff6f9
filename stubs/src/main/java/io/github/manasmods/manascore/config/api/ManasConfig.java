// Stand-in for ManasCore's config base: a config object whose public fields are its values.
package io.github.manasmods.manascore.config.api;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

public abstract class ManasConfig {
    private CommentedConfig config;

    /** The loaded TOML values with their comments; null until loaded. */
    public CommentedConfig getConfig() {
        return config;
    }

    /** Loads the values from TOML text (its file, or a server's sync). */
    public void loadFromString(String toml) {
        config = new TomlParser().parse(toml);
    }
}
