package com.chad.tensurarebalanced.skillfixes.tensura;

import com.chad.tensurarebalanced.util.ProtectedTargets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Which of the entities around a charm caster an area charm may reach. */
public final class CharmAreaFilter {

    private CharmAreaFilter() {
    }

    /**
     * Bewilder's area charm leaves alone every target protected from the caster (ProtectedTargets):
     * the caster itself, its own side and allies, and players out of play. A new list is returned, so
     * the search result itself is never changed.
     */
    public static List<LivingEntity> bewilderArea(LivingEntity caster, Level level, List<LivingEntity> nearby) {
        List<LivingEntity> kept = new ArrayList<>(nearby.size());
        for (LivingEntity entity : nearby) {
            if (!ProtectedTargets.isProtected(caster, entity)) kept.add(entity);
        }
        return kept;
    }
}
