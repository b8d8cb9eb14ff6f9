/*
 * Hooks the praying path's spirit magic grant so that a lord-level grant also teaches the matching
 * element blessing.
 */
package com.chad.tensurarebalance.trnightmare.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.block.entity.PrayingPathBlockEntity;
import io.github.manasmods.tensura.storage.TensuraStorages;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After a lord-tier spirit is granted on a praying path, teaches the matching
 * trnightmare element blessing (`<element>_blessing`) if it is registered and
 * not yet known.
 */
@Mixin(value = PrayingPathBlockEntity.class, remap = false)
public abstract class MixinLordSpiritBlessing {

    /**
     * Runs after grantSpiritMagic returns, so the spirit level it stored can be read back here.
     */
    @Inject(method = "grantSpiritMagic", at = @At("RETURN"))
    private static void nightmareBalance$lordBlessing(Player player, Element element, SpiritualMagic.SpiritLevel minimumLevel, CallbackInfo ci) {
        // The hook goes ahead only on the server, only for lord-level grants, and only if the
        // player's stored level for this element has reached the lord id, so a grant that did not
        // take is skipped.
        if (player.level().isClientSide()
                || minimumLevel != SpiritualMagic.SpiritLevel.LORD
                || TensuraStorages.getSpiritFrom(player).getSpiritLevelId(element) < minimumLevel.getId()) {
            return;
        }

        // Maps element names to blessing ids; FLAME becomes fire and DARKNESS becomes dark, so
        // FLAME looks up "trnightmare:fire_blessing".
        String blessingName = switch (element.name()) {
            case "FLAME" -> "fire";
            case "WATER" -> "water";
            case "WIND" -> "wind";
            case "EARTH" -> "earth";
            case "LIGHT" -> "light";
            case "DARKNESS" -> "dark";
            // Any element not listed has no blessing and ends the method here.
            default -> null;
        };
        if (blessingName == null) {
            return;
        }

        ManasSkill blessing = SkillAPI.getSkillRegistry()
                .get(ResourceLocation.parse("trnightmare:" + blessingName + "_blessing"));
        // A null result means the registry holds no skill under that id, and the hook then does
        // nothing.
        if (blessing == null) {
            return;
        }
        // Already knowing the blessing skips learnSkill, so a repeated grant does not teach it
        // again.
        if (SkillAPI.getSkillsFrom(player).getSkill(blessing).isEmpty()) {
            SkillHelper.learnSkill(player, blessing);
        }
    }
}
