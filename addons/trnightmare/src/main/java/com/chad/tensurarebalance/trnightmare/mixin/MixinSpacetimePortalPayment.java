/*
 * Wraps server handling of portal requests so that casts under the Spacetime policy become a
 * charged transaction. The method wrapper checks policy, eligibility and destination, then opens a
 * charge before running the original handler. The two operation wrappers inside that handler
 * consult the current charge: one replaces the energy check with the charge's payment, and the
 * other records the cost on the spawned portal and marks the charge committed.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimePolicy;
import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimePortals;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.subclass.ISpatialMovement;
import io.github.manasmods.tensura.entity.magic.misc.WarpPortalEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Lifecycle layer for Spacetime Manipulation portal requests.
 */
@Mixin(targets = "io.github.manasmods.tensura.network.c2s.RequestSpatialActionPacket", remap = false)
public abstract class MixinSpacetimePortalPayment {
    /**
     * Requests outside the policy pass straight through. Ineligible players and invalid
     * destinations are stopped before any charge is opened.
     */
    @WrapMethod(method = "handlePortal(Lnet/minecraft/server/level/ServerPlayer;"
            + "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
            + "Lio/github/manasmods/tensura/ability/subclass/ISpatialMovement;DDD"
            + "Lnet/minecraft/resources/ResourceKey;Z)V")
    private static void tensuraRebalanced$transaction(ServerPlayer player, ManasSkillInstance instance,
            ISpatialMovement spatial, double x, double y, double z, ResourceKey<Level> target,
            boolean force, Operation<Void> original) {
        if (!SpacetimePolicy.applies(instance, player)) {
            original.call(player, instance, spatial, x, y, z, target, force);
            return;
        }
        if (!SpacetimePolicy.eligible(player)) {
            SpacetimePolicy.notifyDenied(player);
            return;
        }
        if (!SpacetimePortals.validDestination(player, spatial, x, y, z, target)) {
            player.displayClientMessage(Component.translatable(
                    "tensura_nightmares_rebalanced.spacetime.invalid_destination"), true);
            // Passing true as the second argument shows the message on the action bar rather than
            // in chat.
            return;
        }
        SpacetimePortals.Charge charge = SpacetimePortals.begin(player, x, y, z, force);
        try {
            original.call(player, instance, spatial, x, y, z, target, force);
        } finally {
            SpacetimePortals.finish(charge);
        }
    }

    /**
     * Setting require and allow to 1 means exactly one energy check in handlePortal must match, or
     * the mixin fails to apply.
     */
    @WrapOperation(
            method = "handlePortal",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/util/EnergyHelper;"
                            + "isOutOfEnergy(Lnet/minecraft/world/entity/LivingEntity;DD)Z"),
            require = 1,
            allow = 1,
            remap = false
    )
    private static boolean tensuraRebalanced$mandatoryPayment(LivingEntity entity, double cost,
            double reserve, Operation<Boolean> original,
            @Local(argsOnly = true) ManasSkillInstance instance) {
        if (!SpacetimePolicy.applies(instance, entity)) {
            return original.call(entity, cost, reserve);
        }
        SpacetimePortals.Charge charge = SpacetimePortals.current();
        // With no active charge, or a charge owned by another entity, the normal energy check
        // applies.
        if (charge == null || charge.player != entity) return original.call(entity, cost, reserve);
        // The original reports true when energy is short, so a failed payment is reported as out
        // of energy and the handler aborts.
        return !SpacetimePortals.pay(charge);
    }

    @WrapOperation(
            method = "handlePortal",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"),
            require = 1,
            allow = 1,
            remap = false
    )
    private static boolean tensuraRebalanced$confirmCreation(Level level, Entity entity,
            Operation<Boolean> original) {
        // The original spawn always runs, and its result is returned unchanged.
        boolean created = original.call(level, entity);
        SpacetimePortals.Charge charge = SpacetimePortals.current();
        // Only a portal that was actually added, is still present, belongs to the charging player
        // and carries the Spacetime skill ID confirms the charge.
        if (charge != null && created && !entity.isRemoved() && entity instanceof WarpPortalEntity portal
                && portal.getOwner() == charge.player && portal.getSkill() != null
                && portal.getSkill().getSkillId().equals(SpacetimePolicy.ID)) {
            // Stores the charged cost on the portal before the charge is marked committed.
            portal.setMpCost(charge.cost);
            SpacetimePortals.committed(charge);
        }
        return created;
    }
}
