// Stand-in for Minecraft's pack sources.
package net.minecraft.server.packs.repository;

public enum PackSource {
    DEFAULT,
    BUILT_IN,
    FEATURE,
    WORLD,
    SERVER
}
