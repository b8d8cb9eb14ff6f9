// Stand-in for Minecraft's text style: the colour of a component's text.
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
