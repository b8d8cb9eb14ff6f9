// Stand-in for Minecraft's chat style: here only its colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final ChatFormatting color;

    private Style(ChatFormatting color) {
        this.color = color;
    }

    public Style withColor(ChatFormatting color) {
        return new Style(color);
    }
}
