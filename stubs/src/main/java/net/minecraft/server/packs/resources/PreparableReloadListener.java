// Stand-in for Minecraft's reload listener: anything the resource manager reloads; here at once,
// on the reloading thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
