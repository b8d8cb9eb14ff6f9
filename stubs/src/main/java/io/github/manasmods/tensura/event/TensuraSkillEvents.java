// Stand-in for Tensura's skill events: a learning step (no listeners, so it passes) and a skill
// plunder, which listeners may refuse or change.
package io.github.manasmods.tensura.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;



import net.minecraft.world.entity.LivingEntity;

public final class TensuraSkillEvents {
    public static final SkillLearningEvent SKILL_LEARNING = (instance, entity, rarity, novelty, mastery) -> EventResult.pass();
    public static final Event<SkillPlunder> SKILL_PLUNDER = EventFactory.createEventResult();

    private TensuraSkillEvents() {
    }

    /** A learning step of a skill; listeners may change the mastery it ends at, or stop it. */
    @FunctionalInterface
    public interface SkillLearningEvent {
        EventResult learn(ManasSkillInstance instance, LivingEntity entity, int rarity, double novelty, Changeable<Double> mastery);
    }

    public interface SkillPlunder {
        EventResult plunder(LivingEntity target, LivingEntity plunderer, boolean random, Changeable<ManasSkill> skill);
    }
}
