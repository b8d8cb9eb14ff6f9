// Stand-in for Minecraft's pack: a folder of data or resources, with its place in the order.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

public record Pack(ResourceLocation location, PackType type, Component title, PackSource source, boolean alwaysActive, Position position) {
    public enum Position {
        TOP,
        BOTTOM
    }
}
