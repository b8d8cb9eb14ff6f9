/*
 * Gates the spacetime manipulation skill for players behind a minimum base EP and, when
 * configured, an ultimate-skill requirement, and strips the skill's effects while a player falls
 * short. A per-tick listener finds the player's instance, adopts untracked modifiers through
 * SpacetimeLegacy, suspends the skill when it is not allowed, and re-runs its toggle-on once the
 * player qualifies again while it is still toggled. Callers must bracket each toggle with
 * beforeToggle and afterToggle so the modifiers the toggle changed land in OWNED; suspend later
 * removes only those exact objects. All per-player state sits in synchronized weak maps keyed by
 * the player object.
 */
package com.chad.tensurarebalance.trnightmare.spacetime;

import com.chad.tensurarebalanced.modules.RebalancePolicies;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.attribute.TensuraGlobalAttributeIds;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public final class SpacetimePolicy {
    public static final ResourceLocation ID = ResourceLocation.parse("trnightmare:spacetime_manipulation");
    /**
     * A learned skill with one of these ids satisfies the requirement only if its Tensura type is
     * also ULTIMATE.
     */
    private static final Set<ResourceLocation> GRANTING_ULTIMATES = Set.of(
            ResourceLocation.parse("trnightmare:abaddon"), ResourceLocation.parse("trnightmare:lilith"),
            ResourceLocation.parse("trnightmare:nyarlathotep"), ResourceLocation.parse("trnightmare:yog_sothoth")
    );
    private record Modifiers(AttributeModifier boost, AttributeModifier degradation) {}
    /**
     * Marks players whose effects were stripped; tick removes the mark on recovery and uses that
     * removal to call onToggleOn exactly once.
     */
    private static final Map<Player, Boolean> SUSPENDED = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Player, Modifiers> BEFORE = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Player, Modifiers> OWNED = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Holds the last instance inspected per player, compared by identity, so adoptLegacy inspects
     * each new instance once rather than every tick.
     */
    private static final Map<Player, WeakReference<ManasSkillInstance>> LEGACY_CHECKED =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Caches, per skill class, its own declared hasRequiredUltimate(LivingEntity), made
     * accessible; the result is null when the class does not declare it or reflection fails.
     */
    private static final ClassValue<Method> QUALIFIER = new ClassValue<>() {
        @Override protected Method computeValue(Class<?> type) {
            try {
                Method method = type.getDeclaredMethod("hasRequiredUltimate", LivingEntity.class);
                method.setAccessible(true);
                return method;
            } catch (ReflectiveOperationException | RuntimeException exception) { return null; }
        }
    };
    private SpacetimePolicy() {}

    public static void register() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                (net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) ->
                        SpacetimePolicy.tick(event.getEntity()));
    }
    /**
     * Requires the rebalance module to own this skill id and the config to enable it, so with
     * either off the policy never restricts anything.
     */
    public static boolean applies(ManasSkillInstance instance, LivingEntity entity) {
        return instance != null && entity instanceof Player && instance.getSkillId().equals(ID)
                && RebalancePolicies.owns(ID.toString()) && SpacetimeConfig.enabled();
    }
    public static double baseEp(LivingEntity entity) { return EnergyHelper.getBaseMaxEP(entity); }
    public static double minimumBaseEp() { return SpacetimeConfig.minimumBaseEp(); }
    /**
     * Non-players always pass. EP is checked first: with a minimum of 100000 and a base EP of
     * 80000 the result is false whatever ultimates are learned. The reflected method is invoked
     * with a null receiver, so it works only as a static; if it is missing, returns false or
     * throws, the learned-skill scan decides.
     */
    public static boolean eligible(LivingEntity entity) {
        if (!(entity instanceof Player)) return true;
        double ep = baseEp(entity);
        if (!Double.isFinite(ep) || ep < minimumBaseEp()) return false;
        if (!SpacetimeConfig.requireUltimate()) return true;
        ManasSkill skill = SkillAPI.getSkillRegistry().get(ID);
        if (skill == null) return false;
        Method method = QUALIFIER.get(skill.getClass());
        try {
            if (method != null && Boolean.TRUE.equals(method.invoke(null, entity))) return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) { }
        return SkillAPI.getSkillsFrom(entity).getLearnedSkills().stream()
                .anyMatch(instance -> GRANTING_ULTIMATES.contains(instance.getSkillId())
                        && instance.getSkill() instanceof io.github.manasmods.tensura.ability.skill.Skill tensuraSkill
                        && tensuraSkill.getType() == io.github.manasmods.tensura.ability.skill.Skill.SkillType.ULTIMATE);
    }
    /**
     * True whenever the policy does not apply (other skill, non-player, disabled), so callers can
     * gate unconditionally.
     */
    public static boolean allowed(ManasSkillInstance instance, LivingEntity entity) {
        return !applies(instance, entity) || eligible(entity);
    }
    /**
     * Bad distances become an infinite cost, which pay always rejects. Otherwise cost is linear
     * with a floor: with 10 per block and a minimum of 500, 20 blocks gives max(500, 200) = 500
     * and 100 blocks gives 1000.
     */
    public static double portalCost(double distance) {
        if (!Double.isFinite(distance) || distance < 0) return Double.POSITIVE_INFINITY;
        return Math.max(SpacetimeConfig.minimumPortal(), distance * SpacetimeConfig.perBlock());
    }
    /**
     * Passing true shows the requirement on the action bar instead of in chat.
     */
    public static void notifyDenied(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            player.displayClientMessage(net.minecraft.network.chat.Component.translatable(
                    "tensura_nightmares_rebalanced.spacetime.requirement", minimumBaseEp()), true);
        }
    }
    /**
     * Each slot is null when the attribute is absent or carries no modifier under that id.
     */
    private static Modifiers modifiers(LivingEntity entity) {
        var boost = entity.getAttribute(TensuraAttributes.SPACE_BOOST);
        var resistance = entity.getAttribute(TensuraAttributes.SPACE_RESIST_DEGRADATION);
        return new Modifiers(boost == null ? null :
                boost.getModifier(TensuraGlobalAttributeIds.ELEMENTAL_BOOST), resistance == null ? null :
                resistance.getModifier(TensuraGlobalAttributeIds.DOMINATION_DEGRADATION));
    }

    // Snapshot the two Space modifiers around a toggle; whichever one the toggle changed is
    // recorded as owned by this skill, so suspend() only removes modifiers it put there.
    public static void beforeToggle(LivingEntity entity) {
        if (entity instanceof Player player) BEFORE.put(player, modifiers(entity));
    }
    /**
     * Slots are compared by reference: a slot the toggle added, replaced or removed takes the new
     * value (null if removed), and an unchanged slot keeps what was owned before. If a toggle adds
     * boost B while degradation is untouched, OWNED becomes (B, previously owned degradation or
     * null).
     */
    public static void afterToggle(LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        Modifiers before = BEFORE.remove(player);
        if (before == null) return;
        Modifiers after = modifiers(entity);
        var previous = OWNED.get(player);
        Modifiers owned = new Modifiers(
                after.boost != before.boost ? after.boost : previous == null ? null : previous.boost,
                after.degradation != before.degradation ? after.degradation :
                        previous == null ? null : previous.degradation);
        OWNED.put(player, owned);
    }

    /**
     * Only a player with no OWNED entry is inspected, so modifiers already tracked through toggles
     * are never overwritten by the legacy guess.
     */
    private static void adoptLegacy(ManasSkillInstance instance, Player player) {
        var checked = LEGACY_CHECKED.get(player);
        if (checked != null && checked.get() == instance) return;
        LEGACY_CHECKED.put(player, new WeakReference<>(instance));
        if (OWNED.containsKey(player)) return;
        // Untracked instance: ask SpacetimeLegacy which modifiers belong to this skill.
        var owned = SpacetimeLegacy.inspect(instance, player);
        OWNED.put(player, new Modifiers(owned.boost(), owned.degradation()));
    }

    /**
     * Adoption runs first so a legacy instance has an OWNED entry before removal; clearing BEFORE
     * drops any half-finished toggle bracket.
     */
    public static void suspend(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player)) return;
        adoptLegacy(instance, player);
        SUSPENDED.put(player, true);
        Modifiers owned = OWNED.remove(player);
        BEFORE.remove(player);
        // A modifier is removed only if the attribute still holds the same object, so one another
        // source replaced under the same id stays.
        if (owned != null) {
            var boost = entity.getAttribute(TensuraAttributes.SPACE_BOOST);
            if (boost != null && owned.boost != null
                    && boost.getModifier(TensuraGlobalAttributeIds.ELEMENTAL_BOOST) == owned.boost)
                boost.removeModifier(TensuraGlobalAttributeIds.ELEMENTAL_BOOST);
            var resistance = entity.getAttribute(TensuraAttributes.SPACE_RESIST_DEGRADATION);
            if (resistance != null && owned.degradation != null
                    && resistance.getModifier(TensuraGlobalAttributeIds.DOMINATION_DEGRADATION) == owned.degradation)
                resistance.removeModifier(TensuraGlobalAttributeIds.DOMINATION_DEGRADATION);
        }
        // These modifiers are removed by fixed id regardless of OWNED.
        var movement = entity.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        if (movement != null) {
            movement.removeModifier(ResourceLocation.parse("trnightmare:spacetime_dimension_ray"));
            movement.removeModifier(ResourceLocation.parse("trnightmare:spacetime_fault_field"));
        }
        var warpShot = entity.getAttribute(TensuraAttributes.WARP_SHOT);
        if (warpShot != null) warpShot.removeModifier(ResourceLocation.parse("trnightmare:spacetime_warp_shot"));
        // getInt returns 0 when BeamID is missing; the beam is discarded only if it belongs to
        // this entity and was fired by this skill.
        var tag = instance.getOrCreateTag();
        if (entity.level().getEntity(tag.getInt("BeamID")) instanceof io.github.manasmods.tensura.entity.TensuraProjectile beam
                && beam.getOwner() == entity && beam.getSkill() != null
                && beam.getSkill().getSkillId().equals(ID)) beam.discard();
        if (tag.contains("BeamID")) { tag.remove("BeamID"); instance.markDirty(); }
    }

    /**
     * Runs only on the server. While the player is not allowed, suspend repeats every tick, which
     * also catches effects re-added in between.
     */
    private static void tick(Player player) {
        if (!(player instanceof ServerPlayer)) return;
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getSkill(ID).orElse(null);
        if (instance == null) { SUSPENDED.remove(player); return; }
        if (applies(instance, player)) adoptLegacy(instance, player);
        // Recovery needs both a prior suspension and a still-toggled instance; a skill toggled off
        // meanwhile is left off.
        if (!allowed(instance, player)) suspend(instance, player);
        else if (SUSPENDED.remove(player) != null && instance.isToggled()) instance.onToggleOn(player);
    }
}
