/*
 * Tracks boss-music sounds by instance, ties each one to a boss entity, and decides which single
 * track is heard. playing registers a recognised sound, and tick refreshes owners and drops
 * finished or orphaned tracks. Both then rerun select, which passes the viable owners to
 * NewestBossSelector, so the boss that most recently became a candidate wins. volume gives that
 * boss's track its music-scaled volume and mutes the other tracked sounds. All state is static and
 * is wiped whenever the client level changes.
 */
package com.chad.tensurarebalanced.client.music;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;

/** Cross-mod boss-music coordinator with deterministic newest-boss ownership. */
public final class BossMusicCoordinator {
    /**
     * Distance in blocks; eligible compares squared distance, so the limit is 64 * 64 = 4096.
     */
    public static final double MAX_DISTANCE = 64.0D;

    /**
     * Keyed by identity, so two instances that compare equal are still separate tracks, matching
     * the exact object the sound engine hands over.
     */
    private static final Map<SoundInstance, Track> TRACKS = new IdentityHashMap<>();
    private static final NewestBossSelector<UUID> SELECTOR = new NewestBossSelector<>();
    private static ClientLevel level;
    private static UUID selected;
    /**
     * Incremented for each new Track; select sorts by it so candidates reach the selector in
     * registration order.
     */
    private static long sequence;
    /**
     * Counts tick calls since the last clear and drives the 40-tick grace window for finding an
     * owner.
     */
    private static int ticks;
    /**
     * Maps a sound path to an entity path in the same namespace, e.g. "music.skor" resolves to
     * that namespace's "yeti" entity id.
     */
    private static final Map<String, String> RISE = Map.of(
            "music.ashlord", "infernal_dragon", "music.helvar", "underworld_knight",
            "music.nerakyss", "kraken", "music.sirok", "sandworm",
            "music.skor", "yeti", "music.yeti_intro", "yeti");

    /**
     * Reflection lookups are cached per sound class by ClassValue; empty when the class has no
     * public no-arg getBoss.
     */
    private static final ClassValue<Optional<Method>> OWNER = new ClassValue<>() {
        @Override protected Optional<Method> computeValue(Class<?> type) {
            try { return Optional.of(type.getMethod("getBoss")); }
            catch (NoSuchMethodException e) { return Optional.empty(); }
        }
    };
    /**
     * When an entity class has this no-arg method, eligible also requires it to return true.
     */
    private static final ClassValue<Optional<Method>> KING_ACTIVE = new ClassValue<>() {
        @Override protected Optional<Method> computeValue(Class<?> type) {
            try { return Optional.of(type.getMethod("isFortEncounterMusicActive")); }
            catch (NoSuchMethodException e) { return Optional.empty(); }
        }
    };

    private BossMusicCoordinator() {}

    private static final class Track {
        final SoundInstance sound; final long sequence; final int created;
        final String fallbackType; LivingEntity owner;
        Track(SoundInstance sound, String fallbackType) { this.sound = sound; this.fallbackType = fallbackType; this.sequence = ++BossMusicCoordinator.sequence; this.created = ticks; this.owner = resolveOwner(sound, fallbackType); }
    }

    public static void playing(SoundInstance sound) {
        checkLevel(); if (level == null || TRACKS.containsKey(sound)) return;
        String fallback = classify(sound); if (fallback == null) return;
        TRACKS.put(sound, new Track(sound, fallback)); select();
    }

    /**
     * Returns null for unrecognised sounds and "" when there is no entity-type fallback, so the
     * owner can only come from getBoss; otherwise returns an entity type id to search for.
     */
    private static String classify(SoundInstance sound) {
        String type = sound.getClass().getName();
        if (type.equals("com.bobmowzie.mowziesmobs.client.sound.BossMusicSound")
                || type.equals("com.github.L_Ender.cataclysm.client.sound.BossMusicSound")) return "";
        if (type.equals("com.kingsandmonsters.client.OgreKingBossMusicSound")) return "kingsandmonsters:ogre_lord";
        if (type.equals("com.ratrod.archaion.client.misc.LODSoundInstance")) return "archaion:last_of_deepslate";
        ResourceLocation id = sound.getLocation();
        if (id.getNamespace().equals("block_factorys_bosses") && RISE.containsKey(id.getPath())) return "block_factorys_bosses:" + RISE.get(id.getPath());
        if ((type.equals("io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.FadeableSoundInstance")
                || type.equals("io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.audio.DeadKingBossMusicInstance"))
                && id.getNamespace().equals("irons_spellbooks")) {
            if (id.getPath().startsWith("entity.dead_king.music.")) return "irons_spellbooks:dead_king";
            if (id.getPath().startsWith("music.fire_boss.")) return "irons_spellbooks:fire_boss";
        }
        return null;
    }

