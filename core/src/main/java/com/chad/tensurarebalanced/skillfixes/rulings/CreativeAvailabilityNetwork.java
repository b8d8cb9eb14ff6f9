package com.chad.tensurarebalanced.skillfixes.rulings;

import com.chad.tensurarebalanced.client.CreativeAvailabilityClient;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Optional channel that carries the server's hidden-skill snapshot to the client's creative tabs. */
public final class CreativeAvailabilityNetwork {
    private CreativeAvailabilityNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // An optional channel lets peers without it still connect; a client that never gets a
        // snapshot keeps its own availability.
        PayloadRegistrar channels = event.registrar("1").optional();
        channels.playToClient(CreativeAvailabilityPayload.TYPE, CreativeAvailabilityPayload.CODEC, (packet,ctx)->ctx.enqueueWork(()->CreativeAvailabilityClient.receive(packet)));
    }
}
