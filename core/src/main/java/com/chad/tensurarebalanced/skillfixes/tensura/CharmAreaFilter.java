package com.chad.tensurarebalanced.skillfixes.tensura;

import io.github.manasmods.tensura.storage.TensuraStorages;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Which of the entities an area charm sweeps up it may charm. */
public final class CharmAreaFilter {
    private CharmAreaFilter() {
    }

    /**
     * Bewilder's area charm leaves the caster's allies and its own subordinates alone. The list
     * from the sweep is never changed; a new one is returned.
     */
    public static List<LivingEntity> bewilderArea(LivingEntity caster, Level level, List<LivingEntity> entities) {
        List<LivingEntity> targets = new ArrayList<>(entities.size());
        for (LivingEntity target : entities) {
            if (target == caster || caster.isAlliedTo(target)
                    || caster.getUUID().equals(TensuraStorages.getExistenceFrom(target).getPermanentOwner())) continue;
            targets.add(target);
        }
        return targets;
    }
}
