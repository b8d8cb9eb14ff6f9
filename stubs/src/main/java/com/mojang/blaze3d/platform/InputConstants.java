// Stand-in for Minecraft's input constants: a keyboard key by its GLFW key code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    public static Key getKey(int keyCode, int scanCode) {
        return new Key(keyCode);
    }

    public record Key(int getValue) {
    }
}
