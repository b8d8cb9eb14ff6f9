// Stand-in for Tensura's aspectual magic config.
package io.github.manasmods.tensura.config.ability.magic;

public class AspectualMagicConfig {
    public static class Antidote {
        /** Blocks to the looked-at target. */
        public double range = 10.0D;
    }
}
