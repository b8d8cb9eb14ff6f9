// Stand-in for Foxablaze Ultimate's Veldora skill: the domain's thunderstorm sets the level's weather
// and its caster restores what it saw when the domain ends; the storm slash pins its caster in place
// and stops it when it ends.
package com.foxablazeultimate.ability.skill.veldora;

import com.foxablazeultimate.config.VeldoraConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class VeldoraSkill {
    public void startDomainThunderstorm(LivingEntity caster, CompoundTag persistent, VeldoraConfig.VeldoraSettings settings, int activeTicks) {
        if (!settings.domainThunderstormWeather || !(caster.level() instanceof ServerLevel level)) return;
        persistent.putString("VeldoraDomainWeatherLevel", level.dimension().location().toString());
        persistent.putBoolean("VeldoraDomainWeatherChanged", true);
        persistent.putBoolean("VeldoraDomainWeatherWasRaining", level.getLevelData().isRaining());
        persistent.putBoolean("VeldoraDomainWeatherWasThundering", level.getLevelData().isThundering());
        level.setWeatherParameters(0, activeTicks, true, true);
    }

    public void restoreDomainWeather(LivingEntity caster, CompoundTag persistent) {
        if (!persistent.getBoolean("VeldoraDomainWeatherChanged") || !(caster.level() instanceof ServerLevel level)) return;
        level.setWeatherParameters(0, 0, persistent.getBoolean("VeldoraDomainWeatherWasRaining"),
                persistent.getBoolean("VeldoraDomainWeatherWasThundering"));
        persistent.remove("VeldoraDomainWeatherLevel");
        persistent.remove("VeldoraDomainWeatherChanged");
        persistent.remove("VeldoraDomainWeatherWasRaining");
        persistent.remove("VeldoraDomainWeatherWasThundering");
    }

    public void lockSlashCaster(LivingEntity caster, CompoundTag persistent) {
        persistent.putBoolean("VeldoraSlashLocked", true);
        caster.setDeltaMovement(Vec3.ZERO);
    }

    public void finishSlash(LivingEntity caster, CompoundTag persistent) {
        persistent.remove("VeldoraSlashLocked");
        caster.setDeltaMovement(Vec3.ZERO);
    }
}
