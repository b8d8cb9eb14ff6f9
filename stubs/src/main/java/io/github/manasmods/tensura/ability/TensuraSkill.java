// Stand-in for Tensura's ability base.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class TensuraSkill extends ManasSkill {
    /** The ability config, config/tensura/ability/ability_config.toml. */
    public static final AbilityConfig BASE_CONFIG = new AbilityConfig();

    public static class AbilityConfig {
        public final Learning Learning = new Learning();

        public static class Learning {
            /** Learning points a newly acquired skill needs before it is usable; 0 skips the learning phase. */
            public int learningPointRequirement = 100;
        }
    }
}
