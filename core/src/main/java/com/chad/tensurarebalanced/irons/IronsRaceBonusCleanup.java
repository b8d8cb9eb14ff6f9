package com.chad.tensurarebalanced.irons;

import com.chad.tensurarebalanced.config.DefenceConfig;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Cleans up the Iron's Spellbooks race bonuses that Ascension left on a player as base multipliers.
 * With {@link DefenceConfig#ironsMultiAdditive} on, Ascension's Iron's race multipliers are applied
 * as ADD_VALUE (MixinIronsSpellbooksCompat), but a multiplier stored on a player before that stays
 * until the race is applied again, compounding with Apotheosis spell-power affixes all the while.
 */
public final class IronsRaceBonusCleanup {
    private IronsRaceBonusCleanup() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(IronsRaceBonusCleanup::login);
    }

    /**
     * At login, each Ascension modifier on an Iron's Spellbooks attribute that is still a base
     * multiplier becomes the same amount added, as the rewrite would have applied it.
     */
    private static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!DefenceConfig.ironsMultiAdditive) return;
        Player player = event.getEntity();
        for (ResourceLocation id : BuiltInRegistries.ATTRIBUTE.keySet()) {
            if (!id.getNamespace().equals("irons_spellbooks")) continue;
            AttributeInstance instance = player.getAttribute(BuiltInRegistries.ATTRIBUTE.getHolder(id).orElseThrow());
            if (instance == null) continue;
            // A copy, since the loop replaces modifiers of the instance it walks.
            for (AttributeModifier modifier : List.copyOf(instance.getModifiers())) {
                if (!modifier.id().getNamespace().equals("ascension") || modifier.operation() != AttributeModifier.Operation.ADD_MULTIPLIED_BASE) continue;
                instance.removeModifier(modifier.id());
                instance.addPermanentModifier(new AttributeModifier(modifier.id(), modifier.amount(), AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }
}
