// Stand-in for TR Nightmare's Hand of Creation (ability.* layout): held, it sizes the furnace from
// the user's max magicules and the configured percentage.
package com.github.hvnbael.trnightmare.ability.skill.extra;

import com.github.hvnbael.trnightmare.config.ability.skill.NightmareExtraSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.world.entity.LivingEntity;

public class HandOfCreationSkill {
    public static final NightmareExtraSkillConfig.HandOfCreation CONFIG = new NightmareExtraSkillConfig.HandOfCreation();

    public boolean onHeld(ManasSkillInstance instance, LivingEntity entity, int ticks, int mode) {
        instance.getOrCreateTag().putDouble("FurnaceMax", EnergyHelper.getMaxMagicule(entity) * CONFIG.furnaceMaxMpPercent);
        return true;
    }
}
