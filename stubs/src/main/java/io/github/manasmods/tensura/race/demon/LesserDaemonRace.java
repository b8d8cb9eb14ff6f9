// Stand-in for Tensura's Lesser Daemon race: born with flight, which its ability starts.
package io.github.manasmods.tensura.race.demon;

import io.github.manasmods.manascore.race.api.ManasRaceInstance;
import io.github.manasmods.tensura.race.template.DefaultRace;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LesserDaemonRace extends DefaultRace {
    public LesserDaemonRace() {
        super(20.0, 2.0);
    }

    @Override
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
    }
}
