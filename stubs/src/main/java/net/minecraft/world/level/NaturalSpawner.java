// Stand-in for Minecraft's natural spawner: the spawn state of a level's last spawn pass.
package net.minecraft.world.level;

public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    public static class SpawnState {
        private final int spawnableChunkCount;

        public SpawnState(int spawnableChunkCount) {
            this.spawnableChunkCount = spawnableChunkCount;
        }

        public int getSpawnableChunkCount() {
            return spawnableChunkCount;
        }
    }
}
