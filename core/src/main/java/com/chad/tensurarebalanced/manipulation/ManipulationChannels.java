package com.chad.tensurarebalanced.manipulation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Player attack channels for the breath and transform skills the addon mixins patch (Flame, Water
 * and Wind Manipulation, the Mysticism transforms, Cultivation Alchemist Fire and Myriad Swords).
 * A channel opens on press or on the first held tick for an activation cost, bills magicules
 * directly on every held server tick, ends at a fixed length in real server ticks, and every end
 * (release, length cap, unpaid upkeep) starts one recovery shared by all these skills.
 *
 * <p>State lives in the player's persistent data on the server: the one open channel (skill id,
 * start, last held and paid ticks, mode) and the recovery end, all on the overworld clock.
 */
public final class ManipulationChannels {
    /**
     * Governed skills by exact class name, the names the addon mixins target. A subclass that
     * inherits the patched methods, such as a Domination skill, has another name and keeps its
     * own rules.
     */
    private static final Set<String> GOVERNED = Set.of(
            "io.github.manasmods.tensura.ability.skill.extra.FlameManipulationSkill",
            "io.github.manasmods.tensura.ability.skill.extra.WaterManipulationSkill",
            "io.github.manasmods.tensura.ability.skill.extra.WindManipulationSkill",
            "io.github.Memoires.mysticism.ability.skill.intrinsic.CorrosionTransformSkill",
            "io.github.Memoires.mysticism.ability.skill.intrinsic.PoisonTransformSkill",
            "io.github.Memoires.mysticism.ability.skill.intrinsic.ParalysisTransformSkill",
            "com.mortal_cultivation.ability.skill.extra.MyriadSwordsSkill",
            "com.mortal_cultivation.ability.skill.intrinsic.AlchemistFireSkill");
    private static final String CHANNEL = "trb.channel";
    private static final String RECOVERY = "trb.channel_recovery_until";
    private static final String SKILL = "Skill";
    private static final String START = "Start";
    private static final String HELD = "Held";
    private static final String PAID = "Paid";
    private static final String MODE = "Mode";
    /**
     * Flame, Water and Wind have no release hook, so a channel whose hold has not been seen for
     * this many ticks counts as released. Held calls can arrive in bursts, so one missed tick
     * must not end it.
     */
    private static final long RELEASE_TICKS = 10L;

    /** Set by the first start that registers the channels: each addon using them starts them, once a game. */
    private static boolean registered;

    private ManipulationChannels() {}

