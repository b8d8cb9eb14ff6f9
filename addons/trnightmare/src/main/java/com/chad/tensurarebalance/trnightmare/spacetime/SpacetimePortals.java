/*
 * Prices and settles magicule charges for spacetime portals. begin prices the trip and pushes a
 * Charge, current exposes the innermost one, pay deducts at most once, committed marks the portal
 * as used, and finish refunds an unused payment and pops the charge. Every begin must be matched
 * by a finish on the same thread, which also clears the thread-local once its stack is empty.
 */
package com.chad.tensurarebalance.trnightmare.spacetime;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Per-thread stack of portal magicule charges; a paid charge is refunded on finish unless committed. */
public final class SpacetimePortals {
    public static final class Charge {
        public final ServerPlayer player;
        public final double cost;
        private boolean paid, committed;
        private Charge(ServerPlayer player, double cost) {
            this.player = player; this.cost = cost;
        }
    }
    private static final ThreadLocal<java.util.ArrayDeque<Charge>> CHARGES = new ThreadLocal<>();
    private SpacetimePortals() {}

    /**
     * A destination must have finite coordinates, lie in the player's current dimension and inside
     * that level's world border, and not be in the skill's blacklist, matched by the location
     * string.
     */
    public static boolean validDestination(ServerPlayer player, io.github.manasmods.tensura.ability.subclass.ISpatialMovement skill,
                                           double x, double y, double z, ResourceKey<Level> key) {
        if (key == null || player.getServer() == null || !Double.isFinite(x) || !Double.isFinite(y)
                || !Double.isFinite(z) || !player.level().dimension().equals(key)) return false;
        ServerLevel level = player.getServer().getLevel(key);
        return level != null && level.getWorldBorder().isWithinBounds(BlockPos.containing(x, y, z))
                && !skill.getBlacklistDimensions().contains(key.location().toString());
    }

    /**
     * A fixed target is measured half a block higher: player at (0,0,0), target (3,-0.5,4) fixed
     * gives a distance of 5.
     */
    public static Charge begin(ServerPlayer player, double x, double y, double z, boolean fixed) {
        double distance = Math.sqrt(player.distanceToSqr(x, y + (fixed ? 0.5D : 0.0D), z));
        Charge charge = new Charge(player, SpacetimePolicy.portalCost(distance));
        var stack = CHARGES.get();
        if (stack == null) { stack = new java.util.ArrayDeque<>(); CHARGES.set(stack); }
        stack.push(charge); return charge;
    }
    public static Charge current() { var stack = CHARGES.get(); return stack == null ? null : stack.peek(); }
    /**
     * Available magicule is capped at the maximum, so any amount stored above it cannot be spent,
     * while the deduction comes from the stored value. A repeated call returns true without
     * charging again.
     */
    public static boolean pay(Charge charge) {
        if (charge.paid) return true;
        var existence = TensuraStorages.getExistenceFrom(charge.player);
        double available = Math.min(existence.getMagicule(), EnergyHelper.getMaxMagicule(charge.player));
        if (!Double.isFinite(charge.cost) || !Double.isFinite(available) || available < charge.cost) return false;
        existence.setMagicule(existence.getMagicule() - charge.cost);
        existence.markDirty();
        return charge.paid = true;
    }
    public static void committed(Charge charge) { charge.committed = true; }
    /**
     * The finally block pops the charge even if the refund throws; removing by identity lets
     * nested charges finish out of order.
     */
    public static void finish(Charge charge) {
        try {
            if (charge.paid && !charge.committed) {
                var existence = TensuraStorages.getExistenceFrom(charge.player);
                existence.setMagicule(existence.getMagicule() + charge.cost);
                existence.markDirty();
            }
        } finally {
            var stack = CHARGES.get();
            stack.removeFirstOccurrence(charge);
            if (stack.isEmpty()) CHARGES.remove();
        }
    }
}
