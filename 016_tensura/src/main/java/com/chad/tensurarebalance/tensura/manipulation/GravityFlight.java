package com.chad.tensurarebalance.tensura.manipulation;

import com.chad.tensurarebalanced.manipulation.ManipulationConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class GravityFlight {
    public static final String SKILL_ID = "tensura:gravity_manipulation";
    /**
     * Game-time tick at which the flight window ends. A value of 0 means no window is active, and
     * several guards test for greater than 0.
     */
    private static final String UNTIL = "trb.gravity_flight_until";
    /**
     * Game-time tick at which recovery ends. It is only ever raised by stop(), never shortened.
     */
    private static final String RECOVERY = "trb.gravity_flight_recovery_until";
    /**
     * A 0/1 flag. Once it is 1, tick() no longer grants a free window for flight found already
     * enabled.
     */
    private static final String KNOWN = "trb.gravity_flight_policy_seen";
    /**
     * Holds the player whose otherFlight() query is in progress on this thread, so flight hooks
     * can recognise the query.
     */
    private static final ThreadLocal<Player> OTHER_FLIGHT_CHECK = new ThreadLocal<>();

    private GravityFlight() {
    }

    public static void register() {
        // Runs at LOWEST priority so it sees mayfly after every other tick listener has had a
        // chance to change it.
        NeoForge.EVENT_BUS.addListener(
                EventPriority.LOWEST, false, PlayerTickEvent.Post.class, event -> tick(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> stop(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> stop(event.getEntity()));
        NeoForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
            if (event.getEntity() instanceof Player player) stop(player);
        });
        // Stopping the original starts its recovery first. The larger recovery and the KNOWN flag
        // then carry over, and the new player starts with no active window.
        NeoForge.EVENT_BUS.addListener((PlayerEvent.Clone event) -> {
            stop(event.getOriginal());
            write(event.getEntity(), RECOVERY, Math.max(
                    read(event.getOriginal(), RECOVERY), read(event.getEntity(), RECOVERY)));
            write(event.getEntity(), UNTIL, 0L);
            write(event.getEntity(), KNOWN, Math.max(read(event.getOriginal(), KNOWN), read(event.getEntity(), KNOWN)));
        });
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> event.getServer().getPlayerList()
                .getPlayers().forEach(GravityFlight::stop));
    }

    private static long now(Player player) {
        // Uses overworld time so stored ticks compare on one clock in every dimension. It falls
        // back to the entity's own level when there is no server.
        return player.getServer() == null ? player.level().getGameTime() : player.getServer().overworld().getGameTime();
    }

    private static CompoundTag persisted(Player player) {
        CompoundTag data = player.getPersistentData();
        // Creates the persisted sub-tag on first use, so the writes below always have a target.
        if (!data.contains(Player.PERSISTED_NBT_TAG)) {
            data.put(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return data.getCompound(Player.PERSISTED_NBT_TAG);
    }

    private static long read(Player player, String key) {
        // Each value is stored both at top level and under the persisted tag. The larger copy
        // wins, and a missing key reads as 0.
        return Math.max(player.getPersistentData().getLong(key), persisted(player).getLong(key));
    }

    private static void write(Player player, String key, long value) {
        player.getPersistentData().putLong(key, value);
        persisted(player).putLong(key, value);
    }

    public static long flightRemaining(Player player) {
        return Math.max(0, read(player, UNTIL) - now(player));
    }

    /** Recovery is tick-based and persists through logout, respawn and dimension travel. */
    public static long recoveryRemaining(Player player) {
        return Math.max(0, read(player, RECOVERY) - now(player));
    }

    public static boolean checkingOtherFlight(LivingEntity entity) {
        return OTHER_FLIGHT_CHECK.get() == entity;
    }

    public static boolean nativeGravityPermission(LivingEntity living) {
        // Non-server players are always allowed, and so is everyone while gravity handling is
        // disabled. Otherwise flight is allowed only during a running window.
        return !(living instanceof ServerPlayer player)
                || (!ManipulationConfig.gravityEnabled() || flightRemaining(player) > 0);
    }

    public static boolean otherFlight(Player player) {
        if (player.isCreative() || player.isSpectator()
                || player.getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0.0D) {
            return true;
        }
        CompoundTag data = player.getPersistentData();
        if (data.getBoolean("ascension:timeless_mage_flight")
                || data.getBoolean("TensuraMoreOverlordDragonBodyFlight")) {
            return true;
        }
        for (String id : new String[]{
                "trnightmare:beastgod", "trnightmare:liberation",
                "mysticism:awakened_foresight", "mysticism:revenants_horror"}) {
            Optional<Holder.Reference<MobEffect>> effect =
                    BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(id));
            if (effect.isPresent() && player.hasEffect(effect.get())) return true;
        }
        // Ask the SkillUtils flight hook; OTHER_FLIGHT_CHECK marks this player
        // so hooks can tell they are being queried from here.
        Player previous = OTHER_FLIGHT_CHECK.get();
        OTHER_FLIGHT_CHECK.set(player);
        try {
            return SkillUtils.canFlyLegit(player);
        } finally {
            if (previous == null) OTHER_FLIGHT_CHECK.remove();
            else OTHER_FLIGHT_CHECK.set(previous);
        }
    }

    public static boolean handlePress(ManasSkillInstance instance, net.minecraft.world.entity.LivingEntity living, int mode) {
        if (!ManipulationConfig.gravityEnabled() || !(living instanceof ServerPlayer player)
                || !SKILL_ID.equals(instance.getSkillId().toString())) return false;
        if (player.isCreative() || player.isSpectator()) return false;
        // Any recorded window, even one that has expired but not yet been ticked, turns this press
        // into a stop.
        if (read(player, UNTIL) > 0) {
            stop(player);
            return true;
        }
        // The press counts as handled only if flight is actually available from the other source.
        if (otherFlight(player)) return player.getAbilities().mayfly;
        if (recoveryRemaining(player) > 0) {
            // Rounds ticks up to whole seconds, so 21 ticks gives (21 + 19) / 20 = 2 seconds.
            int seconds = (int) ((recoveryRemaining(player) + 19) / 20);
            instance.setCoolDown(seconds, mode);
            instance.markDirty();
            player.displayClientMessage(Component.translatable("tensura_rebalanced.gravity_flight.recovery",
                    (recoveryRemaining(player) + 19) / 20), true);
            return true;
        }
        // Magic interference consumes the press without granting flight.
        if (player.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE))) return true;
        // Flight already present without a recognised source: treat it as an
        // immediately expired use so recovery starts.
        if (player.getAbilities().mayfly) {
            // A one-tick window lets stop() pass its UNTIL > 0 guard, so recovery and the cooldown
            // are applied.
            write(player, UNTIL, now(player) + 1);
            stop(player);
            return true;
        }
        if (EnergyHelper.isOutOfEnergy(player, instance, mode)) return true;

        // Marks the policy as seen so tick() never adds a second free window on top of this one.
        write(player, KNOWN, 1);
        write(player, UNTIL, now(player) + ManipulationConfig.gravityFlightTicks());
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
        instance.addMasteryPoint(player);
        instance.markDirty();
        player.onUpdateAbilities();
        player.playNotifySound(TensuraSoundEvents.BUFF_ACTIVATE.get(), TensuraSkill.ABILITY_SOUND, 1.0F, 1.0F);
        return true;
    }

    private static void revoke(Player player) {
        // Never strip separately supplied flight.
        if (otherFlight(player)) return;
        player.getAbilities().mayfly = false;
        player.getAbilities().flying = false;
        player.onUpdateAbilities();
    }

    public static void stop(Player player) {
        // Stop is a no-op on the client or without a window, so repeated stops never extend
        // recovery.
        if (player.level().isClientSide() || read(player, UNTIL) <= 0) return;
        write(player, UNTIL, 0L);
        write(player, KNOWN, 1L);
        // Keeps any longer recovery already stored. For example, 30 recovery seconds gives now +
        // 600 ticks.
        long recovery = Math.max(read(player, RECOVERY),
                now(player) + ManipulationConfig.gravityRecoverySeconds() * 20L);
        write(player, RECOVERY, recovery);
        SkillAPI.getSkillsFrom(player)
                .getSkill(ResourceLocation.parse(SKILL_ID))
                .ifPresent(skill -> {
                    // The skill cooldown is the remaining recovery rounded up to seconds, set for
                    // mode 0.
                    skill.setCoolDown((int) ((recovery - now(player) + 19) / 20), 0);
                    skill.markDirty();
                });
        revoke(player);
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.playNotifySound(TensuraSoundEvents.BUFF_DEACTIVATE.get(),
                    TensuraSkill.ABILITY_SOUND, 1.0F, 1.0F);
        }
    }

    private static void tick(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // Disabling the feature drops the window without revoking flight or starting recovery.
        if (!ManipulationConfig.gravityEnabled()) {
            write(serverPlayer, UNTIL, 0L);
            return;
        }
        long until = read(serverPlayer, UNTIL);
        boolean skillHeld = SkillAPI.getSkillsFrom(serverPlayer)
                .getSkill(ResourceLocation.parse(SKILL_ID)).isPresent();
        if (until > 0) {
            if (!serverPlayer.isAlive() || serverPlayer.isRemoved() || !skillHeld
                    || !serverPlayer.getAbilities().mayfly || now(serverPlayer) >= until
                    || otherFlight(serverPlayer)
                    || serverPlayer.hasEffect(TensuraMobEffects.getReference(TensuraMobEffects.MAGIC_INTERFERENCE))) {
                stop(serverPlayer);
                return;
            }
            // Fires on the single tick where exactly 100 ticks, about 5 seconds at 20 ticks per
            // second, remain.
            if (until - now(serverPlayer) == 100L) {
                serverPlayer.displayClientMessage(Component.translatable(
                        "tensura_rebalanced.gravity_flight.warning"), true);
            }
            return;
        }

        // Flight seen for the first time without another source gets one timed
        // window instead of being revoked outright.
        if (skillHeld && serverPlayer.getAbilities().mayfly
                && !otherFlight(serverPlayer) && recoveryRemaining(serverPlayer) <= 0
                && read(serverPlayer, KNOWN) == 0L) {
            write(serverPlayer, UNTIL, now(serverPlayer) + ManipulationConfig.gravityFlightTicks());
            write(serverPlayer, KNOWN, 1L);
        }
        // Anyone holding the skill is marked known every tick, so the free window above can only
        // be granted on the first tick the skill is seen.
        if (skillHeld) write(serverPlayer, KNOWN, 1L);
    }
}
