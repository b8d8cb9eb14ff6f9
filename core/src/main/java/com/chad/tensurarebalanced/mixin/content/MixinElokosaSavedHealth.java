/*
 * Runs at the end of the target entity's readAdditionalSaveData. If the tag holds a numeric Health
 * entry, that value is set again on the entity.
 */
package com.chad.tensurarebalanced.mixin.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.bobmowzie.mowziesmobs.server.entity.elokosa.EntityElokosa", remap = false)
public abstract class MixinElokosaSavedHealth {
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"), require = 1)
    private void tensuraRebalanced$restoreSavedHealth(CompoundTag tag, CallbackInfo callback) {
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) {
            var entity = (LivingEntity) (Object) this;
            // The value is clamped between 0 and the current max health. A saved 50 with a max of
            // 40 becomes 40, and -3 becomes 0. Running at TAIL means this wins over any health
            // value the target's own loading set earlier.
            entity.setHealth(Math.clamp(tag.getFloat("Health"), 0.0F, entity.getMaxHealth()));
        }
    }
}
