/*
 * Changes two answers the client wiki gives about skills: the description text is passed through
 * WikiText.describe with the local player, and the page-exists check hides skills that
 * SkillNumbers marks hidden and, behind a flag, shows pages for skills that only have a numbers
 * entry. Both hooks give back the wiki's own value when the config is off or any runtime or
 * linkage error is thrown.
 */
package com.chad.tensurarebalanced.mixin.client;

import com.chad.tensurarebalanced.client.skillnumbers.SkillNumbers;
import com.chad.tensurarebalanced.client.skillnumbers.WikiText;
import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Presentation-only correction of the wiki's skill description text, done at read time on the
 * client.
 */
@Pseudo
@Mixin(targets = "com.foxablazeaqzl.wiki.client.FoxWikiData", remap = false)
public abstract class MixinFoxWikiData {

    @ModifyReturnValue(
            method = "getDescription(Lnet/minecraft/resources/ResourceLocation;)Ljava/util/Optional;",
            at = @At("RETURN"), require = 0, expect = 0, remap = false)
    private static Optional<String> tensuraRebalanced$correctDescription(Optional<String> original, ResourceLocation id) {
        // LinkageError is caught as well, so a class that cannot be loaded or linked leaves the
        // wiki's own text in place.
        try {
            if (!SkillNumbersConfig.enabled()) {
                return original;
            }
            // An absent description is passed as null, and the player is null while no world is
            // loaded.
            String replaced = WikiText.describe(Minecraft.getInstance().player, id, original.orElse(null));
            // A null result means no change.
            if (replaced == null) {
                return original;
            }
            // Any other result replaces the text; an empty string drops the description, so ""
            // becomes Optional.empty().
            return replaced.isEmpty() ? Optional.empty() : Optional.of(replaced);
        } catch (RuntimeException | LinkageError e) {
            return original;
        }
    }

    /**
     * Hides pages for hidden skills, and optionally adds pages for skills that have a numbers entry
     * but no wiki description of their own.
     */
    @ModifyReturnValue(
            method = "hasDescription(Lnet/minecraft/resources/ResourceLocation;)Z",
            at = @At("RETURN"), require = 0, expect = 0, remap = false)
    private static boolean tensuraRebalanced$hasDescription(boolean original, ResourceLocation id) {
        try {
            // The page check also needs correctedText, so with only enabled set the wiki decides
            // alone.
            if (!SkillNumbersConfig.enabled() || !SkillNumbersConfig.correctedText()) {
                return original;
            }
            // Hiding is checked before the original answer, so a skill that has its own wiki page
            // is hidden too.
            if (SkillNumbers.hidden(id)) {
                return false;
            }
            if (original) {
                return true;
            }
            // The flag defaults to true, so pages for numbers-only skills appear unless it is
            // switched off.
            if (!SkillNumbersConfig.flag(SkillNumbersConfig.WIKI_PAGES_FOR_RESISTANCES, true)) {
                return false;
            }
            return SkillNumbers.entry(id) != null;
        } catch (RuntimeException | LinkageError e) {
            return original;
        }
    }

}
