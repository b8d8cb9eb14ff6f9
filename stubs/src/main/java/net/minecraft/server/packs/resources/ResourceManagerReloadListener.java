// Stand-in for Minecraft's reload listener that rereads the resource manager in one step.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    @Override
    default void reload(ResourceManager manager) {
        onResourceManagerReload(manager);
    }

    void onResourceManagerReload(ResourceManager manager);
}
