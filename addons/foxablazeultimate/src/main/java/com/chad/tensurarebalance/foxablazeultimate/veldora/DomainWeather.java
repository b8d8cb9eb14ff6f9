/*
 * Holds one snapshot of each server level's weather while any caster's thunderstorm is active.
 * begin takes the snapshot on the first cast in a level, adds the caster's UUID, copies the
 * snapshot into the caster's persistent tag, and forces thunder. end removes the UUID and restores
 * the snapshot only once no UUIDs remain. The tag copy covers the case where the map no longer has
 * the level, such as after a restart. It also clears the caster's keys.
 */
package com.chad.tensurarebalance.foxablazeultimate.veldora;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.ServerLevelData;

public final class DomainWeather {

    /**
     * Weak keys let an entry go once nothing else holds its ServerLevel.
     */
    private static final WeakHashMap<ServerLevel, State> STATES = new WeakHashMap<>();

    private static final class State {
        final boolean rain;
        final boolean thunder;
        final int clearTime;
        final int rainTime;
        final int thunderTime;
        /**
         * A set, so one caster beginning twice counts as one owner.
         */
        final Set<UUID> owners = new HashSet<>();

        /**
         * Reads the level's weather as it is at the first begin in that level.
         */
        State(ServerLevel level) {
            ServerLevelData data = (ServerLevelData) level.getLevelData();
            rain = data.isRaining();
            thunder = data.isThundering();
            clearTime = data.getClearWeatherTime();
            rainTime = data.getRainTime();
            thunderTime = data.getThunderTime();
        }
    }

    private DomainWeather() {}

    public static void begin(LivingEntity caster, CompoundTag persistent, int activeTicks) {
        if (!(caster.level() instanceof ServerLevel level)) return;
        // computeIfAbsent keeps the first snapshot. A second caster therefore reuses the pre-storm
        // weather and never records the storm as "previous".
        State state = STATES.computeIfAbsent(level, State::new);
        state.owners.add(caster.getUUID());

        // The dimension id lets end find this level again from the tag alone.
        persistent.putString("VeldoraDomainWeatherLevel", level.dimension().location().toString());
        persistent.putBoolean("VeldoraDomainWeatherChanged", true);
        persistent.putBoolean("VeldoraDomainWeatherWasRaining", state.rain);
        persistent.putBoolean("VeldoraDomainWeatherWasThundering", state.thunder);
        persistent.putInt("trbWeatherClear", state.clearTime);
        persistent.putInt("trbWeatherRain", state.rainTime);
        persistent.putInt("trbWeatherThunder", state.thunderTime);

        // Clear time 0 and at least 20 ticks of rain and thunder. For example, activeTicks 5 gives
        // 20, and 300 gives 300.
        level.setWeatherParameters(0, Math.max(20, activeTicks), true, true);
    }

    /**
     * Returns true when the tag carried the changed flag and the level was found, whether or not
     * the weather was restored. It returns false when nothing was handled, so the caller can fall
     * back.
     */
    public static boolean end(LivingEntity caster, CompoundTag persistent) {
        if (!persistent.getBoolean("VeldoraDomainWeatherChanged")) return false;
        ResourceLocation id = ResourceLocation.tryParse(
                persistent.getString("VeldoraDomainWeatherLevel"));
        MinecraftServer server = caster.getServer();
        // An unparseable id or an entity without a server leaves the tag untouched and reports
        // nothing was handled.
        if (id == null || server == null) return false;
        ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level == null) return false;

        State state = STATES.get(level);
        if (state != null) state.owners.remove(caster.getUUID());

        // Restore only once no other owner holds the weather in this level.
        if (state == null || state.owners.isEmpty()) {
            // With no entry in the map, each value comes from the caster's tag copy. Otherwise it
            // comes from the shared snapshot.
            boolean rain = state == null
                    ? persistent.getBoolean("VeldoraDomainWeatherWasRaining") : state.rain;
            boolean thunder = state == null
                    ? persistent.getBoolean("VeldoraDomainWeatherWasThundering") : state.thunder;
            int clear = state == null ? persistent.getInt("trbWeatherClear") : state.clearTime;
            int rainTime = state == null ? persistent.getInt("trbWeatherRain") : state.rainTime;
            int thunderTime = state == null
                    ? persistent.getInt("trbWeatherThunder") : state.thunderTime;
            // setWeatherParameters sets the thunder timer to the rain value, so the saved thunder
            // timer is written back on the next line.
            level.setWeatherParameters(clear, rainTime, rain, thunder);
            ((ServerLevelData) level.getLevelData()).setThunderTime(thunderTime);
            // Removing the entry means a later begin takes a fresh snapshot.
            STATES.remove(level);
        }

        // The caster's keys are removed even when other owners keep the storm, so a second end for
        // this caster returns false.
        persistent.remove("VeldoraDomainWeatherChanged");
        persistent.remove("VeldoraDomainWeatherLevel");
        persistent.remove("VeldoraDomainWeatherWasRaining");
        persistent.remove("VeldoraDomainWeatherWasThundering");
        persistent.remove("trbWeatherClear");
        persistent.remove("trbWeatherRain");
        persistent.remove("trbWeatherThunder");
        return true;
    }
}
