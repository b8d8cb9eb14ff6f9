/*
 * Runs ahead of Megiddo Magic's key-press handler and flips the caster's spare-players preference
 * held by MegiddoPlayerSparing, but only when key index 1 is pressed by a server player who has
 * Megiddo and the rulings toggle is on. The original handler then runs as usual.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.skillfixes.Rulings150Section;
import com.chad.tensurarebalanced.skillfixes.rulings.MegiddoPlayerSparing;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.magic.spiritual.water.MegiddoMagic;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * "Spare players" toggle binding for Megiddo Magic.
 *
 * <p>When {@code onPressed} runs with {@code keyIndex == 1} for a server player who has
 * Megiddo, the spare-players preference is flipped. The original method still runs.
 */
@Mixin(value = MegiddoMagic.class, remap = false)
public abstract class MixinMegiddoMagicPlayerToggle {

    /**
     * Binds to the target's own private hasMegiddo check; once applied this body is replaced,
     * which is why it only throws.
     */
    @Shadow
    private boolean hasMegiddo(LivingEntity entity) { throw new AssertionError(); }

    /**
     * HEAD injection without cancellable, so the original onPressed always continues after the
     * flip.
     */
    @Inject(
            method = "onPressed(Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;"
                    + "Lnet/minecraft/world/entity/LivingEntity;II)V",
            at = @At("HEAD"),
            remap = false)
    private void tensuraRebalanced$toggleSparePlayers(ManasSkillInstance instance,
                                                      LivingEntity entity,
                                                      int coolDownMode,
                                                      int keyIndex,
                                                      CallbackInfo ci) {
        // Other key indexes go straight to the original handler.
        if (keyIndex != 1) return;
        // Client-side and non-player entities are skipped, and the bound ServerPlayer is what flip
        // takes.
        if (!(entity instanceof ServerPlayer sp)) return;
        if (!Rulings150Section.megiddoPlayerToggle()) return;
        if (!hasMegiddo(entity)) return;
        MegiddoPlayerSparing.flip(sp);
    }
}
