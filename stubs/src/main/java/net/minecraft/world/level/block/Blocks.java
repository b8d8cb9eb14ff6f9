// Stand-in for Minecraft's blocks.
package net.minecraft.world.level.block;

public final class Blocks {
    /**
     * An unregistered plain Block; Minecraft's air is a registered AirBlock.
     */
    public static final Block AIR = new Block();
    public static final Block FIRE = new FireBlock();

    private Blocks() {
    }
}