    /**
     * Prefers getBoss. Failing that, it picks the nearest live entity of fallbackType within 256
     * blocks of the player's box on each side, or returns null.
     */
    private static LivingEntity resolveOwner(SoundInstance sound, String fallbackType) {
        try { Optional<Method> m = OWNER.get(sound.getClass()); if (m.isPresent() && m.get().invoke(sound) instanceof LivingEntity entity) return entity; }
        catch (ReflectiveOperationException ignored) {}
        Minecraft client = Minecraft.getInstance();
        if (fallbackType.isEmpty() || client.level == null || client.player == null) return null;
        return client.level.getEntitiesOfClass(LivingEntity.class, client.player.getBoundingBox().inflate(256), entity ->
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().equals(fallbackType) && entity.isAlive() && !entity.isRemoved()).stream()
                .min(Comparator.comparingDouble(client.player::distanceToSqr)).orElse(null);
    }

    /**
     * A null owner, a dead or far player, another level, a dying, silent or removed boss all
     * disqualify the track.
     */
    private static boolean eligible(LivingEntity entity) {
        Minecraft client = Minecraft.getInstance();
        if (entity == null || client.player == null || !client.player.isAlive() || entity.level() != level
                || !entity.isAlive() || entity.isRemoved() || entity.isSilent() || entity.deathTime > 0
                || client.player.distanceToSqr(entity) > MAX_DISTANCE * MAX_DISTANCE) return false;
        // A reflection failure counts as not active.
        try { Optional<Method> m = KING_ACTIVE.get(entity.getClass()); return m.isEmpty() || Boolean.TRUE.equals(m.get().invoke(entity)); }
        catch (ReflectiveOperationException ignored) { return false; }
    }

    /**
     * Also requires the sound to be playable and not stopped, and excludes the death-sound path.
     */
    private static boolean viable(Track track) { return eligible(track.owner) && track.sound.canPlaySound()
            && (!(track.sound instanceof TickableSoundInstance tickable) || !tickable.isStopped())
            && !track.sound.getLocation().getPath().equals("music.ogre_king_boss_death"); }

    private static void select() {
        // distinct keeps each boss at its earliest track's position, so new bosses get selector
        // numbers in the order their first track registered.
        List<UUID> candidates = TRACKS.values().stream().filter(BossMusicCoordinator::viable)
                .sorted(Comparator.comparingLong(t -> t.sequence)).map(t -> t.owner.getUUID()).distinct().toList();
        selected = SELECTOR.update(candidates);
    }

    /**
     * Runs once per client tick with the set of sounds still playing; the owner is re-read from
     * getBoss every tick, and the fallback search is retried only in the first 40 ticks.
     */
    public static void tick(Set<SoundInstance> active) {
        checkLevel(); ticks++; Minecraft client = Minecraft.getInstance();
        for (Iterator<Track> it = TRACKS.values().iterator(); it.hasNext();) {
            Track track = it.next();
            Optional<Method> m = OWNER.get(track.sound.getClass());
            if (m.isPresent()) { try { track.owner = m.get().invoke(track.sound) instanceof LivingEntity entity ? entity : null; } catch (ReflectiveOperationException ignored) { track.owner = null; } }
            if (track.owner == null && ticks - track.created < 40) track.owner = resolveOwner(track.sound, track.fallbackType);
            boolean removed = track.owner != null && (track.owner.isRemoved() || !track.owner.isAlive() || track.owner.level() != level);
            boolean missing = track.owner == null && ticks - track.created > 40;
            // Example: a track created at tick 10 is kept through tick 50 even with no owner; at
            // tick 51 it is missing and is stopped. A track with a live owner is dropped without a
            // stop call once past the window and absent from active.
            if (!removed && !missing && (ticks - track.created <= 40 || active.contains(track.sound))) continue;
            if (removed || missing) client.getSoundManager().stop(track.sound);
            it.remove();
        }
        select();
    }

    /**
     * Switching worlds clears all tracks, so no track or selection carries into another level.
     */
    private static void checkLevel() { ClientLevel current = Minecraft.getInstance().level; if (level != current) { clear(); level = current; } }
    public static void clear() { TRACKS.clear(); SELECTOR.clear(); selected = null; level = null; sequence = 0; ticks = 0; }
    public static boolean managed(SoundInstance sound) { return sound != null && TRACKS.containsKey(sound); }
    public static boolean keepNativeMusic(SoundInstance sound) { Track t = TRACKS.get(sound); return t != null && viable(t); }
    public static boolean hasEncounter() { return selected != null; }
    public static UUID selectedBoss() { return selected; }
    public static int trackedSounds() { return TRACKS.size(); }
    /**
     * Example: sound volume 0.8 with the music slider at 0.5 gives 0.4, clamped to [0, 1]. Other
     * tracked sounds get 0 and stay muted, and untracked ones keep historical.
     */
    public static float volume(SoundInstance sound, float historical) { Track t = TRACKS.get(sound); if (t == null) return historical; return selected != null && viable(t) && selected.equals(t.owner.getUUID()) ? Math.clamp(sound.getVolume() * Minecraft.getInstance().options.getSoundSourceVolume(SoundSource.MUSIC), 0, 1) : 0; }
}
