// Stand-in for Minecraft's local player: the messages it was shown, in order.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    private final List<Component> shown = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public List<Component> shown() {
        return List.copyOf(shown);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // actionBar is ignored: chat and action-bar messages land in the same list.
        shown.add(message);
    }
}
