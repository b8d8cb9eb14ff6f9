/*
 * Intercepts a static check in the handler class named in the @Mixin targets. The check's own body
 * decides, for a living entity, whether it counts as a friendly undead or monster. A config switch
 * is read on every call. When the switch is on, the answer is forced to false before the original
 * code runs.
 */
package com.chad.tensurarebalance.tensuramoreoverlord.mixin;

import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.skillfixes.LegacySwitchesSection;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 砍掉 moreoverlord 的怪物免疫。
 *
 * <p><b>mixin 目标：</b>moreoverlord 的
 * {@code com.github.wal_bos.moreoverlord.handler.OverlordUndeadHandler} 静态方法
 * {@code isFriendlyUndeadOrMonster(LivingEntity)}。
 * 开关 {@code OVERLORD_NO_MONSTER_IMMUNITY} 打开时（默认打开），
 * 在方法入口直接返回 false，不再把任何实体当作友方。</p>
 */
@Mixin(targets = "com.github.wal_bos.moreoverlord.handler.OverlordUndeadHandler", remap = false)
public abstract class MixinOverlordUndeadHandler {

    /**
     * The HEAD position plus cancellable lets the injected method end the call early. The
     * descriptor must match the target's exact signature for the injection to apply.
     */
    @Inject(method = "isFriendlyUndeadOrMonster(Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private static void tensuraRebalanced$noMonsterImmunity(
            LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // If the switch reads false, nothing is set and the original method runs unchanged.
        if (SkillFixesConfig.get(LegacySwitchesSection.OVERLORD_NO_MONSTER_IMMUNITY, true)) {
            // Setting a return value cancels the call and returns false to every caller.
            cir.setReturnValue(false);
        }
    }
}
