/*
 * Enforces a time-limited spectator host view for players of a pre-Manas-line race, storing the
 * session start and cooldown end as game-time longs in a skill instance's tag. mayEnter gates
 * entry on the cooldown, entered stamps the start once, and exited clears the start and sets the
 * cooldown. tick drives these each tick: while the player spectates a living host it keeps them
 * within radius and ends the session on expiry. Otherwise it drops host mode, returns the player
 * to survival and drains magicules once per second, killing the player when the pool runs out.
 */
package com.chad.tensurarebalance.trnightmare.possession;

import com.github.hvnbael.trnightmare.ability.manas.ManasLineRaceHelper;
import com.github.hvnbael.trnightmare.ability.skill.intrinsic.ConceptualExistenceHelper;
import com.github.hvnbael.trnightmare.ability.skill.intrinsic.DivineWisdomCoreHelper;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;

/**
 * Server-owned host-view lifecycle with a single shared timer/cooldown.
 */
public final class BodyDoublePolicy {

    /**
     * START is present only while a session runs, which is how entered and exited tell whether a
     * session is active.
     */
    public static final String START = "trbHostViewStarted";
    public static final String REST = "trbHostViewRestUntil";

    private BodyDoublePolicy() {
    }

    /**
     * Players outside the policy (config disabled, creative, or not a pre-Manas-line race) are
     * never limited: mayEnter allows them and the other methods return early.
     */
    public static boolean applies(ServerPlayer player) {
        return BodyDoubleConfig.enabled() && !player.isCreative()
                && ManasLineRaceHelper.isPreManasLineRace(player);
    }

    private static long now(ServerPlayer player) {
        // Uses overworld game time so that stored timestamps compare consistently whichever
        // dimension the player is in.
        return player.server.overworld().getGameTime();
    }

    public static boolean mayEnter(ServerPlayer player) {
        if (!applies(player)) {
            return true;
        }
        ManasSkillInstance skill = ConceptualExistenceHelper.getSkillInstance(player);
        if (skill == null) {
            // With no skill instance there is no cooldown to read, so entry is refused.
            return false;
        }
        long until = skill.getOrCreateTag().getLong(REST);
        long remaining = until - now(player);
        // A missing REST key reads as 0, so a player who has never had a session may enter.
        if (remaining <= 0L) {
            return true;
        }
        player.displayClientMessage(Component.literal("Host view recovers in "
                + ((remaining + 19L) / 20L) + "s."), true);
        return false;
    }

    public static void entered(ServerPlayer player) {
        if (!applies(player)) {
            return;
        }
        ManasSkillInstance skill = ConceptualExistenceHelper.getSkillInstance(player);
        if (skill == null) {
            return;
        }
        CompoundTag tag = skill.getOrCreateTag();
        // Only the first call stamps the start, so repeated per-tick calls and reattaching do not
        // reset the timer.
        if (!tag.contains(START)) {
            tag.putLong(START, now(player));
            skill.markDirty();
        }
    }

    public static void exited(ServerPlayer player) {
        if (!applies(player)) {
            return;
        }
        ManasSkillInstance skill = ConceptualExistenceHelper.getSkillInstance(player);
        if (skill == null) {
            return;
        }
        CompoundTag tag = skill.getOrCreateTag();
        // With no running session, no cooldown is set, so calling this on every unhosted tick
        // changes nothing.
        if (!tag.contains(START)) {
            return;
        }
        tag.remove(START);
        // The cooldown counts from the end of the session: ending at game time 5000 with the
        // default 1200 rest ticks stores 6200.
        tag.putLong(REST, now(player) + BodyDoubleConfig.restTicks());
        skill.markDirty();
    }

    public static void tick(ServerPlayer player, ManasSkillInstance skill) {
        if (!applies(player) || !player.isAlive()) {
            return;
        }
        LivingEntity host = ConceptualExistenceHelper.resolveActiveHostEntity(player);
        // Observing requires spectator mode plus a resolved, living host; every other state falls
        // through to the unhosted branch below.
        boolean observing = player.isSpectator() && host != null && host.isAlive();
        CompoundTag tag = skill.getOrCreateTag();

        if (observing) {
            // Starts the session on the first observing tick, so START exists before the expiry
            // check below reads it.
            entered(player);
            double allowed = BodyDoubleConfig.radius();
            // Compares squared distances to avoid a square root; being in a different level always
            // snaps the player back to the host.
            if (player.level() != host.level()
                    || player.distanceToSqr(host) > allowed * allowed) {
                player.teleportTo((ServerLevel) host.level(),
                        host.getX(), host.getY(), host.getZ(),
                        Set.of(), player.getYRot(), player.getXRot());
            }
            // Measures the time elapsed since START; with defaults, the session ends 1200 ticks
            // after it began.
            if (now(player) - tag.getLong(START) >= BodyDoubleConfig.viewTicks()) {
                // Session expired: place the observer at the host before leaving host mode.
                player.teleportTo((ServerLevel) host.level(),
                        host.getX(), host.getY(), host.getZ(),
                        Set.of(), player.getYRot(), player.getXRot());
                ConceptualExistenceHelper.exitHostMode(player, false);
                exited(player);
                player.displayClientMessage(Component.literal(
                        "Host view ended. Borrow a body or recover before reattaching."), true);
            }
            // Returning here keeps observing players free of the magicule drain.
            return;
        }

        // Leaves host mode when a host id is still recorded but the host is dead or unresolved, or
        // the player is no longer spectating.
        if (ConceptualExistenceHelper.getActiveHostUuid(player) != null) {
            ConceptualExistenceHelper.exitHostMode(player, false);
        }
        exited(player);
        // Pulls a leftover spectator back into survival and restores their own camera.
        if (player.isSpectator()) {
            player.setCamera(player);
            player.setGameMode(GameType.SURVIVAL);
        }
        // The drain runs only on every 20th tick, so roughly once per second.
        if (player.tickCount % 20 != 0) {
            return;
        }

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // A physical holder with an active hijack is exempt from the drain.
        if (!existence.isSpiritualForm() && DivineWisdomCoreHelper.hasActiveHijack(player, skill)) {
            return;
        }
        double max = EnergyHelper.getMaxMagicule(player);
        // The cost is the larger of the floor and the fraction of max magicules: max 500 at 0.01
        // gives 5, which is raised to the floor of 10, while max 5000 gives 50.
        double cost = Math.max(BodyDoubleConfig.minimumDrain(), Math.max(0.0, max) * BodyDoubleConfig.fraction());
        // Reached only when the floor and the fractional product are both zero.
        if (cost <= 0.0) {
            return;
        }
        double current = existence.getMagicule();
        existence.setMagicule(Math.max(0.0, current - cost));
        existence.markDirty();
        // Death follows whenever the pool could not exceed the cost: current 10 with cost 10
        // leaves 0 and kills the player.
        if (current <= cost) {
            player.setHealth(0.0F);
            player.die(player.damageSources().genericKill());
        }
    }
}
