// Stand-in for FML's game folders: the run folder is "run" or the host.run system property.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.util.function.Supplier;

public enum FMLPaths implements Supplier<Path> {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    @Override
    public Path get() {
        return Path.of(System.getProperty("host.run", "run")).toAbsolutePath().resolve(relative);
    }
}
