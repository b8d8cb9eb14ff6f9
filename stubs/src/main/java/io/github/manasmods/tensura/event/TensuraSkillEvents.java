// Stand-in for Tensura's skill events: a skill plunder, which listeners may refuse or change.
package io.github.manasmods.tensura.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.architectury.event.EventResult;

import io.github.manasmods.manascore.network.api.util.Changeable;
import io.github.manasmods.manascore.skill.api.ManasSkill;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraSkillEvents {
    public static final Event<SkillPlunder> SKILL_PLUNDER = EventFactory.createEventResult();

    private TensuraSkillEvents() {
    }

    public interface SkillPlunder {
        EventResult plunder(LivingEntity target, LivingEntity plunderer, boolean random, Changeable<ManasSkill> skill);
    }
}
