/*
 * Wraps the whole static getReincarnationSkills method. When unique claims are enabled for the
 * server, it drops any skill that UniqueClaims reports as unavailable from the returned pool.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.menu.ReincarnationMenu;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

/**
 * When unique claims are enabled, removes skills that are no longer available from the reincarnation pool.
 */
@Mixin(value = ReincarnationMenu.class, priority = 1700, remap = false)
public abstract class MixinUniqueReincarnation {
    /**
     * Priority 1700 orders this wrapper relative to other mixins on the same method; require = 1
     * makes mixing fail if the method is missing.
     */
    @WrapMethod(method = "getReincarnationSkills", require = 1)
    private static List<ManasSkill> tensuraRebalanced$availablePool(
            List<ManasSkill> selected,
            ServerLevel level,
            boolean allowAll,
            Player player,
            Operation<List<ManasSkill>> original) {
        // The original always runs first with the same arguments, so filtering only narrows its
        // result.
        List<ManasSkill> skills = original.call(selected, level, allowAll, player);
        // A null pool or disabled claims returns the original result unchanged, including its list
        // instance.
        if (skills == null || !UniqueClaims.enabled(level.getServer())) {
            return skills;
        }
        // Stream.toList returns a new unmodifiable list, so callers cannot add to the filtered
        // pool; the original list is not changed.
        return skills.stream()
                .filter(skill -> UniqueClaims.available(
                        level.getServer(), skill.getRegistryName()))
                .toList();
    }
}
