/*
 * Keeps the client's copy of which creative-tab skills the server hides. A received payload's
 * hidden set goes to CreativeSkillAvailability, and the creative tabs are invalidated only when
 * that call returns true. On logout the snapshot is cleared and the tabs are always invalidated,
 * so no server ruling outlives the connection.
 */
package com.chad.tensurarebalanced.client;

import com.chad.tensurarebalanced.skillfixes.rulings.CreativeAvailabilityPayload;
import com.chad.tensurarebalanced.skillfixes.rulings.CreativeSkillAvailability;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client mirror for server creative-tab availability; refreshes the creative tabs when the snapshot
 * changes or the player logs out.
 */
@EventBusSubscriber(modid = "tensura_rebalance_core", value = Dist.CLIENT)
public final class CreativeAvailabilityClient {

    private CreativeAvailabilityClient() {}

    public static void receive(CreativeAvailabilityPayload payload) {
        if (CreativeSkillAvailability.acceptServerSnapshot(payload.hidden())) {
            com.chad.tensurarebalanced.mixin.client.CreativeModeTabsAccess.tensuraRebalanced$invalidate(null);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // The snapshot is cleared before the invalidation so the tabs are not rebuilt from the old
        // server's snapshot.
        CreativeSkillAvailability.clearServerSnapshot();
        com.chad.tensurarebalanced.mixin.client.CreativeModeTabsAccess.tensuraRebalanced$invalidate(null);
    }
}
