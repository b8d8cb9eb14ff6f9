package com.chad.tensurarebalanced.defence;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.api.Skills;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

/**
 * Marks the entities whose Resistances are being converted by an awakening: between
 * {@link #begin} and {@link #end} (RaceHelper.awakening, or the conversion carried on after it by
 * {@link PostAwakeningConversion}), {@code evolveToNullification} knows it runs for an awakening,
 * so N2 can skip listed Resistances and D1 can record the Nullification forms it grants.
 *
 * <p>D1: when the outermost scope of an entity closes, every recorded form the entity now holds is
 * switched on, as if its holder had toggled it.
 */
public final class AwakeningScope {

    /** An open scope: how deeply it is nested, and the forms recorded in it. */
    private static final class Scope {
        private int depth;
        private final List<ManasSkill> granted = new ArrayList<>();
    }

    /**
     * By identity, so the server's entity never meets the client's copy of it in a singleplayer
     * game. Guarded by the class lock.
     */
    private static final Map<LivingEntity, Scope> OPEN = new IdentityHashMap<>();

    private AwakeningScope() {
    }

    /** Opens a scope for the entity; nested scopes close with the outermost one. */
    public static synchronized void begin(LivingEntity entity) {
        OPEN.computeIfAbsent(entity, ignored -> new Scope()).depth++;
    }

    /**
     * Closes a scope of the entity. Closing the outermost one switches on the recorded forms the
     * entity now holds; an awakening that did not grant a recorded form leaves nothing to switch.
     */
    public static void end(LivingEntity entity) {
        List<ManasSkill> granted;
        synchronized (AwakeningScope.class) {
            Scope scope = OPEN.get(entity);
            if (scope == null || --scope.depth > 0) return;
            OPEN.remove(entity);
            granted = scope.granted;
        }
        // Outside the lock: switching a skill on runs its own callbacks.
        if (granted.isEmpty()) return;
        Skills storage = SkillAPI.getSkillsFrom(entity);
        boolean changed = false;
        for (ManasSkill form : granted) {
            ManasSkillInstance instance = storage.getSkill(form).orElse(null);
            if (instance == null || instance.isToggled()) continue;
            instance.setToggled(true);
            instance.onToggleOn(entity);
            instance.markDirty();
            changed = true;
        }
        if (changed) storage.markDirty();
    }

    /** Whether an awakening scope is open for the entity. */
    public static synchronized boolean isAwakening(LivingEntity entity) {
        return OPEN.containsKey(entity);
    }

    /**
     * Records a Nullification form the entity did not hold when its Resistance began to evolve
     * inside the open scope. Outside a scope there is nothing to record it in.
     */
    public static synchronized void recordGranted(LivingEntity entity, ManasSkill form) {
        Scope scope = OPEN.get(entity);
        if (scope != null && !scope.granted.contains(form)) scope.granted.add(form);
    }
}
