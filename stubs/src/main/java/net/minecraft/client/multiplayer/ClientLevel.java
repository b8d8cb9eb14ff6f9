// Stand-in for Minecraft's client level.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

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

    /** The client knows no entity but its own player. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return players().stream().filter(type::isInstance).map(type::cast)
                .filter(entity -> box.contains(entity.position()) && filter.test(entity)).toList();
    }
}
