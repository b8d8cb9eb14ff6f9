package com.chad.tensurarebalance.tensura;

import com.chad.tensurarebalance.tensura.manipulation.GravityFlight;
import com.chad.tensurarebalance.tensura.progression.UniqueRerolls;
import com.chad.tensurarebalanced.antiskill.AntiSkillEvents;
import com.chad.tensurarebalanced.defence.NullificationBypassHandler;
import com.chad.tensurarebalanced.defence.PostAwakeningConversion;
import com.chad.tensurarebalanced.world.VanillaMonsterWeights;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

public final class TensuraRebalanced {
    public static final String MODID = "tensura_rebalanced";

    /**
     * Runs each handler's registration once, when this class is constructed. Only
     * VanillaMonsterWeights receives the mod bus; the other handlers take no bus argument.
     */
    public TensuraRebalanced(IEventBus modBus, ModContainer container) {
        VanillaMonsterWeights.register(modBus);
        NullificationBypassHandler.register();
        AntiSkillEvents.register();
        PostAwakeningConversion.register();
        GravityFlight.register();
        UniqueRerolls.register();
    }
}
