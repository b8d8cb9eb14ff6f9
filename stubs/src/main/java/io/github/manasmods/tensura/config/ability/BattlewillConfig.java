// Stand-in for Tensura's battlewill config.
package io.github.manasmods.tensura.config.ability;

public final class BattlewillConfig {
    private BattlewillConfig() {
    }

    public static class RoaringLionPunch {
        /** Aura one punch pours, unmastered and mastered. */
        public double maxAuraUsed = 1000.0;
        public double maxAuraUsedMastered = 2000.0;
        /** The most aura a punch may pour, as a share of Max Aura. */
        public double maxAuraMultiplier = 0.01;
    }
}
