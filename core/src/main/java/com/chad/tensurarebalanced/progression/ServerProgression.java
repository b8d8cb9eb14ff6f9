/*
 * Applies server progression rules to players: caps on how many true demon lords and heroes may
 * exist, a subordinate requirement for the Harvest Festival, and caps on permanent EP (base
 * maximum aura plus base maximum magicules). awaken admits and reserves a slot through
 * AwakeningPopulation, then runs the activation while a thread-local marks the pending title so
 * cap already uses it. limit clips new aura or magicule base values. reconcile, run on login,
 * every 20 ticks and after each awakening, syncs the population and scales existing pools down to
 * the cap.
 */
package com.chad.tensurarebalanced.progression;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class ServerProgression {
    private record Awakening(LivingEntity player, boolean hero) {}

    // Awakening currently running on this thread, treated as already granted when computing the cap.
    private static final ThreadLocal<Awakening> AWAKENING = new ThreadLocal<>();

    private ServerProgression() {}

    public static void register(ModContainer mod) {
        mod.registerConfig(ModConfig.Type.COMMON, ServerProgressionConfig.SPEC,
            "tensura_rebalanced/server_progression.toml");
        // Building the population at server start runs the offline scan before any player can
        // awaken.
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) -> AwakeningPopulation.get(event.getServer()));
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) reconcile(player);
        });
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> {
            if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 20 == 0) reconcile(player);
        });
    }

    public static boolean admit(LivingEntity entity, boolean hero) {
        // Entities that are not server players are always admitted and never counted.
        return !(entity instanceof ServerPlayer player)
            || AwakeningPopulation.get(player.server).available(player.getUUID(), hero);
    }

    public static void reserve(LivingEntity entity, boolean hero) {
        if (entity instanceof ServerPlayer player)
            AwakeningPopulation.get(player.server).reserve(player.getUUID(), hero);
    }

    public static boolean meetsHarvestSubordinateRequirement(LivingEntity entity) {
        if (!(entity instanceof ServerPlayer player)) return true;

        // The search stops as soon as enough subordinates match. With 3 required at 1000 EP, the
        // third living, directly owned subordinate of at least 1000 base EP returns true. Only
        // entities loaded in the player's current level are checked, and summoned ones or ones
        // temporarily held by someone else are skipped.
        int requiredCount = ServerProgressionConfig.DEMON_LORD_SUBORDINATES.get();
        if (requiredCount == 0) return true;

        double requiredEP = ServerProgressionConfig.DEMON_LORD_SUBORDINATE_EP.get();
        int matching = 0;
        for (Entity candidate : player.serverLevel().getAllEntities()) {
            if (!(candidate instanceof LivingEntity living) || living == player || !living.isAlive()) continue;
            IExistence existence = TensuraStorages.getExistenceFrom(living);
            if (existence.getSummoner() != null
                    || !player.getUUID().equals(existence.getPermanentOwner())) continue;
            UUID temporary = existence.getTemporaryOwner();
            if (temporary != null && !player.getUUID().equals(temporary)) continue;

            double baseEP = EnergyHelper.getBaseMaxEP(living);
            if (baseEP >= requiredEP && ++matching >= requiredCount) return true;
        }

        player.displayClientMessage(Component.translatableWithFallback(
            "tensura_rebalanced.harvest.subordinates",
            "Harvest Festival requires %s permanent subordinates with at least %s base EP each (%s eligible).",
            requiredCount, requiredEP, matching), true);
        return false;
    }

    public static void awaken(LivingEntity entity, boolean hero, Runnable activation) {
        if (!admit(entity, hero)) return;
        reserve(entity, hero);
        Awakening previous = AWAKENING.get();
        AWAKENING.set(new Awakening(entity, hero));
        try {
            activation.run();
        } finally {
            // Restoring the previous value rather than always removing keeps an outer awakening
            // marked when awaken calls are nested.
            if (previous == null) AWAKENING.remove(); else AWAKENING.set(previous);
            if (entity instanceof ServerPlayer player) reconcile(player);
        }
    }

    public static double cap(ServerPlayer player) {
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        Awakening awakening = AWAKENING.get();
        // The pending awakening counts only for the same player object, so other players' caps
        // during the activation are unaffected.
        boolean hero = existence.isTrueHero() || (awakening != null && awakening.player == player && awakening.hero);
        boolean demonLord = existence.isTrueDemonLord()
            || (awakening != null && awakening.player == player && !awakening.hero);
        double heroCap = ServerProgressionConfig.HERO_EP.get();
        double demonLordCap = ServerProgressionConfig.DEMON_LORD_EP.get();
        if (hero && demonLord) {
            // With hero 5000 and demon lord 8000 the cap is 8000; if either is -1 the result is
            // -1, meaning no cap.
            return heroCap < 0 || demonLordCap < 0 ? -1 : Math.max(heroCap, demonLordCap);
        }
        return hero ? heroCap
            : demonLord ? demonLordCap : ServerProgressionConfig.UNAWAKENED_EP.get();
    }

    public static double limit(LivingEntity entity, AttributeInstance attribute, double base) {
        if (!(entity instanceof ServerPlayer player)) return base;
        var aura = player.getAttribute(TensuraAttributes.MAX_AURA);
        var magicule = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (aura == null || magicule == null || (attribute != aura && attribute != magicule)) return base;
        double cap = cap(player);
        if (cap < 0) return base;
        double sibling = attribute == aura ? magicule.getBaseValue() : aura.getBaseValue();
        // Returns the lower of the requested value and the room left beside the other pool, never
        // below 0. With cap 10000, magicules 7000 and a requested aura of 5000, the result is
        // min(5000, 3000) = 3000.
        return Math.min(base, Math.max(0, cap - sibling));
    }

    public static void reconcile(ServerPlayer player) {
        AwakeningPopulation.get(player.server).reconcile(player);
        double cap = cap(player);
        if (cap < 0) return;
        var aura = player.getAttribute(TensuraAttributes.MAX_AURA);
        var magicule = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
        if (aura == null || magicule == null) return;
        double base = aura.getBaseValue() + magicule.getBaseValue();
        if (base <= cap) return;
        // Scale both pools down proportionally so their sum equals the cap.
        double auraBase = cap * (aura.getBaseValue() / base);
        // Zeroing magicules first keeps limit's room for aura (cap minus the magicule base) at the
        // whole cap, so the new aura value is not clipped by the old magicule value; the last
        // write then fits in exactly cap minus auraBase.
        magicule.setBaseValue(0);
        aura.setBaseValue(auraBase);
        magicule.setBaseValue(cap - auraBase);
    }
}
