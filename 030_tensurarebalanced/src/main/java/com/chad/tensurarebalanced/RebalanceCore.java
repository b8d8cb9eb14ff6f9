package com.chad.tensurarebalanced;

import com.chad.tensurarebalanced.bossbalance.BossBalance;
import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.config.EvolutionMinimumConfig;
import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.world.PopulationConfig;
import com.chad.tensurarebalanced.world.PopulationControl;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * Entry point: registers the mod's configs, event hooks and network channels.
 */
@Mod("tensura_rebalance_core")
public final class RebalanceCore {

    /**
     * NeoForge calls this with the mod event bus and container. Every config spec and mod-bus
     * listener is attached here, before any config loads. COMMON specs live under the
     * tensura_rebalanced/ folder. The evolution spec is SERVER type, so it loads per world save
     * rather than at startup.
     */
    public RebalanceCore(IEventBus bus, ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, PopulationConfig.SPEC, "tensura_rebalanced/population.toml");
        PopulationControl.register();
        BossBalance.register();
        com.chad.tensurarebalanced.manipulation.ManipulationChannels.register(modContainer);

        com.chad.tensurarebalanced.progression.PlunderProvenance.register();
        com.chad.tensurarebalanced.skillfixes.races.BirthFlightPolicy.register();

        // A method reference registers for the event type taken from the method's parameter, so no
        // event class is named here.
        bus.addListener(com.chad.tensurarebalanced.progression.UniquePools::addPolicyPack);

        modContainer.registerConfig(ModConfig.Type.SERVER, EvolutionMinimumConfig.SPEC, "tensura_rebalanced-evolution.toml");
        EvolutionMinimumConfig.register(bus);
        modContainer.registerConfig(ModConfig.Type.COMMON, DefenceConfig.SPEC, "tensura_rebalanced/defence.toml");
        WorldConfig.register(modContainer);
        modContainer.registerConfig(ModConfig.Type.COMMON, SkillNumbersConfig.SPEC, "tensura_rebalanced/skillnumbers.toml");
        com.chad.tensurarebalanced.progression.UniqueClaims.register();
        com.chad.tensurarebalanced.progression.UniqueDiscovery.register();
        com.chad.tensurarebalanced.supersede.SupersedeEvents.register();
        // Network payloads must be registered on the mod bus during startup, before any
        // connection, so these are wired up in the constructor.
        bus.addListener(com.chad.tensurarebalanced.eponkill.EpOnKillNetwork::register);
        bus.addListener(com.chad.tensurarebalanced.skillnumbers.net.SkillNumbersNetwork::register);
        bus.addListener(com.chad.tensurarebalanced.world.net.BossMarkerNetwork::register);
        bus.addListener(com.chad.tensurarebalanced.skillfixes.rulings.CreativeAvailabilityNetwork::register);
        modContainer.registerConfig(ModConfig.Type.COMMON, com.chad.tensurarebalanced.config.GatesConfig.SPEC, "tensura_rebalanced/gates.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, AntiSkillConfig.SPEC, "tensura_rebalanced/antiskill.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, ProgressionConfig.SPEC, "tensura_rebalanced/progression.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, com.chad.tensurarebalanced.config.SkillFixesConfig.SPEC, "tensura_rebalanced/skillfixes.toml");
        // Re-bake derived values whenever a config loads or reloads.
        bus.addListener(net.neoforged.fml.event.config.ModConfigEvent.Loading.class, RebalanceCore::configs);
        // Reloading is covered too, so on-disk edits made while the game runs rebuild the same
        // derived values as the first load.
        bus.addListener(net.neoforged.fml.event.config.ModConfigEvent.Reloading.class, RebalanceCore::configs);
    }

    /**
     * A single listener serves every config of this mod. Each spec is matched by reference, and
     * specs without derived values fall through unchanged.
     */
    private static void configs(net.neoforged.fml.event.config.ModConfigEvent event) {
        if (event.getConfig().getSpec() == com.chad.tensurarebalanced.config.GatesConfig.SPEC) {
            com.chad.tensurarebalanced.config.GatesConfig.bake(event);
        }
        if (event.getConfig().getSpec() == DefenceConfig.SPEC) {
            DefenceConfig.refresh();
        }
    }
}
