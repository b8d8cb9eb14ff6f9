package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Naberius refuses to capture, restore or copy archived skills of player targets.
 *
 * <p>Covers {@code captureSkillList}, {@code applyStoredSkillsToEntity} and
 * {@code copyArchivedSkillsToEntity}. Stored archives are recognised by their
 * {@code is_player} flag.
 *
 * <p>When {@link Rulings150Section#naberiusArchivePlayerSkills()} is {@code true},
 * all three hooks no-op and the addon's own behaviour is preserved.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.shades.NaberiusSkill",
        remap = false)
public abstract class MixinNaberiusPlayerArchive {

    /**
     * Capture path: returns an empty list instead of the captured skills when the
     * entity is a player.
     */
    @ModifyReturnValue(
            method = "captureSkillList(Lnet/minecraft/world/entity/LivingEntity;)"
                    + "Lnet/minecraft/nbt/ListTag;",
            at = @At("RETURN"),
            remap = false)
    private ListTag tensuraRebalanced$noPlayerSkillCapture(ListTag original,
                                                           @Local(argsOnly = true) LivingEntity entity) {
        // Non-player entities keep their captured list unchanged.
        if (!(entity instanceof Player)) return original;
        if (Rulings150Section.naberiusArchivePlayerSkills()) return original;
        // Returns a fresh empty ListTag, so the captured list itself is never altered.
        return new ListTag();
    }

    /**
     * Restore path: {@code applyStoredSkillsToEntity} re-grants a stored
     * skill list onto an entity. We return 0 without applying anything if the
     * stored NBT carries an {@code is_player} flag.
     */
    @Inject(
            method = "applyStoredSkillsToEntity(Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/nbt/CompoundTag;)I",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void tensuraRebalanced$noStoredPlayerSkills(LivingEntity entity,
                                                        CompoundTag nbt,
                                                        CallbackInfoReturnable<Integer> cir) {
        // A null tag is passed to the original untouched.
        if (nbt == null) return;
        // getBoolean returns false for a missing key, so archives without the flag are treated as
        // non-player and restored normally.
        if (!nbt.getBoolean("is_player")) return;
        if (Rulings150Section.naberiusArchivePlayerSkills()) return;
        // Cancels the restore and reports 0.
        cir.setReturnValue(0);
    }

    /**
     * Copy path: before {@code copyArchivedSkillsToEntity} walks the archive list,
     * the {@code skills} entry is removed from every player archive. The list is
     * copied first so the original stays untouched.
     */
    @ModifyVariable(
            method = "copyArchivedSkillsToEntity(Lnet/minecraft/server/level/ServerPlayer;"
                    + "Lnet/minecraft/world/entity/LivingEntity;"
                    + "Lnet/minecraft/nbt/ListTag;)I",
            at = @At("HEAD"),
            argsOnly = true,
            remap = false)
    private ListTag tensuraRebalanced$fusionWithoutPlayerSkills(ListTag archive) {
        if (archive == null || archive.isEmpty()) return archive;
        if (Rulings150Section.naberiusArchivePlayerSkills()) return archive;
        // Stays null until a player archive actually holds skills. This way the copy is made at
        // most once, and only when needed.
        ListTag mutated = null;
        for (int i = 0; i < archive.size(); i++) {
            net.minecraft.nbt.Tag entry = archive.get(i);
            // Entries that are not compound tags are left as they are.
            if (!(entry instanceof CompoundTag ct)) continue;
            if (!ct.getBoolean("is_player")) continue;
            if (!ct.contains("skills")) continue;
            // The copy keeps entry order, so index i in the copy is the same archive entry checked
            // in the original.
            if (mutated == null) mutated = archive.copy();
            mutated.getCompound(i).remove("skills");
        }
        // When nothing was stripped, the caller's own list is passed through.
        return mutated != null ? mutated : archive;
    }
}
