package com.chad.tensurarebalanced.antiskill;

import com.chad.tensurarebalanced.config.AntiSkillConfig;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.unique.AntiSkill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;
import io.github.manasmods.tensura.data.TensuraSkillTags;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * The rules the Anti-Skill mixins ask: what stands behind a hit (its ability, whether that is a
 * battlewill, its resistance-bypass level), whether an Anti-Skill offence is carried by touch, and
 * the touch cooldown with the defence suppression a touch leaves behind.
 *
 * <p>Anti-Skill works by touch. What its holder's hits gain from it (the nullification and
 * resistance bypass, breaking spikes, getting past Titanification and spirit bodies) holds only
 * while the holder strikes with its own body; through a projectile, a summon or any other
 * go-between that offence is suppressed. A touch that adds Anti-Skill's effect in turn suppresses
 * the touched entity's resistance skills for the touch cooldown that follows.
 *
 * <p>Standalone addons call these rules too, so they read only {@link AntiSkillConfig}'s getters,
 * which answer with the defaults where the core never registered the file.
 */
public final class AntiSkillRules {

    /** One holder and one touched target. */
    private record Touch(UUID holder, UUID target) {}

    /**
     * The game tick of the last touch of each holder and target pair. Mixins on the server thread
     * write it while the event listeners of {@link AntiSkillEvents} drop entries, hence a
     * concurrent map.
     */
    private static final Map<Touch, Long> TOUCHES = new ConcurrentHashMap<>();
    /** The game tick each target was last touched, by any holder: where its defence suppression starts. */
    private static final Map<UUID, Long> TOUCHED = new ConcurrentHashMap<>();

    private AntiSkillRules() {
    }

    /**
     * The skill instance the hit was dealt through, as Tensura's damage source records it; null
     * for a hit that no ability stands behind.
     */
    public static ManasSkillInstance abilityOf(DamageSource source) {
        return ((TensuraDamageSource) source).tensura$getSkill();
    }

    /** Whether the hit was dealt through a battlewill art. */
    public static boolean isBattlewill(DamageSource source) {
        ManasSkillInstance ability = abilityOf(source);
        return ability != null && ability.is(TensuraSkillTags.BATTLEWILL);
    }

    /**
     * The hit's resistance-bypass level as Tensura carries it on the source (raised by N1's
     * breaker and piercer tags). From 1 a hit bypasses resistances and from 2 nullifications on
     * its own, whatever Anti-Skill rules say.
     */
    public static float resistanceBypassLevel(DamageSource source) {
        return ((TensuraDamageSource) source).tensura$getResistanceBypassLevel();
    }

    /**
     * Whether the Anti-Skill offence of this hit is suppressed: its attacker holds Anti-Skill but
     * did not strike with its own body, so the hit is no touch. Hits without a living attacker
     * and hits of attackers without Anti-Skill have no such offence and are never suppressed,
     * so whatever else they bypass stays as it is. With the antiskill section switched off,
     * Anti-Skill is left as stock and nothing is suppressed.
     */
    public static boolean offenceSuppressed(DamageSource source) {
        if (!AntiSkillConfig.enabled()) return false;
        if (!(source.getEntity() instanceof LivingEntity attacker)) return false;
        // A touch: the entity credited with the hit is also the one that landed it.
        if (source.getDirectEntity() == attacker) return false;
        return holdsAntiSkill(attacker);
    }

    /**
     * Claims the touch of {@code user} on {@code target} for the touch cooldown: true when the
     * pair's last touch is at least {@link AntiSkillConfig#touchCooldownTicks()} game ticks ago
     * (or there is none), and the touch is then recorded. Without a cooldown every touch passes
     * and none is recorded.
     */
    public static boolean claimTouch(LivingEntity user, LivingEntity target) {
        int cooldown = AntiSkillConfig.touchCooldownTicks();
        if (cooldown <= 0) return true;
        long now = user.level().getGameTime();
        Touch touch = new Touch(user.getUUID(), target.getUUID());
        Long last = TOUCHES.get(touch);
        // The mixin asks before every addEffect of one touch, so a second claim in the same tick
        // is the same touch and passes. A clock that went backwards starts a new window.
        if (last != null && now > last && now - last < cooldown) return false;
        TOUCHES.put(touch, now);
        TOUCHED.put(touch.target(), now);
        return true;
    }

    /**
     * Whether {@code entity}'s defence is suppressed by Anti-Skill: it was touched by an
     * Anti-Skill holder within the touch cooldown, the window in which that touch's effect is not
     * added again. Every resistance skill of the entity is suppressed alike, so the skill id does
     * not narrow it.
     */
    public static boolean defenceSuppressed(LivingEntity entity, ResourceLocation resistSkillId) {
        int cooldown = AntiSkillConfig.touchCooldownTicks();
        if (cooldown <= 0) return false;
        Long touched = TOUCHED.get(entity.getUUID());
        if (touched == null) return false;
        long now = entity.level().getGameTime();
        return now >= touched && now - touched < cooldown;
    }

    /** Whether the entity holds Anti-Skill in a slot, where it takes effect. */
    public static boolean holdsAntiSkill(LivingEntity entity) {
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(entity).getLearnedSkills()) {
            if (instance.getSkill() instanceof AntiSkill antiSkill) {
                return antiSkill.isInSlot(entity);
            }
        }
        return false;
    }

    /** Whether the entity has nothing in its main hand, so a blow of it is a bare-handed touch. */
    public static boolean isBareHanded(LivingEntity entity) {
        return entity.getMainHandItem().isEmpty();
    }

    /** Drops every touch the entity took part in, as holder and as target. */
    public static void forget(LivingEntity entity) {
        UUID id = entity.getUUID();
        TOUCHED.remove(id);
        TOUCHES.keySet().removeIf(touch -> touch.holder().equals(id) || touch.target().equals(id));
    }

    /** Drops every touch, when the world they were timed in stops. */
    public static void clear() {
        TOUCHES.clear();
        TOUCHED.clear();
    }
}
