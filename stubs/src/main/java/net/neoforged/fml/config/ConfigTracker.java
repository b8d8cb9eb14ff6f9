// Stand-in for FML's config tracker: loads each registered config from its TOML file (writing
// the defaults where it is missing or a value is invalid) and tells the mod through its bus.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.event.config.ModConfigEvent;

public final class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();
    private final List<Path> written = new ArrayList<>();

    public void track(ModConfig config) {
        // The host refuses a file that another registration already claimed, by whichever mod.
        if (configs.stream().anyMatch(tracked -> tracked.getFileName().equals(config.getFileName()))) {
            throw new IllegalStateException("Config conflict detected: " + config.getFileName() + " is registered twice");
        }
        configs.add(config);
    }

    public List<ModConfig> configs() {
        return List.copyOf(configs);
    }

    /** Files written with defaults or corrected values, in order. */
    public List<Path> written() {
        return List.copyOf(written);
    }

    public void loadConfigs(ModConfig.Type type, Path folder) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            config.fullPath = folder.resolve(config.getFileName());
            if (config.getSpec().load(config.fullPath)) written.add(config.fullPath);
            config.container().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /** Reads the file again, as the host's file watcher does when it changes. */
    public void reload(ModConfig config) {
        if (config.getSpec().load(config.fullPath)) written.add(config.fullPath);
        config.container().getEventBus().post(new ModConfigEvent.Reloading(config));
    }

    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : configs) {
            if (config.getType() != type || !config.getSpec().isLoaded()) continue;
            config.getSpec().unload();
            config.container().getEventBus().post(new ModConfigEvent.Unloading(config));
        }
    }
}
