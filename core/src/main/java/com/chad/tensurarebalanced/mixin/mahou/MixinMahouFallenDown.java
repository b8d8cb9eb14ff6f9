/*
 * Rebuilds the damage the fallen-down beam deals in tick as FIRE-element MahouDamage. The beam is
 * the direct entity, and the attacker is the caster, found by UUID among the online players.
 */
package com.chad.tensurarebalanced.mixin.mahou;

import com.chad.tensurarebalanced.mahou.MahouDamage;
import com.chad.tensurarebalanced.mahou.MahouDamage.Element;

import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "stepsword.mahoutsukai.entity.mahoujin.FallenDownBeamEntity", remap = false)
public abstract class MixinMahouFallenDown {
    @Shadow
    public abstract UUID getCasterUUID();

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"),
            require = 1
    )
    private boolean tensuraRebalanced$fire(Entity target, DamageSource source, float amount) {
        var beam = (Entity) (Object) this;
        var server = beam.level().getServer();
        // With no server, no caster UUID, or the caster offline, the attacker is null, and the hit
        // is still typed as fire.
        Entity attacker = server == null || getCasterUUID() == null
                ? null
                : server.getPlayerList().getPlayer(getCasterUUID());
        // This redirect replaces the original hurt call, so this is where the damage is dealt. Its
        // boolean result goes back to tick.
        return target.hurt(MahouDamage.source(source, beam, attacker, Element.FIRE), amount);
    }
}
