// Stand-in for Tensura's Gravity Manipulation: a press switches the holder's flight on or off,
// and forgetting the skill takes the flight away.
package io.github.manasmods.tensura.ability.skill.extra;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class GravityManipulationSkill extends Skill {
    public GravityManipulationSkill() {
        super(SkillType.EXTRA);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(entity instanceof Player player)) return;
        player.getAbilities().mayfly = !player.getAbilities().mayfly;
        player.getAbilities().flying = player.getAbilities().mayfly;
        player.onUpdateAbilities();
    }

    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player) || player.isCreative()) return;
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.onUpdateAbilities();
    }
}
