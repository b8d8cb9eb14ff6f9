// Stand-in for Tensura's Lesser Daemon race: born with wings, its ability switches flight.
package io.github.manasmods.tensura.race.demon;

import io.github.manasmods.manascore.race.api.ManasRace;
import io.github.manasmods.manascore.race.api.ManasRaceInstance;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LesserDaemonRace extends ManasRace {
    public void onActivateAbility(ManasRaceInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        player.getAbilities().mayfly = !player.getAbilities().mayfly;
        player.getAbilities().flying = player.getAbilities().mayfly;
        player.onUpdateAbilities();
    }
}
