package com.chad.tensurarebalance.ascension.celestial;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The overworld's celestial schedule, saved with the world so a restart neither re-rolls the day
 * nor misses a start: the day last rolled and the event that roll picked (an event ordinal, 0 for
 * none), the day time last observed, and the event that started last.
 */
public final class CelestialScheduleData extends SavedData {
    private static final Factory<CelestialScheduleData> FACTORY = new Factory<>(CelestialScheduleData::new, CelestialScheduleData::load, null);
    /** Long.MIN_VALUE until the first roll and the first observed tick. */
    private long day = Long.MIN_VALUE;
    private long observed = Long.MIN_VALUE;
    private int selected;
    private int last;

    public static CelestialScheduleData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, "tensura_ascension_celestial_schedule");
    }

    /**
     * Rolls the day's event once, on the first tick of each new day: with the given chance, one
     * event by weight, leaving out the last one to start when noRepeat is on. Later calls on the
     * same day keep the roll.
     */
    public void prepare(long dayTime, RandomSource random, double chance, int[] weights, boolean noRepeat) {
        long today = Math.floorDiv(dayTime, 24000L);
        if (today == this.day) return;
        this.day = today;
        this.selected = 0;
        this.setDirty();
        if (random.nextDouble() >= chance) return;
        int total = 0;
        for (int kind = 1; kind < weights.length; kind++) if (!noRepeat || kind != this.last) total += weights[kind];
        // Every weight zero (or only the last event weighted under noRepeat) leaves the day empty.
        if (total <= 0) return;
        int pick = random.nextInt(total);
        for (int kind = 1; kind < weights.length; kind++) {
            if (noRepeat && kind == this.last) continue;
            pick -= weights[kind];
            if (pick < 0) {
                this.selected = kind;
                return;
            }
        }
    }

    public int selected() {
        return this.selected;
    }

    /**
     * How many times the start time came round after the last observed day time, up to and
     * including this one: 1 on the tick it is reached, 0 before and after, more only when time
     * jumped over several days. Nothing is due before the first observed tick.
     */
    public long due(long dayTime, long startTime) {
        if (this.observed == Long.MIN_VALUE || dayTime <= this.observed) return 0;
        return Math.floorDiv(dayTime - startTime, 24000L) - Math.floorDiv(this.observed - startTime, 24000L);
    }

    public void observed(long dayTime) {
        this.observed = dayTime;
        this.setDirty();
    }

    /** The day's roll is used up once an event starts, so it runs at most once a day. */
    public void started(int ordinal) {
        this.last = ordinal;
        this.selected = 0;
        this.setDirty();
    }

    private static CelestialScheduleData load(CompoundTag tag, HolderLookup.Provider provider) {
        CelestialScheduleData data = new CelestialScheduleData();
        data.day = tag.getLong("day");
        data.observed = tag.getLong("observed");
        data.selected = tag.getInt("selected");
        data.last = tag.getInt("last");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        tag.putLong("day", this.day);
        tag.putLong("observed", this.observed);
        tag.putInt("selected", this.selected);
        tag.putInt("last", this.last);
        return tag;
    }
}
