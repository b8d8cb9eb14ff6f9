// Stand-in for Minecraft's system chat packet: a message for chat or the action bar (overlay).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSystemChatPacket(Component content, boolean overlay) {
    @Override
    public String toString() {
        return (overlay ? "[action bar] " : "[chat] ") + content.getString();
    }
}
