/*
 * On each player login, when the trstarlight mod is loaded and the Dead End section is enabled
 * with transient modifiers on players, removes the modifier with id trstarlight:unleashed_dead_end
 * from the player's max spiritual health and logs the removal. Permanent modifiers stay with the
 * player, so a loss still held under that id is cleared here.
 */
package com.chad.tensurarebalance.trstarlight.skillfixes.addons;

import com.chad.tensurarebalanced.config.skillfixes.DeadEndSection;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fix de Trstarlight: al iniciar sesión, si Trstarlight está cargado y Dead End usa modificadores
 * transient sobre jugadores, se quita el modificador guardado de Unleashed Dead End sobre la vida
 * espiritual máxima.
 */
@EventBusSubscriber(modid = "tensura_starlight_rebalanced")
public final class AddonFixEvents {

    private static final Logger LOG = LoggerFactory.getLogger("TensuraRebalanced");
    private static final ResourceLocation DEAD_END_MODIFIER =
            ResourceLocation.fromNamespaceAndPath("trstarlight", "unleashed_dead_end");

    private static Boolean moreSkills;
    private static Boolean starlight;

    private AddonFixEvents() {
    }

    private static boolean starlight() {
        Boolean resolved = starlight;
        // Null means not checked yet; the first call stores the answer and later calls reuse it.
        if (resolved == null) {
            resolved = starlight = ModList.get().isLoaded("trstarlight");
        }
        return resolved;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (starlight()) {
            if (DeadEndSection.enabled() && DeadEndSection.transientOnPlayers()) {
                AttributeInstance attribute = player.getAttribute(TensuraAttributes.MAX_SPIRITUAL_HEALTH);
                // getAttribute can return null for an entity without this attribute; hasModifier
                // makes sure a log line is written only when something was actually removed.
                if (attribute != null && attribute.hasModifier(DEAD_END_MODIFIER)) {
                    attribute.removeModifier(DEAD_END_MODIFIER);
                    LOG.info("Unleashed Dead End: removed a saved max spiritual health loss from {}", player.getScoreboardName());
                }
            }
        }
    }
}
