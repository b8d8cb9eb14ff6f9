// Stand-in for Tensura Addon's modifier effects: Swift, while on, adds a tenth to movement speed
// (ascension:modifier_swift); off, its bonus is taken away.
package com.simplygray.tensuraaddon.handler;

import com.simplygray.tensuraaddon.codex.Modifier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ModifierEffects {
    private static final ResourceLocation SWIFT = ResourceLocation.parse("ascension:modifier_swift");

    private ModifierEffects() {
    }

    public static void apply(ServerPlayer player) {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (Modifier.on(player, Modifier.SWIFT)) speed.addOrReplacePermanentModifier(new AttributeModifier(SWIFT, 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        else speed.removeModifier(SWIFT);
    }
}
