// Stand-in for Tensura's aspectual magic config.
package io.github.manasmods.tensura.config.ability.magic;

public final class AspectualMagicConfig {
    private AspectualMagicConfig() {
    }

    public static class Antidote {
        /** How far the aimed target may be. */
        public double range = 10.0;
    }
}
