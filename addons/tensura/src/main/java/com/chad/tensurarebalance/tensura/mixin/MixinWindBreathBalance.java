/*
 * Throttles the knockback that a wind breath projectile deals when it hits an entity. Only pushes
 * whose owner is a player and whose skill instance is wind manipulation are changed, and all
 * others call the original pushBackFromPos unchanged. For matching pushes, the target's persistent
 * data stores the game time of its last push. That time gates later pushes and is written just
 * before each push that is allowed.
 */
package com.chad.tensurarebalance.tensura.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Limits the push of a player's Wind Manipulation breath: at most one push per target every 10 ticks,
 * with a capped force and no vertical part.
 */
@Mixin(targets = "io.github.manasmods.tensura.entity.magic.breath.WindBreathProjectile", remap = false)
public abstract class MixinWindBreathBalance {

    /**
     * Compared with the string form of the skill id, namespace included.
     */
    private static final String SKILL_ID = "tensura:wind_manipulation";
    private static final String PUSH_TAG = "trb.wind_push";
    private static final long PUSH_COOLDOWN = 10L;

    @WrapOperation(method = "hitEntity",
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/ability/SkillHelper;pushBackFromPos(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;FD)V"),
            remap = false)
    private void tensuraRebalanced$push(BlockPos pos, Entity target, Entity owner,
                                        ManasSkillInstance skill, float force, double vertical,
                                        Operation<Void> original) {
        // A null skill takes the pass-through path, so getSkillId is never called on null.
        if (!(owner instanceof Player) || skill == null || !SKILL_ID.equals(skill.getSkillId().toString())) {
            original.call(pos, target, owner, skill, force, vertical);
            return;
        }

        CompoundTag data = target.getPersistentData();
        long now = target.level().getGameTime();
        // Skip while the last push on this target is less than the cooldown ago
        if (data.contains(PUSH_TAG) && now - data.getLong(PUSH_TAG) >= 0L
                && now - data.getLong(PUSH_TAG) < PUSH_COOLDOWN) return;

        // Example: a push at tick 100 followed by a hit at 105 gives a gap of 5, which is under
        // 10, so the hit is skipped; at 110 the gap is 10 and the push goes through. A stored time
        // later than now gives a negative gap, which fails the >= 0 test, lets the push through
        // and overwrites the stored time.
        data.putLong(PUSH_TAG, now);
        // Weaker forces pass as they are, and stronger ones are clipped to 0.035.
        original.call(pos, target, owner, skill, Math.min(force, 0.035F), 0.0D);
    }
}
