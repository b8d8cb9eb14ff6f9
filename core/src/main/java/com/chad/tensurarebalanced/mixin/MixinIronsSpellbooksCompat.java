/*
 * Rewrites the operation passed to the Iron's Spellbooks compat apply method when the defence
 * option is on, so race multipliers are added as flat values instead of scaling the base. Only the
 * operation argument changes; the map and id pass through as given.
 */
package com.chad.tensurarebalanced.mixin;

import com.chad.tensurarebalanced.config.DefenceConfig;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Pseudo
@Mixin(targets = "com.simplygray.tensuraaddon.compat.IronsSpellbooksCompat", remap = false)
public abstract class MixinIronsSpellbooksCompat {

    /**
     * Dedicated logger name keeps this message separate from the rest of the mod's output.
     */
    @Unique
    private static final Logger tensuraRebalanced$LOG = LoggerFactory.getLogger("TensuraRebalanced/Irons");
    /**
     * Static flag makes the notice print once per run, on the first converted call.
     */
    @Unique
    private static boolean tensuraRebalanced$logged = false;

    /**
     * For this static method index 2 is the third parameter, the Operation; require = 0 leaves
     * loading unaffected if apply isn't found.
     */
    @ModifyVariable(
            method = "apply(Lnet/minecraft/world/entity/player/Player;Ljava/util/Map;"
                    + "Lnet/minecraft/world/entity/ai/attributes/AttributeModifier$Operation;"
                    + "Lnet/minecraft/resources/ResourceLocation;)V",
            at = @At("HEAD"),
            argsOnly = true,
            index = 2,
            remap = false,
            require = 0
    )
    private static AttributeModifier.Operation tensuraRebalanced$ironsMultiIsAdditive(
            AttributeModifier.Operation original) {
        // Config off: every operation passes through as given.
        if (!DefenceConfig.ironsMultiAdditive) return original;
        // ADD_VALUE and ADD_MULTIPLIED_TOTAL pass through; only base multipliers are converted.
        if (original != AttributeModifier.Operation.ADD_MULTIPLIED_BASE) return original;

        if (!tensuraRebalanced$logged) {
            tensuraRebalanced$logged = true;
            tensuraRebalanced$LOG.info("BP4-9/B3: ascension's Iron's race multipliers now apply as "
                    + "ADD_VALUE instead of ADD_MULTIPLIED_BASE, so Apotheosis spell-power "
                    + "affixes cannot compound against them.");
        }
        // Example: a modifier of 0.2 that would have added 20% of the base attribute now adds a
        // flat 0.2.
        return AttributeModifier.Operation.ADD_VALUE;
    }
}
