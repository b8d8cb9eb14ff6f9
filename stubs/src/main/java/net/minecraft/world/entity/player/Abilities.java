// Stand-in for Minecraft's player abilities: whether the player may fly and is flying.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean mayfly;
    public boolean flying;
}
