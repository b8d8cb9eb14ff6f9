// Stand-in for Tensura's ability config (config/tensura/ability/ability_config.toml).
package io.github.manasmods.tensura.config.ability;

public class AbilityConfig {
    public final Learning Learning = new Learning();

    public static class Learning {
        /** Learning points a skill needs before it can be used; 0 skips the learning phase. */
        public int learningPointRequirement = 0;
    }
}
