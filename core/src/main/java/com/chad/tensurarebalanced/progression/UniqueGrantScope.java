/*
 * Tags skills granted while a unique skill is active with that parent's id, and marks skills
 * learned outside any grant as independent, all inside each skill instance's NBT tag. enter opens
 * a thread-local scope, only on the server and only for a unique parent; close restores any outer
 * scope, so scopes nest. record, called after a skill is granted, reads the current scope to
 * decide which tag to write. removeParents strips given parents and reports true when none remain
 * and the skill is not independent.
 */
package com.chad.tensurarebalanced.progression;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;

public final class UniqueGrantScope implements AutoCloseable {
    public static final String PARENTS = "tensura_rebalanced_unique_grants";
    public static final String INDEPENDENT = "tensura_rebalanced_independent_grant";
    public static final String VERSION = "tensura_rebalanced_grant_version";
    private static final ThreadLocal<UniqueGrantScope> CURRENT = new ThreadLocal<>();
    /**
     * Captured during field initialisation, before the constructor sets CURRENT, so close can
     * restore the enclosing scope.
     */
    private final UniqueGrantScope previous = CURRENT.get();
    private final UUID owner;
    private final String source;

    private UniqueGrantScope(LivingEntity entity, ManasSkillInstance parent) {
        this.owner = entity.getUUID();
        this.source = parent.getSkillId().toString();
        CURRENT.set(this);
    }

    public static UniqueGrantScope enter(LivingEntity entity, ManasSkillInstance parent) {
        // Returns null otherwise; try-with-resources accepts a null resource and skips close.
        return !entity.level().isClientSide() && parent.getSkill() instanceof Skill skill && skill.getType() == Skill.SkillType.UNIQUE
                ? new UniqueGrantScope(entity, parent) : null;
    }

    @Override
    public void close() {
        if (previous == null) CURRENT.remove();
        else CURRENT.set(previous);
    }

    public static void record(LivingEntity entity, ManasSkillInstance granted, boolean learned, boolean heldBefore) {
        if (entity.level().isClientSide()) return;
        UniqueGrantScope scope = CURRENT.get();
        ManasSkillInstance current = SkillAPI.getSkillsFrom(entity).getSkill(granted.getSkill()).orElse(null);
        // Skills not held, with negative mastery, or temporary are never tagged.
        if (current == null || current.getMastery() < 0 || current.isTemporarySkill()) return;
        if (scope == null) {
            // Outside a scope, only a skill freshly learned, not held before, gets marked
            // independent.
            if (!learned || heldBefore) return;
            current.getOrCreateTag().putInt(VERSION, 1);
            current.getOrCreateTag().putBoolean(INDEPENDENT, true);
            current.markDirty();
            return;
        }
        // Scopes opened for another entity are ignored, as is the parent skill granting itself.
        if (!scope.owner.equals(entity.getUUID()) || scope.source.equals(granted.getSkillId().toString())) return;
        // A call that learned nothing, or a skill held before, only gains another parent when it
        // already carries a parent list.
        if ((!learned || heldBefore) && !current.getOrCreateTag().contains(PARENTS)) return;
        add(current, scope.source);
    }

    public static void add(ManasSkillInstance instance, String parent) {
        // getList returns a new empty list when the key is missing, so the list is put back after
        // adding; a parent already present is not added twice.
        ListTag parents = instance.getOrCreateTag().getList(PARENTS, Tag.TAG_STRING);
        if (parents.stream().noneMatch(tag -> tag.getAsString().equals(parent))) parents.add(StringTag.valueOf(parent));
        instance.getOrCreateTag().put(PARENTS, parents);
        instance.markDirty();
        instance.getOrCreateTag().putInt(VERSION, 1);
    }

    public static boolean removeParents(ManasSkillInstance instance, Set<String> removedParents) {
        CompoundTag tag = instance.getOrCreateTag();
        if (!tag.contains(PARENTS)) return false;
        ListTag parents = tag.getList(PARENTS, Tag.TAG_STRING);
        parents.removeIf(parent -> removedParents.contains(parent.getAsString()));
        tag.put(PARENTS, parents);
        instance.markDirty();
        // True means no parent remains and the skill was never marked independent; for a skill
        // never given a parent list it returns false without changes.
        return parents.isEmpty() && !tag.getBoolean(INDEPENDENT);
    }
}