    public static synchronized void register(ModContainer container) {
        if (registered) return;
        registered = true;
        container.registerConfig(ModConfig.Type.COMMON, ManipulationConfig.SPEC, "tensura_rebalanced/manipulation.toml");
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> tick(event.getEntity()));
        // A channel never outlives the session, the dimension or the body it was opened in. A
        // stale channel found at login (a server that stopped mid-channel) is closed the same way.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> close(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> close(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> close(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> { if (event.getEntity() instanceof Player player) close(player); });
        // Recovery carries over to the new body by max, so dying does not skip it; an open
        // channel is never inherited.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone event) -> {
            CompoundTag data = event.getEntity().getPersistentData();
            data.putLong(RECOVERY, Math.max(recoveryUntil(event.getOriginal()), recoveryUntil(event.getEntity())));
            data.remove(CHANNEL);
        });
    }

    /**
     * Players only, and only while the config is on. Every other caster, and every skill outside
     * the governed list, keeps the skill's own rules.
     */
    public static boolean applies(ManasSkillInstance instance, LivingEntity entity) {
        return ManipulationConfig.enabled() && entity instanceof Player && instance != null
                && GOVERNED.contains(instance.getSkill().getClass().getName());
    }

    /**
     * True while this player's open channel belongs to this skill. Callers ask without checking
     * {@link #applies} first, so anything else is simply false.
     */
    public static boolean active(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player) || instance == null) return false;
        CompoundTag channel = channel(player);
        return channel != null && channel.getString(SKILL).equals(instance.getSkillId().toString());
    }

    /**
     * Opens the channel, or keeps the open one of this skill. False refuses the skill's own press:
     * recovery pending, another channel open, or the activation cost unpaid.
     */
    public static boolean press(ManasSkillInstance instance, LivingEntity entity, int mode) {
        // The server decides; a client-side call leaves the press to it.
        if (!(entity instanceof Player player) || player.level().isClientSide()) return true;
        if (active(instance, player)) {
            channel(player).putLong(HELD, now(player.level()));
            return true;
        }
        return open(instance, player, mode);
    }

    /**
     * One held tick. The channel length is measured from its start in real server ticks, so the
     * held-tick count the skill passes in cannot extend it. Upkeep is paid once per game tick even
     * when a skill calls this several times in one tick. A refusal ends the channel here, because
     * the callers skip their stop on that path.
     */
    public static boolean hold(ManasSkillInstance instance, LivingEntity entity, int ticks, int mode) {
        if (!(entity instanceof Player player) || player.level().isClientSide()) return true;
        // Skills without a press hook (Mysticism, Cultivation) open their channel on the first
        // held tick.
        if (!active(instance, player) && !open(instance, player, mode)) return false;
        CompoundTag channel = channel(player);
        long now = now(player.level());
        if (now - channel.getLong(START) >= ManipulationConfig.channelTicks()) {
            cleanup(player, instance, player.level());
            return false;
        }
        if (channel.getLong(PAID) != now) {
            if (!pay(player, perSecond(player, ManipulationConfig.value(ManipulationConfig.UPKEEP_FRACTION, 0.08D),
                    ManipulationConfig.value(ManipulationConfig.UPKEEP_FLOOR, 400.0D)) / 20.0D)) {
                cleanup(player, instance, player.level());
                return false;
            }
            channel.putLong(PAID, now);
        }
        channel.putLong(HELD, now);
        return true;
    }

    /**
     * The skill's own hold went on this tick, so the channel counts as still held.
     */
    public static void refreshed(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player && active(instance, player)) {
            channel(player).putLong(HELD, now(player.level()));
        }
    }

    /**
     * Ends this skill's open channel and starts recovery. Callers stop unconditionally (NPCs,
     * other skills, no channel), so anything but an open channel of this skill is left alone.
     */
    public static void stop(ManasSkillInstance instance, LivingEntity entity) {
        if (entity instanceof Player player && !player.level().isClientSide() && active(instance, player)) {
            cleanup(player, instance, player.level());
        }
    }

    /**
     * The channel bills activation and upkeep directly, so a governed cast costs nothing through
     * the skill's own cost, which cost reducers could otherwise shrink. Everything else keeps it.
     */
    public static double nativeCost(ManasSkillInstance instance, LivingEntity entity, double cost) {
        return applies(instance, entity) ? 0.0D : cost;
    }

    /**
     * Caps the raw breath damage input; lower inputs stay as they are, and the native element and
     * magic scaling still applies afterwards.
     */
    public static float damage(ManasSkillInstance instance, LivingEntity entity, float damage) {
        if (!applies(instance, entity)) return damage;
        double cap = instance.isMastered(entity)
                ? ManipulationConfig.value(ManipulationConfig.BREATH_MASTERED_DAMAGE, 12.0D)
                : ManipulationConfig.value(ManipulationConfig.BREATH_DAMAGE, 8.0D);
        return (float) Math.min(damage, cap);
    }

    /**
     * Every end of a channel runs through here: the channel is closed, the shared recovery is
     * recorded and shown as this skill's cooldown on the channel's mode. Addons inject at the head
     * to end their own state along with it.
     */
    public static void cleanup(Player player, ManasSkillInstance instance, Level level) {
        int mode = end(player, level);
        showRecovery(player, instance, mode, level);
    }

    private static boolean open(ManasSkillInstance instance, Player player, int mode) {
        long now = now(player.level());
        if (recoveryUntil(player) > now) {
            showRecovery(player, instance, mode, player.level());
            return false;
        }
        // One channel at a time: another skill's open channel refuses this one.
        if (channel(player) != null) return false;
        // A failed activation opened nothing, so it starts no recovery.
        if (!pay(player, perSecond(player, ManipulationConfig.value(ManipulationConfig.START_FRACTION, 0.02D),
                ManipulationConfig.value(ManipulationConfig.START_FLOOR, 100.0D)))) {
            return false;
        }
        CompoundTag channel = new CompoundTag();
        channel.putString(SKILL, instance.getSkillId().toString());
        channel.putLong(START, now);
        channel.putLong(HELD, now);
        channel.putInt(MODE, mode);
        player.getPersistentData().put(CHANNEL, channel);
        return true;
    }

    /**
     * Closes the open channel and records recovery; returns the channel's mode. A longer recovery
     * already pending is kept.
     */
    private static int end(Player player, Level level) {
        CompoundTag channel = channel(player);
        int mode = channel == null ? 0 : channel.getInt(MODE);
        CompoundTag data = player.getPersistentData();
        data.remove(CHANNEL);
        data.putLong(RECOVERY, Math.max(recoveryUntil(player), now(level) + ManipulationConfig.recoverySeconds() * 20L));
        return mode;
    }

    private static void close(Player player) {
        CompoundTag channel = channel(player);
        if (channel == null || player.level().isClientSide()) return;
        Optional<ManasSkillInstance> instance = SkillAPI.getSkillsFrom(player)
                .getSkill(ResourceLocation.parse(channel.getString(SKILL)));
        // A forgotten skill has no instance to show the cooldown on; the channel still ends.
        if (instance.isPresent()) cleanup(player, instance.get(), player.level());
        else end(player, player.level());
    }

    private static void tick(Player player) {
        if (player.level().isClientSide() || channel(player) == null) return;
        // With the feature off, an open channel is dropped without recovery.
        if (!ManipulationConfig.enabled()) {
            player.getPersistentData().remove(CHANNEL);
            return;
        }
        if (now(player.level()) - channel(player).getLong(HELD) > RELEASE_TICKS) close(player);
    }

    /**
     * Seconds are rounded up, so 21 ticks left show as 2 seconds. The cooldown is only raised,
     * so a refused hold every tick does not mark the skill dirty every tick.
     */
    private static void showRecovery(Player player, ManasSkillInstance instance, int mode, Level level) {
        int seconds = (int) ((recoveryUntil(player) - now(level) + 19L) / 20L);
        if (seconds > 0 && instance.getCoolDown(mode) < seconds) {
            instance.setCoolDown(seconds, mode);
            instance.markDirty();
        }
    }

    /**
     * The larger of the floor and the fraction of the usable maximum. A non-finite or negative
     * maximum counts as 0: with 10,000 maximum and 0.08, 800 per second.
     */
    private static double perSecond(Player player, double fraction, double floor) {
        double max = EnergyHelper.getMaxMagicule(player);
        return Math.max(floor, (Double.isFinite(max) ? Math.max(0.0D, max) : 0.0D) * fraction);
    }

    /**
     * Takes the magicules straight from the pool, past any cost reducer. Creative and spectator
     * players are not billed.
     */
    private static boolean pay(Player player, double amount) {
        if (player.isCreative() || player.isSpectator()) return true;
        IExistence ep = TensuraStorages.getExistenceFrom(player);
        double reserve = ep.getMagicule();
        // The 1e-7 slack lets a reserve equal to the cost after rounding still pay. A non-finite
        // reserve always fails.
        if (!Double.isFinite(reserve) || reserve + 1.0E-7D < amount) return false;
        ep.setMagicule(Math.max(0.0D, reserve - amount));
        ep.markDirty();
        return true;
    }

    private static CompoundTag channel(Player player) {
        CompoundTag data = player.getPersistentData();
        return data.contains(CHANNEL) ? data.getCompound(CHANNEL) : null;
    }

    private static long recoveryUntil(Player player) {
        return player.getPersistentData().getLong(RECOVERY);
    }

    private static long now(Level level) {
        // Overworld time keeps the stamps comparable after a dimension change.
        return level.getServer() == null ? level.getGameTime() : level.getServer().overworld().getGameTime();
    }
}
