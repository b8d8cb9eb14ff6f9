package com.chad.tensurarebalance.tensura;

import com.chad.tensurarebalance.tensura.manipulation.GravityFlight;
import com.chad.tensurarebalance.tensura.progression.UniqueRerolls;
import com.chad.tensurarebalanced.antiskill.AntiSkillEvents;
import com.chad.tensurarebalanced.defence.NullificationBypassHandler;
import com.chad.tensurarebalanced.defence.PostAwakeningConversion;
import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.chad.tensurarebalanced.world.VanillaMonsterWeights;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(TensuraRebalanced.MODID)
public final class TensuraRebalanced {
   public static final String MODID = "tensura_rebalanced";

   /**
    * Only VanillaMonsterWeights takes the mod bus. GravityFlight adds its listeners to
    * NeoForge.EVENT_BUS itself, so the order of these calls does not change which events reach it.
    */
   public TensuraRebalanced(IEventBus modBus, ModContainer container) {
      VanillaMonsterWeights.register(modBus);
      NullificationBypassHandler.register();
      AntiSkillEvents.register();
      PostAwakeningConversion.register();
      GravityFlight.register();
      UniqueRerolls.register();
      // The core's channels, which the Flame, Water and Wind mixins open; the core's own mod,
      // which starts them, is not loaded beside this one.
      ManipulationChannels.register(container);
   }
}
