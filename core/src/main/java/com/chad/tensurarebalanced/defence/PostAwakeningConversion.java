package com.chad.tensurarebalanced.defence;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.resist.ResistSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The awakening's Resistance-to-Nullification conversion, carried on after the awakening: a
 * True Demon Lord or True Hero who holds a learned Resistance whose Nullification form they lack
 * has it evolved the way the awakening would have.
 *
 * <p>Each conversion runs inside an {@link AwakeningScope}, so the awakening rules apply to it as
 * well: N2's skip list keeps listed Resistances as they are, and D1 records the forms granted.
 */
public final class PostAwakeningConversion {

    private PostAwakeningConversion() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> {
            // About once a second per player (every 20 of their own ticks). Players are the ones
            // who awaken and keep learning Resistances afterwards.
            if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 20 == 0) convert(player);
        });
    }

    private static void convert(LivingEntity entity) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (!existence.isTrueDemonLord() && !existence.isTrueHero()) return;
        var storage = SkillAPI.getSkillsFrom(entity);
        List<ManasSkillInstance> pending = new ArrayList<>();
        for (ManasSkillInstance instance : storage.getLearnedSkills()) {
            if (!(instance.getSkill() instanceof ResistSkill resist)
                    || resist.getResistType() == ResistSkill.ResistType.NULLIFICATION) continue;
            // Only Resistances the entity has actually acquired: one still being learned, or lent
            // for a while, is not converted.
            if (instance.getMastery() < 0.0 || instance.isTemporarySkill()) continue;
            ManasSkill form = ((NullificationFormAccess) resist).tensuraRebalanced$nullificationForm();
            // Resistances without a Nullification form, or whose form is already held, are done.
            if (form == null || storage.getSkill(form).isPresent()) continue;
            pending.add(instance);
        }
        // Collected first: evolving changes the learned set being walked above.
        if (pending.isEmpty()) return;
        AwakeningScope.begin(entity);
        try {
            for (ManasSkillInstance instance : pending) {
                ((ResistSkill) instance.getSkill()).evolveToNullification(instance, entity);
            }
        } finally {
            // Closed even when an evolution throws, so the entity is never left inside a scope.
            AwakeningScope.end(entity);
        }
    }
}
