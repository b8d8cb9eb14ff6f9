/*
 * Decides whether an entity aimed at by molecular manipulation counts as a boss and must be
 * refused. protectedTarget works through cheaper checks first: a fixed list of entity ids on the
 * target, then on its resolved parent the same ids, the dragon and wither classes, several boss
 * tags, tracked boss types and instance boss rules. Only after those does it fall back to
 * reflection on a hasBossBar() method and BossEvent fields, with both lookups cached per class.
 * rejectHeld applies the check to the UUID held under "target" in a skill's tag and clears that
 * entry when it is protected.
 */
package com.chad.tensurarebalance.tensura.manipulation;

import com.chad.tensurarebalanced.bossbalance.BossBalance;
import com.chad.tensurarebalanced.manipulation.ManipulationTargets;
import com.chad.tensurarebalanced.skillfixes.bosses.BossTargetRules;
import com.chad.tensurarebalanced.world.TrackedBosses;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;

/** Decides which entities molecular manipulation may not target. */
public final class MolecularBossGuard {

    /**
     * Checked against the target's own type before the parent is resolved, so a multipart piece
     * listed here is protected even on its own.
     */
    private static final Set<String> ICE_AND_FIRE = Set.of(
            "iceandfire:fire_dragon", "iceandfire:ice_dragon", "iceandfire:lightning_dragon",
            "iceandfire:hydra", "iceandfire:dragon_multipart", "iceandfire:hydra_multipart");
    /**
     * A parent whose type is in any one of these tags is protected.
     */
    private static final List<TagKey<EntityType<?>>> BOSS_TAGS = List.of(
            tag("tensura_rebalanced:molecular_control_immune"), tag("c:bosses"),
            tag("forge:bosses"), tag("neoforge:bosses"), tag("minecraft:bosses"),
            tag("tensura:bosses"));
    /**
     * Caches, per class, every non-static field whose type is BossEvent or a subtype, walking
     * superclasses up to but not including Object.
     */
    private static final ClassValue<Field[]> BOSS_BARS = new ClassValue<>() {
        @Override
        protected Field[] computeValue(Class<?> type) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> cursor = type; cursor != null && cursor != Object.class;
                 cursor = cursor.getSuperclass()) {
                Field[] declared;
                try {
                    // A class whose fields fail to load is skipped, and the loop still moves on to
                    // its superclass.
                    declared = cursor.getDeclaredFields();
                } catch (RuntimeException | LinkageError ignored) {
                    continue;
                }
                for (Field field : declared) {
                    if (!Modifier.isStatic(field.getModifiers())
                            && BossEvent.class.isAssignableFrom(field.getType())) {
                        try {
                            // A field that cannot be made accessible is left out, so later reads
                            // only touch fields that passed this step.
                            field.setAccessible(true);
                            fields.add(field);
                        } catch (RuntimeException ignored) {
                        }
                    }
                }
            }
            return fields.toArray(Field[]::new);
        }
    };
    // Consulted before the boss-bar fields: an explicit false from hasBossBar() wins.
    private static final ClassValue<Method> BOSS_BAR_PREDICATE =
            new ClassValue<>() {
                @Override
                protected Method computeValue(Class<?> type) {
                    try {
                        // getMethod sees only public methods, inherited ones included; a boxed
                        // Boolean or other return type gives null, so no predicate is used.
                        Method method = type.getMethod("hasBossBar");
                        return method.getReturnType() == boolean.class ? method : null;
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                        return null;
                    }
                }
            };

    private MolecularBossGuard() {}

    private static TagKey<EntityType<?>> tag(String id) {
        return TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse(id));
    }

    /**
     * Protection is decided on this parent, so a part or rider is judged by the entity it belongs
     * to.
     */
    public static Entity parent(Entity target) {
        return ManipulationTargets.parent(target);
    }

    public static boolean protectedTarget(Entity target) {
        if (target != null && ICE_AND_FIRE.contains(
                BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString())) return true;
        Entity parent = parent(target);
        // Players are never protected, and a missing parent is treated as unprotected.
        if (parent == null || parent instanceof Player) return false;
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(parent.getType()).toString();
        if (ICE_AND_FIRE.contains(id) || parent instanceof EnderDragon
                || parent instanceof WitherBoss) return true;
        for (TagKey<EntityType<?>> bossTag : BOSS_TAGS) {
            if (parent.getType().is(bossTag)) return true;
        }
        if (TrackedBosses.isTracked(parent.getType())) return true;
        // Boss mechanics classify instances, not only entity types.
        if (parent instanceof LivingEntity living
                && (BossBalance.rule(living) != null || BossTargetRules.isBoss(living))) return true;
        // Only an explicit false ends the check early; true, null or a failed call falls through
        // to the field scan, so hasBossBar() returning true protects nothing by itself.
        Method predicate = BOSS_BAR_PREDICATE.get(parent.getClass());
        if (predicate != null) {
            try {
                Object value = predicate.invoke(parent);
                if (Boolean.FALSE.equals(value)) {
                    // An explicit negative is definitive.
                    return false;
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        for (Field field : BOSS_BARS.get(parent.getClass())) {
            try {
                // A field holding null does not count; only a bar that has actually been assigned
                // marks the entity as a boss.
                if (field.get(parent) instanceof BossEvent) return true;
            } catch (IllegalAccessException | RuntimeException ignored) {
            }
        }
        return false;
    }

    public static void clearTarget(ManasSkillInstance skill) {
        // Removes just the stored target UUID and leaves the rest of the skill tag in place.
        skill.getOrCreateTag().remove("target");
        skill.markDirty();
    }

    public static boolean rejectHeld(ManasSkillInstance skill, LivingEntity living, int mode) {
        // Only mode 1 on the server side is checked; every other case reports no rejection.
        if (mode != 1 || !(living.level() instanceof ServerLevel level)) return false;
        var tag = skill.getOrCreateTag();
        if (tag.hasUUID("target")
                && protectedTarget(level.getEntity(tag.getUUID("target")))) {
            clearTarget(skill);
            // True tells the caller that the held target was dropped because it is protected.
            return true;
        }
        return false;
    }
}
