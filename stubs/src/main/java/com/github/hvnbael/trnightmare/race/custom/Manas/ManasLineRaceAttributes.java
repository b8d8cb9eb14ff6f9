// Stand-in for TR Nightmare's Manas-line race attributes (race.* layout): a config's bonuses to a race.
package com.github.hvnbael.trnightmare.race.custom.Manas;

import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ManasLineRaceAttributes {
    private ManasLineRaceAttributes() {
    }

    public static final class Bridge {
        private Bridge() {
        }

        public static void apply(DefaultRace race, RaceConfig.Default config) {
            race.addAttributeModifier(Attributes.ATTACK_SPEED, config.getAttackSpeed());
        }
    }
}
