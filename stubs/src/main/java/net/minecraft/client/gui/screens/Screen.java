// Stand-in for Minecraft's screen: a titled screen the client shows.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }
}
