// Stand-in for Tensura Addon's Iron's Spellbooks compat: race multipliers put on a player's attributes.
package com.simplygray.tensuraaddon.compat;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

public final class IronsSpellbooksCompat {
    private IronsSpellbooksCompat() {
    }

    /** Puts each amount on its attribute as a modifier of the given operation and id. */
    public static void apply(Player player, Map<Holder<Attribute>, Double> amounts, AttributeModifier.Operation operation, ResourceLocation id) {
        amounts.forEach((attribute, amount) -> {
            AttributeInstance instance = player.getAttribute(attribute);
            if (instance != null) instance.addOrReplacePermanentModifier(new AttributeModifier(id, amount, operation));
        });
    }
}
