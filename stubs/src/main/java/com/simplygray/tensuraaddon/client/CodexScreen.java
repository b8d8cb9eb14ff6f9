// Stand-in for Tensura Addon's Codex screen.
package com.simplygray.tensuraaddon.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CodexScreen extends Screen {
    public CodexScreen() {
        super(Component.translatable("ascension.codex"));
    }
}
