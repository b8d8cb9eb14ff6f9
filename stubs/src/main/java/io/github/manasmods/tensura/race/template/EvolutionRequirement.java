// Stand-in for Tensura's race evolution requirements.
package io.github.manasmods.tensura.race.template;

public interface EvolutionRequirement {
    /** At least this much EP. */
    record EPRequirement(double minimum) implements EvolutionRequirement {
    }
}
