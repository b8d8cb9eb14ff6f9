// Stand-in for TR Nightmare's ultimate skill config.
package com.github.hvnbael.trnightmare.config.ability.skill;

public final class NightmareUltSkillConfig {
    private NightmareUltSkillConfig() {
    }

    public static class AsrielDreemurr {
        public double awakenEpMultiplier = 5.0;
        public int fireMagicFireballs = 50;
    }

    public static class WorldMap {
        public double motionRange = 512.0;
        public double magiculePerBlockMotion = 1.0;
        public int rainMinArrows = 16;
        public int rainMaxArrows = 32;
        public int rainCooldown = 30;
        public int rainCooldownMastered = 20;
        public int mapChunkRadius = 64;
    }
}
