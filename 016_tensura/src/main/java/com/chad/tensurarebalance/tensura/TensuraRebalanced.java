package com.chad.tensurarebalance.tensura;

import com.chad.tensurarebalance.tensura.manipulation.GravityFlight;
import com.chad.tensurarebalanced.antiskill.AntiSkillEvents;
import com.chad.tensurarebalanced.defence.NullificationBypassHandler;
import com.chad.tensurarebalanced.defence.PostAwakeningConversion;
import com.chad.tensurarebalanced.world.VanillaMonsterWeights;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(TensuraRebalanced.MODID)
public final class TensuraRebalanced {

    public static final String MODID = "tensura_rebalanced";

    /**
     * Only VanillaMonsterWeights receives the mod event bus. GravityFlight attaches its listeners
     * to NeoForge.EVENT_BUS itself, so it needs no bus argument.
     */
    public TensuraRebalanced(IEventBus bus, ModContainer container) {
        VanillaMonsterWeights.register(bus);
        NullificationBypassHandler.register();
        AntiSkillEvents.register();
        PostAwakeningConversion.register();
        GravityFlight.register();
    }
}
