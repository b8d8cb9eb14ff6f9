// Stand-in for Minecraft's chat formatting codes: the colours the project styles text with.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    GRAY
}
