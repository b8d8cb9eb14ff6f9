// Stand-in for Minecraft's world folder entries.
package net.minecraft.world.level.storage;

/**
 * Only three of the game's world folder entries are defined in this stub.
 */
public record LevelResource(String id) {
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata");
    public static final LevelResource LEVEL_DATA_FILE = new LevelResource("level.dat");
    public static final LevelResource ROOT = new LevelResource(".");

    public String getId() {
        return id;
    }
}
