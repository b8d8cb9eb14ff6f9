// Stand-in for FML's mod file: one META-INF/neoforge.mods.toml with the mods and mixin configs it declares.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public record ModFile(URL toml, List<String> modIds, List<String> mixinConfigs) {

    public static final String TOML = "META-INF/neoforge.mods.toml";

    public static ModFile read(URL toml) {
        try (InputStream in = toml.openStream()) {
            Config config = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<String> ids = new ArrayList<>();
            List<String> mixins = new ArrayList<>();
            for (Config mod : config.<List<Config>>getOrElse("mods", List.of())) ids.add(mod.get("modId"));
            for (Config mixin : config.<List<Config>>getOrElse("mixins", List.of())) mixins.add(mixin.get("config"));
            return new ModFile(toml, List.copyOf(ids), List.copyOf(mixins));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Names of every class in the same jar or folder as the toml, in binary form (a.b.C). */
    public List<String> classNames() {
        return files().stream().filter(p -> p.endsWith(".class") && !p.endsWith("module-info.class"))
                .map(p -> p.substring(0, p.length() - 6).replace('/', '.')).toList();
    }

    /** Paths of every file in the same jar or folder as the toml, relative to it, sorted. */
    public List<String> files() {
        String url = toml.toString();
        String rootUrl = url.substring(0, url.lastIndexOf("META-INF/"));
        try {
            if (rootUrl.startsWith("jar:")) {
                try (FileSystem fs = FileSystems.newFileSystem(Path.of(URI.create(rootUrl.substring(4, rootUrl.indexOf("!/")))))) {
                    return list(fs.getPath("/"));
                }
            }
            return list(Path.of(URI.create(rootUrl)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> list(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).sorted().toList();
        }
    }
}
