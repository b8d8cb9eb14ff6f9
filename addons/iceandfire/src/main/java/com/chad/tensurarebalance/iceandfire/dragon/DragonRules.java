/*
 * Reworks dragon combat into Tensura-style damage. Allowed physical hits from a dragon are
 * multiplied by PHYSICAL. The three elemental damage types are replaced by a fixed share of the
 * target's max health, limited to one hit per element per tick. Attribution flows through
 * DragonOrigin: a thread-local scope tags lightning bolts spawned while it is open, hit passes an
 * origin to the damage handler through a second thread-local, and burns and cold are stored in
 * entity persistent data and turned into hits on each tick. Each dragon hit is checked against
 * ownership, protected targets and the optional claims mod before it lands.
 */
package com.chad.tensurarebalance.iceandfire.dragon;

import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.util.ProtectedTargets;
import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import io.github.manasmods.tensura.damage.TensuraDamageHelper;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class DragonRules {
    public static final double HEALTH = 1.5;
    /**
     * This multiplier is applied in incoming to allowed physical attacks from a dragon. For
     * example, an 8-point bite becomes 20.
     */
    public static final double PHYSICAL = 2.5;
    public static final String BURN = "tensura_iaf.dragon_burn";
    public static final String COLD = "tensura_iaf.dragon_cold";
    /**
     * These keys name the persistent-data tags that hold a serialized DragonOrigin. BOLT is
     * written onto lightning bolts that join a level while a scope is open.
     */
    public static final String BOLT = "tensura_iaf.dragon_lightning";
    /**
     * The array is indexed by element code, so its order must stay fire, ice, lightning to match
     * DragonOrigin and element().
     */
    private static final ResourceKey<DamageType>[] TYPES = new ResourceKey[]{type("dragon_fire"), type("dragon_ice"), type("dragon_lightning")};
    /** Ice and Fire's own dragon damage types, which its breath and charges deal before the rules take over. */
    private static final ResourceKey<DamageType>[] NATIVE = new ResourceKey[]{ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("iceandfire:dragon_fire")),
            ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("iceandfire:dragon_ice")), ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.parse("iceandfire:dragon_lightning"))};
    /**
     * CONTEXT holds the origin of the open scope, if any, and the bolt-tagging listener reads it.
     */
    private static final ThreadLocal<DragonOrigin> CONTEXT = new ThreadLocal<>();
    /**
     * DAMAGE holds the origin of the hit in progress, which is how incoming attributes damage sent
     * through hit().
     */
    private static final ThreadLocal<DragonOrigin> DAMAGE = new ThreadLocal<>();
    /**
     * LAST_HIT stores, for each target, the game time of its last hit for each element. Weak keys
     * let an entry disappear once its entity is garbage-collected.
     */
    private static final Map<LivingEntity, long[]> LAST_HIT = new WeakHashMap<>();

    private DragonRules() {
    }

    private static ResourceKey<DamageType> type(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("tensura_iaf_rebalanced", path));
    }

    public static DragonOrigin context() {
        return CONTEXT.get();
    }

    /**
     * Meant for try-with-resources. Closing a nested scope puts back the outer scope's origin.
     */
    public static Scope scope(DragonOrigin origin) {
        return new Scope(origin);
    }

    public static final class Scope implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so previous captures the outer
         * origin before this scope replaces it.
         */
        private final DragonOrigin previous = CONTEXT.get();

        private Scope(DragonOrigin origin) {
            if (origin == null) CONTEXT.remove();
            else CONTEXT.set(origin);
        }

        @Override
        public void close() {
            if (this.previous == null) CONTEXT.remove();
            else CONTEXT.set(this.previous);
        }
    }

    public static void register() {
        // Runs at HIGHEST priority and skips events that are already cancelled, so the amount is
        // rescaled before most other listeners see it.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, LivingIncomingDamageEvent.class, DragonRules::incoming);
        NeoForge.EVENT_BUS.addListener(DragonRules::tick);
        NeoForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> {
            // Only bolts spawned while a scope is open get tagged, each with a copy of that
            // scope's origin.
            if (context() != null && event.getEntity() instanceof LightningBolt) event.getEntity().getPersistentData().put(BOLT, context().save());
        });
        NeoForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> {
            // Static state is cleared when the server stops so that nothing carries over to a
            // later server in the same process. The ThreadLocal removals affect only the thread
            // that fires this event.
            LAST_HIT.clear();
            CONTEXT.remove();
            DAMAGE.remove();
        });
    }

    public static DamageSource source(ServerLevel level, DragonOrigin origin, int element) {
        // The direct entity is the dragon and the causing entity is the actor, meaning the rider
        // or the dragon. Either can be null if it cannot be found, and element must be 0 to 2.
        return new DamageSource(level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(TYPES[element]), origin.direct(level), origin.actor(level));
    }

    public static DamageSource source(DragonBaseEntity dragon) {
        // The element comes from the dragon's own type, and the cast expects the dragon to be on
        // the server.
        return source((ServerLevel) dragon.level(), DragonOrigin.of(dragon), DragonOrigin.of(dragon).element());
    }

    private static int element(DamageSource source) {
        // Returns the index of the first matching type, which is also the element code, or -1 when
        // none matches.
        for (int index = 0; index < TYPES.length; index++) if (source.is(TYPES[index])) return index;
        return -1;
    }

    public static boolean elemental(DamageSource source) {
        return element(source) >= 0;
    }

    public static boolean nativeElemental(DamageSource source) {
        for (ResourceKey<DamageType> type : NATIVE) if (source.is(type)) return true;
        return false;
    }

    /** The rules' own elemental hits leave wounds on the target, so Tensura treats them as severance. */
    public static boolean wounds(LivingEntity target, DamageSource source) {
        return elemental(source);
    }

    public static boolean attributedBurn(Entity entity) {
        // Both the tag and remaining fire ticks are required, so a leftover tag after the fire has
        // ended does not count.
        return entity.getPersistentData().contains(BURN) && entity.getRemainingFireTicks() > 0;
    }

    public static void clearBurn(Entity entity) {
        entity.getPersistentData().remove(BURN);
    }

    public static void burn(Entity entity, DragonOrigin origin) {
        // Only living entities that are already burning get the tag, so it must be written after
        // they are ignited. A newer dragon's fire overwrites the earlier origin.
        if (entity instanceof LivingEntity && origin != null && entity.getRemainingFireTicks() > 0) entity.getPersistentData().put(BURN, origin.save());
    }

    public static void cold(Entity entity, DragonOrigin origin, int duration) {
        CompoundTag tag = origin.save();
        // Expiry is stored as an absolute game time. For example, at time 1000 with a duration of
        // 100, "until" is 1100, and tick drops the tag from that tick on.
        tag.putLong("until", entity.level().getGameTime() + duration);
        entity.getPersistentData().put(COLD, tag);
    }

    public static boolean allowed(DragonOrigin origin, LivingEntity target) {
        ServerLevel level = (ServerLevel) target.level();
        Entity authority = origin.authority(level);
        // A controller that cannot be resolved, such as an offline rider or a dragon whose owner
        // has changed, denies the hit.
        if (origin.controller() != null && authority == null) return false;
        // A wild dragon with no authority needs the claim's "mobGrief" environment permission at
        // the target's position.
        if (authority == null && !claims("environment", new Class[]{Level.class, BlockPos.class, String.class}, level, target.blockPosition(), "mobGrief")) return false;
        if (authority != null && ProtectedTargets.isProtected(authority, target)) return false;
        // The controller is never hurt, and neither is anything whose owner chain contains the
        // controller, such as their own pets.
        if (origin.controller() != null && (origin.controller().equals(target.getUUID()) || ProtectedTargets.ownerChain(target).contains(origin.controller()))) return false;
        // For a wild dragon, authority is null here and is passed to the claim checks as null.
        return claims("terrainAllowed", new Class[]{Entity.class, Level.class, BlockPos.class}, authority, level, target.blockPosition()) && claims("skillAllowed", new Class[]{Entity.class, Entity.class}, authority, target);
    }

    /**
     * Applies the same gates as allowed, minus the target-specific ones, to a block position.
     */
    public static boolean canWrite(DragonOrigin origin, ServerLevel level, BlockPos pos) {
        Entity authority = origin.authority(level);
        if (origin.controller() != null && authority == null) return false;
        if (authority == null && !claims("environment", new Class[]{Level.class, BlockPos.class, String.class}, level, pos, "mobGrief")) return false;
        return claims("terrainAllowed", new Class[]{Entity.class, Level.class, BlockPos.class}, authority, level, pos);
    }

    public static boolean fireAllowed(ServerLevel level, BlockPos pos) {
        return claims("environment", new Class[]{Level.class, BlockPos.class, String.class}, level, pos, "fire");
    }

    // Asks the optional claims mod through reflection; everything is permitted when it is not installed.
    private static boolean claims(String name, Class<?>[] parameters, Object... arguments) {
        // Without the claims mod, every check passes.
        if (!ModList.get().isLoaded("tensura_chunks")) return true;
        try {
            // Static invocation, with the arguments in the order of the parameter types and the
            // result unboxed.
            return (boolean)Class.forName("com.chad.tensurachunks.server.ClaimsProtection").getMethod(name, parameters).invoke(null, arguments);
        } catch (ReflectiveOperationException exception) {
            // A missing class or method, or an exception thrown inside the check, fails loudly
            // instead of silently allowing the action.
            throw new IllegalStateException("Cannot apply dragon claim protection: " + name, exception);
        }
    }

    public static void hit(LivingEntity target, DragonOrigin origin, int element) {
        // Client-side calls and hits with no origin are ignored.
        if (target.level().isClientSide() || origin == null) return;
        // The outer value is saved and put back in finally, so a hit triggered during another
        // hit's handling cannot erase that outer attribution, even if hurt throws.
        DragonOrigin previous = DAMAGE.get();
        DAMAGE.set(origin);
        try {
            // If the event is not cancelled, incoming replaces the amount of 1 with a share of max
            // health.
            target.hurt(source((ServerLevel) target.level(), origin, element), 1);
        } finally {
            if (previous == null) DAMAGE.remove();
            else DAMAGE.set(previous);
        }
    }

    private static void incoming(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        LivingEntity target = event.getEntity();
        int element = element(source);
        // Prefers the causing entity and falls back to the direct entity.
        DragonBaseEntity controlled = source.getEntity() instanceof DragonBaseEntity dragon ? dragon :
                source.getDirectEntity() instanceof DragonBaseEntity direct ? direct : null;
        if (element < 0) {
            // Non-elemental damage is handled here only when it is a physical attack from a
            // dragon.
            if (controlled == null || !TensuraDamageHelper.isPhysicalAttack(source)) return;
            if (!allowed(DragonOrigin.of(controlled), target)) event.setCanceled(true);
            else event.setAmount((float)(event.getAmount() * PHYSICAL));
            return;
        }
        DragonOrigin origin = DAMAGE.get();
        if (origin == null && controlled != null) origin = DragonOrigin.of(controlled);
        // Elemental damage that cannot be tied to any dragon is cancelled outright.
        if (origin == null || !allowed(origin, target)) {
            event.setCanceled(true);
            return;
        }
        // The resistance bypass is only ever raised to the dragon's level, never lowered. The cast
        // expects the source to implement TensuraDamageSource.
        if (DefenceConfig.n1Enabled && (!DefenceConfig.n1PlayerVictimsOnly || target instanceof Player) && (origin.rider() == null || DefenceConfig.n1MatchDirectEntity)) {
            TensuraDamageSource tensura = (TensuraDamageSource)source;
            tensura.tensura$setResistanceBypassLevel(Math.max(tensura.tensura$getResistanceBypassLevel(), origin.bypass()));
        }
        // At most one hit per element per game tick for each target.
        long now = target.getServer().overworld().getGameTime();
        // Long.MIN_VALUE never equals a real game time, so the first hit of each element always
        // passes.
        long[] times = LAST_HIT.computeIfAbsent(target, value -> new long[]{Long.MIN_VALUE, Long.MIN_VALUE, Long.MIN_VALUE});
        // A second hit of the same element in one tick, for example from burning and fire breath,
        // is cancelled.
        if (times[element] == now) {
            event.setCanceled(true);
            return;
        }
        times[element] = now;
        // The amount ignores what was dealt: fire is 2%, ice 3% and lightning 5% of max health.
        // For example, a target with 200 max health takes 6 from an ice hit.
        event.setAmount((float)(target.getMaxHealth() * (element == 0 ? 0.02 : element == 1 ? 0.03 : 0.05)));
    }

    private static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity entity) || !(entity.level() instanceof ServerLevel level)) return;
        CompoundTag data = entity.getPersistentData();
        // Going 0.05 below the feet finds the block the entity is standing on.
        BlockPos floor = BlockPos.containing(entity.getX(), entity.getY() - .05, entity.getZ());
        if (DragonHazards.kind(level.getBlockState(floor)) == 1) {
            // Ice spikes without a recorded origin deal nothing here.
            DragonOrigin origin = DragonHazards.get(level).at(level, floor);
            if (origin != null) hit(entity, origin, 1);
        }
        if (data.contains(BURN)) {
            DragonOrigin origin = DragonOrigin.load(data.getCompound(BURN));
            // The burn tag is kept while the entity still burns and the origin loads. A spot where
            // the claims mod forbids fire skips the hit but keeps the tag.
            if (entity.isOnFire() && origin != null) {
                if (fireAllowed(level, entity.blockPosition())) hit(entity, origin, 0);
            } else clearBurn(entity);
        }
        if (data.contains(COLD)) {
            CompoundTag tag = data.getCompound(COLD);
            DragonOrigin origin = DragonOrigin.load(tag);
            // If the frozen effect is not registered, the cold tag is removed on the first check.
            Optional<Holder.Reference<MobEffect>> frozen = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse("iceandfire:frozen"));
            // Cold ends at the first of three events: the origin fails to load, the stored time is
            // reached, or the frozen effect wears off.
            if (origin == null || level.getGameTime() >= tag.getLong("until") || frozen.isEmpty() || !entity.hasEffect(frozen.get())) data.remove(COLD);
            else hit(entity, origin, 1);
        }
    }
}
