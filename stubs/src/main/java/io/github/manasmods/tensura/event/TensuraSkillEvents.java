// Stand-in for Tensura's skill events; the stand-in has no listeners, so each passes.
package io.github.manasmods.tensura.event;

import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraSkillEvents {
    public static final SkillLearningEvent SKILL_LEARNING = (instance, entity, rarity, novelty, mastery) -> EventResult.pass();

    private TensuraSkillEvents() {
    }

    /** A learning step of a skill; listeners may change the mastery it ends at, or stop it. */
    @FunctionalInterface
    public interface SkillLearningEvent {
        EventResult learn(ManasSkillInstance instance, LivingEntity entity, int rarity, double novelty, Changeable<Double> mastery);
    }
}
