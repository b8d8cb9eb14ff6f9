package com.chad.tensurarebalance.tensura;

import com.chad.tensurarebalance.tensura.manipulation.GravityFlight;
import com.chad.tensurarebalanced.antiskill.AntiSkillEvents;
import com.chad.tensurarebalanced.defence.NullificationBypassHandler;
import com.chad.tensurarebalanced.defence.PostAwakeningConversion;
import com.chad.tensurarebalanced.world.VanillaMonsterWeights;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public final class TensuraRebalanced {

    public static final String MODID = "tensura_rebalanced";

    /** Registers each feature's handlers explicitly. */
    public TensuraRebalanced(IEventBus modEventBus, ModContainer container) {
        // The only registration that takes the mod event bus.
        VanillaMonsterWeights.register(modEventBus);
        NullificationBypassHandler.register();
        AntiSkillEvents.register();
        PostAwakeningConversion.register();
        GravityFlight.register();
    }
}
