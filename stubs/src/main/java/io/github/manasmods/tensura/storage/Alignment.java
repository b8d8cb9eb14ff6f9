// Stand-in for Tensura's alignments and their EP gain multipliers.
package io.github.manasmods.tensura.storage;

public enum Alignment {
    GOOD(1.0, 1.2),
    NEUTRAL(1.0, 1.0),
    EVIL(1.2, 1.0);

    private final double magiculeGainMultiplier;
    private final double auraGainMultiplier;

    Alignment(double magiculeGainMultiplier, double auraGainMultiplier) {
        this.magiculeGainMultiplier = magiculeGainMultiplier;
        this.auraGainMultiplier = auraGainMultiplier;
    }

    public double getMagiculeGainMultiplier() {
        return magiculeGainMultiplier;
    }

    public double getAuraGainMultiplier() {
        return auraGainMultiplier;
    }
}
