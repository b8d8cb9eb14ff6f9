package com.chad.tensurarebalanced.bossbalance;

import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.skillfixes.bossbars.BossBarRules;
import com.chad.tensurarebalanced.world.TrackedBosses;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Holds each balanced boss at an exact maximum health. The first time a boss is balanced its
 * maximum is recorded in its persistent data; every later join puts the maximum back to exactly that
 * value, so health gained or lost through other modifiers in between does not stick.
 *
 * <p>The recorded value is the exact health before any addon bonus: the Ice and Fire addon wraps
 * {@link #exactHealth} inside {@link #apply} to put its dragon bonus on top, and core's
 * DisabledDragonHealth rewrites the record when it strips that bonus.
 */
public final class BossBalance {
    /** The exact maximum a boss is held at. DisabledDragonHealth updates it, and never creates it. */
    private static final String MAX_HEALTH = "trb.boss_balance_max_health";
    /** One total multiplier, so the result is exact whatever other modifiers the boss carries. */
    private static final ResourceLocation EXACT = ResourceLocation.parse("tensura_rebalanced:boss_balance");

    /** Why an entity is balanced. Callers outside this class only test for null. */
    public enum Rule {
        /** Its type is on the world.toml list of tracked bosses. */
        TRACKED_BOSS,
        /**
         * An Ice and Fire dragon, matched by id as DisabledDragonHealth matches it, so core needs no
         * Ice and Fire classes.
         */
        DRAGON
    }

    private BossBalance() {}

    public static void register() {
        // LOWEST runs after the other join listeners, so a spawn a boss cap cancelled is never
        // touched, and DisabledDragonHealth has already stripped the dragon bonus and rewritten the
        // record.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, BossBalance::join);
    }

    /**
     * The rule that balances this entity, or null. Instances are classified, not only types: a
     * player-owned copy of a boss type, such as a tamed dragon, is a pet and keeps its own health.
     */
    public static Rule rule(LivingEntity entity) {
        if (entity == null || entity instanceof Player) return null;
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        Rule rule = TrackedBosses.isTracked(entity.getType()) ? Rule.TRACKED_BOSS
                : type.getNamespace().equals("iceandfire") && type.getPath().endsWith("_dragon") ? Rule.DRAGON
                : null;
        // The owner check comes last, so it only runs for boss types.
        return rule == null || BossBarRules.isPlayerOwned(entity) ? null : rule;
    }

    private static void join(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof LivingEntity living)) return;
        // Values cannot be read before the spec is loaded. The balance belongs to the world
        // features, so it follows their master switch.
        if (!WorldConfig.SPEC.isLoaded() || !WorldConfig.enabled.get()) return;
        if (rule(living) != null) apply(living);
    }

    /**
     * Puts the boss at its recorded exact maximum, or records its current maximum the first time.
     * The health keeps its fraction of the maximum, so a full-health boss stays at full health.
     */
    static void apply(LivingEntity living) {
        AttributeInstance maximum = living.getAttribute(Attributes.MAX_HEALTH);
        if (maximum == null) return;
        CompoundTag data = living.getPersistentData();
        double before = living.getMaxHealth();
        // The record is made before the call, so an addon bonus added on top of the exact health is
        // not folded into it and cannot grow from one join to the next.
        double health = data.contains(MAX_HEALTH) ? data.getDouble(MAX_HEALTH) : before;
        data.putDouble(MAX_HEALTH, health);
        double fraction = before > 0.0D ? living.getHealth() / before : 1.0D;
        exactHealth(living, health);
        double after = living.getMaxHealth();
        // Untouched when the maximum did not move, so reloading a wounded boss does not nudge its
        // health through float rounding.
        if (after != before) living.setHealth((float) (after * Math.clamp(fraction, 0.0D, 1.0D)));
    }

    /** Sets the maximum health to exactly {@code health}, whatever other modifiers are present. */
    static void exactHealth(LivingEntity living, double health) {
        AttributeInstance maximum = living.getAttribute(Attributes.MAX_HEALTH);
        if (maximum == null) return;
        // Our own multiplier is taken off first, so the value read is what the other modifiers give.
        maximum.removeModifier(EXACT);
        double current = maximum.getValue();
        if (current <= 0.0D) return;
        // A total multiplier scales the final value: 250 with an amount of 200 / 250 - 1 = -0.2
        // becomes exactly 200.
        maximum.addPermanentModifier(new AttributeModifier(EXACT, health / current - 1.0D,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }
}
