// Stand-in for Tensura's evolution requirements.
package io.github.manasmods.tensura.race.template;

public interface EvolutionRequirement {
    /** Reaching this much EP. */
    record EPRequirement(double ep) implements EvolutionRequirement {
    }
}
