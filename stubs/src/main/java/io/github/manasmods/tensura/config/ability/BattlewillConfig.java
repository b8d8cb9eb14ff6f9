// Stand-in for Tensura's battlewill config.
package io.github.manasmods.tensura.config.ability;

public class BattlewillConfig {
    public static class RoaringLionPunch {
        /** Aura one press pours in, unmastered and mastered. */
        public double maxAuraUsed = 1000.0D;
        public double maxAuraUsedMastered = 2000.0D;
        /** The pour never exceeds this share of the user's max aura. */
        public double maxAuraMultiplier = 0.5D;
    }
}
