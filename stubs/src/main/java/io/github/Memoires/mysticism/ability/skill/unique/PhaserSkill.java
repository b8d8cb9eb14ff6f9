// Stand-in for Mysticism's Phaser: slot 2 makes the user intangible unless the skill is overused,
// and starts no cooldown.
package io.github.Memoires.mysticism.ability.skill.unique;

import io.github.Memoires.mysticism.effect.ability.IntangibleEffect;
import io.github.Memoires.mysticism.util.TimerUtils;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class PhaserSkill {
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int modeID, int slot) {
        if (slot == 2 && !checkOveruse(instance)) entity.addEffect(new MobEffectInstance(IntangibleEffect.INTANGIBLE, 200, 0));
    }

    /** More than three uses under the one overuse timer is overuse. */
    public boolean checkOveruse(ManasSkillInstance instance) {
        return TimerUtils.getOrCreateTimer("phaser_overuse").use() > 3;
    }
}
