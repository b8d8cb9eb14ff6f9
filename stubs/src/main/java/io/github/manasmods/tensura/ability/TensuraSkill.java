// Stand-in for Tensura's ability base.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.world.entity.player.Player;

public class TensuraSkill extends ManasSkill {
    /** Whether the player may gain this skill now; skills with a requirement override it. */
    public boolean checkAcquiringRequirement(Player player, double newEP) {
        return false;
    }
}
