// Stand-in for Minecraft's keyboard handler: Esc in the game window pauses the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (window != minecraft.getWindow().getWindow()) return;
        if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS) minecraft.pauseGame();
        // A pressed key clicks the key mapping bound to it.
        if (action == GLFW.GLFW_PRESS) KeyMapping.click(InputConstants.getKey(key, scanCode));
    }
}
