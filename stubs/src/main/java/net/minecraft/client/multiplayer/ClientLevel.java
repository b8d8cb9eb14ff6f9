// Stand-in for Minecraft's client level.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final GameRules gameRules = new GameRules();

    public ClientLevel() {
        super(Level.OVERWORLD, true);
    }

    @Override
    public GameRules getGameRules() {
        return gameRules;
    }

    @Override
    public List<LocalPlayer> players() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? List.of() : List.of(player);
    }
}
