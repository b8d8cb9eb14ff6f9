/*
 * Adjusts four parts of the Greed ultimate. A head hook on restoreResourceState lowers the saved
 * MP and AP to the entity's current magicule and aura. Around onPressed, a head hook blocks a
 * modifiers-1 press while cooldown slot 1 is active or the heart tag exists, and a tail hook then
 * stamps a 1200-tick expiry and a 300-tick cooldown. tickLittleKing's head hook removes the heart
 * once that expiry passes, and revokeOldAuthority's tail hook makes the entity forget
 * tensura:greed on the server.
 */
package com.chad.tensurarebalanced.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts True Authority of Greed: the restored MP/AP is clamped to the entity's current magicule and aura,
 * Little King's Heart gets a 1200-tick lifetime and a 300 cooldown on its key, and Tensura Greed is forgotten
 * after the old authority is revoked.
 */
@Pseudo
@Mixin(targets = "com.github.wal_bos.moreskills.ability.skill.ultimate.TrueAuthorityOfGreedSkill",
        remap = false)
public abstract class MixinTrueGreedPrerequisite {
    /**
     * Stands in for the target's private method of the same signature; the body is never used
     * after mixing, and the AssertionError only fires if this stub itself is ever run.
     */
    @Shadow
    private void removeLittleKing(LivingEntity entity, CompoundTag tag) {
        throw new AssertionError();
    }

    /**
     * require = 1 makes mixing fail instead of silently skipping if this injection point is not
     * found; the handler is static to match the target method.
     */
    @Inject(
            method = "restoreResourceState",
            at = @At("HEAD"),
            require = 1)
    private static void tensuraRebalanced$paidEnergy(
            LivingEntity player,
            CompoundTag state,
            CallbackInfo ci) {
        // An empty state is left alone, which also avoids adding MP and AP keys that would make it
        // non-empty.
        if (state.isEmpty()) {
            return;
        }
        // Current totals are read at the head, before the original method restores anything.
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // The clamp only ever lowers: a stored 5000 MP with 3000 current magicule becomes 3000,
        // and a stored 2000 stays 2000. A missing key reads as 0.
        state.putDouble(
                "MP",
                Math.min(state.getDouble("MP"), existence.getMagicule()));
        // Aura is clamped the same way, independently of MP.
        state.putDouble(
                "AP",
                Math.min(state.getDouble("AP"), existence.getAura()));
    }

    @Inject(
            method = "onPressed",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private void tensuraRebalanced$heartCooldown(
            ManasSkillInstance ultimate,
            LivingEntity player,
            int keyCode,
            int modifiers,
            CallbackInfo ci) {
        // Only presses with modifiers equal to 1 are gated here or stamped in the tail hook; all
        // other presses run unchanged.
        if (modifiers != 1) {
            return;
        }
        // Slot 1 is the same cooldown slot the tail hook sets to 300 ticks.
        if (ultimate.onCoolDown(1)
                || ultimate.getOrCreateTag().contains("LittleKingHeart")) {
            // Cancelling at the head skips the original press handling, and the tail hook is never
            // reached for this press.
            ci.cancel();
        }
    }

    @Inject(
            method = "onPressed",
            at = @At("TAIL"),
            require = 1)
    private void tensuraRebalanced$heartWindow(
            ManasSkillInstance ultimate,
            LivingEntity player,
            int keyCode,
            int modifiers,
            CallbackInfo ci) {
        // A press that was cancelled at the head never gets here, so an existing heart is only
        // seen when the original press just created it; the client side is skipped.
        if (player.level().isClientSide() || modifiers != 1
                || !ultimate.getOrCreateTag().contains("LittleKingHeart")) {
            return;
        }
        // For example, at game time 10000 the heart expires at 11200, which is 60 seconds at 20
        // ticks per second.
        ultimate.getOrCreateTag().putLong(
                "TRBHeartExpires",
                player.level().getGameTime() + 1200L);
        // 300 ticks in slot 1 is what the head hook checks, so after the heart is removed another
        // press waits out whatever cooldown remains.
        ultimate.setCoolDown(300, 1);
        // Both the expiry key and the cooldown changed, so the instance is flagged as changed.
        ultimate.markDirty();
    }

    @Inject(
            method = "tickLittleKing",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private void tensuraRebalanced$expireHeart(
            ManasSkillInstance ultimate,
            LivingEntity player,
            CompoundTag state,
            CallbackInfo ci) {
        // Without a heart, any leftover expiry is dropped so a later heart starts a fresh window;
        // the original tick still runs.
        if (!state.contains("LittleKingHeart")) {
            state.remove("TRBHeartExpires");
            return;
        }
        // A heart that has no expiry yet gets a full 1200-tick window from this tick.
        if (!state.contains("TRBHeartExpires")) {
            state.putLong(
                    "TRBHeartExpires",
                    player.level().getGameTime() + 1200L);
        }
        // The comparison is inclusive, so the heart is removed on the expiry tick itself.
        if (player.level().getGameTime()
                >= state.getLong("TRBHeartExpires")) {
            // Removal goes through the target's own shadowed method, then the expiry key is
            // cleared so no stale value remains.
            this.removeLittleKing(player, state);
            state.remove("TRBHeartExpires");
            ultimate.markDirty();
            // Cancelling skips the original tick body for this tick, after the heart has already
            // been removed.
            ci.cancel();
        }
    }

    @Inject(
            method = "revokeOldAuthority",
            at = @At("TAIL"),
            require = 1)
    private void tensuraRebalanced$consumeRetained(LivingEntity player, CallbackInfo ci) {
        // Runs after the original revocation and only on the server.
        if (!player.level().isClientSide()) {
            // The null second argument is passed as it stands to forgetSkill.
            SkillAPI.getSkillsFrom(player).forgetSkill(
                    ResourceLocation.parse("tensura:greed"),
                    null);
        }
    }
}
