// Stand-in for TR Nightmare's default race (race.* layout): its own bonuses from the race config.
package com.github.hvnbael.trnightmare.race;

import io.github.manasmods.tensura.config.race.RaceConfig;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.world.entity.ai.attributes.Attributes;

public class NightmareDefaultRace extends DefaultRace {
    public NightmareDefaultRace(RaceConfig.Default config) {
        super(config);
    }

    @Override
    public void applyDefaultAttributeModifiers() {
        addAttributeModifier(Attributes.ATTACK_SPEED, config.getAttackSpeed());
    }
}
