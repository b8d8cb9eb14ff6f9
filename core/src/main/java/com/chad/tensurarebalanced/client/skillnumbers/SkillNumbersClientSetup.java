/*
 * Registers three singleton reload listeners with the client resource manager on the mod bus, so
 * each one rebuilds its data whenever client resources load or reload.
 */
package com.chad.tensurarebalanced.client.skillnumbers;

import com.chad.tensurarebalanced.skillnumbers.obtain.ObtainData;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/**
 * Registers the client-side resource reload listeners.
 */
@EventBusSubscriber(modid = "tensura_rebalanced", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class SkillNumbersClientSetup {
    private SkillNumbersClientSetup() {
    }

    @SubscribeEvent
    public static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        // The registered objects are the same static INSTANCE values the rest of the code reads,
        // so a reload refreshes the data those readers already hold.
        event.registerReloadListener(SkillNumbersData.INSTANCE);
        event.registerReloadListener(SkillCompactData.INSTANCE);
        event.registerReloadListener(ObtainData.INSTANCE);
    }
}
