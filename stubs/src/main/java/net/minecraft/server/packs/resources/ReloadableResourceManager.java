// Stand-in for Minecraft's reloadable resource manager: the files under assets/ (client resources)
// or data/ (server data) of every loaded mod, a later mod's file over an earlier one's, and the
// listeners reloaded with them.
package net.minecraft.server.packs.resources;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.fml.loading.ModFile;

/**
 * Unlike Minecraft, whose reload takes executors and pack lists and runs its listeners
 * asynchronously, this stub reads each loaded mod's files directly and reloads every listener in
 * turn on the calling thread.
 */
public class ReloadableResourceManager implements ResourceManager {
    private final String directory;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    private Map<ResourceLocation, Resource> resources = Map.of();

    public ReloadableResourceManager(PackType type) {
        this.directory = type == PackType.CLIENT_RESOURCES ? "assets/" : "data/";
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Reads the mods' files again, then reloads every listener in the order they were added. */
    public void createReload() {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (ModFile file : Launcher.mods()) {
            String url = file.toml().toString();
            String root = url.substring(0, url.lastIndexOf("META-INF/"));
            for (String path : file.files()) {
                int slash = path.indexOf('/', directory.length());
                if (!path.startsWith(directory) || slash < 0) continue;
                ResourceLocation id = ResourceLocation.tryParse(path.substring(directory.length(), slash) + ":" + path.substring(slash + 1));
                if (id == null) continue;
                try {
                    found.put(id, new Resource(URI.create(root + path).toURL()));
                } catch (MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        resources = found;
        listeners.forEach(listener -> listener.reload(this));
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        return Optional.ofNullable(resources.get(id));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        resources.forEach((id, resource) -> {
            if (id.getPath().startsWith(path + "/") && filter.test(id)) out.put(id, resource);
        });
        return out;
    }
}
