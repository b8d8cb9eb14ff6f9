/*
 * Forwards three client game-bus events to SkillNumbersClient: logging in calls onJoin, logging
 * out calls onLeave, and the end of every client tick calls clientTick. Each handler ignores its
 * event payload and only relays the call.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Wires the client tick and the join/leave cache boundary to the game bus,
 * CLIENT only.
 */
@EventBusSubscriber(modid = "tensura_rebalanced", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class SkillNumbersClientEvents {
    private SkillNumbersClientEvents() {
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        SkillNumbersClient.onJoin();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        SkillNumbersClient.onLeave();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Post fires after the tick has run, so clientTick sees that tick's finished state.
        SkillNumbersClient.clientTick();
    }
}
