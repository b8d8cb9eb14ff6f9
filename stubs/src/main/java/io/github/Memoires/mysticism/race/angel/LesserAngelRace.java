// Stand-in for Mysticism's Lesser Angel race: born with flight, which its ability starts.
package io.github.Memoires.mysticism.race.angel;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LesserAngelRace extends DefaultRace {
    public LesserAngelRace() {
        super(20.0, 2.0);
    }

    @Override
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
    }
}
