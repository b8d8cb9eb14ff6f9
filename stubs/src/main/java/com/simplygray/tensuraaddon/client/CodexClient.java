// Stand-in for Tensura Addon's Codex client: each press of the Codex key (Ctrl+L's L) opens the
// Codex screen on the next client tick.
package com.simplygray.tensuraaddon.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public final class CodexClient {
    public static final KeyMapping OPEN_CODEX = new KeyMapping("key.ascension.codex", GLFW.GLFW_KEY_L, "key.categories.ascension");

    private CodexClient() {
    }

    public static void onTick() {
        while (OPEN_CODEX.consumeClick()) Minecraft.getInstance().setScreen(new CodexScreen());
    }
}
