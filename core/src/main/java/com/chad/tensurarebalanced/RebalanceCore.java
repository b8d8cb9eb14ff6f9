/*
 * Builds the whole mod from one constructor, which the mod loader calls once with the mod's event
 * bus and container. Config specs are attached to the container, and features either call a static
 * register hook or are subscribed to the bus by method reference. Network classes are handed to
 * the bus so that they declare their channels when payload registration fires. Load and reload
 * events for every config pass through one dispatcher that matches the spec by identity.
 */
package com.chad.tensurarebalanced;

import com.chad.tensurarebalanced.antiskill.AntiSkillEvents;
import com.chad.tensurarebalanced.appraisal.AppraisalNetwork;
import com.chad.tensurarebalanced.bossbalance.BossBalance;
import com.chad.tensurarebalanced.config.AntiSkillConfig;
import com.chad.tensurarebalanced.config.DefenceConfig;
import com.chad.tensurarebalanced.config.EvolutionMinimumConfig;
import com.chad.tensurarebalanced.config.GatesConfig;
import com.chad.tensurarebalanced.config.PartyConfig;
import com.chad.tensurarebalanced.config.ProgressionConfig;
import com.chad.tensurarebalanced.config.SkillFixesConfig;
import com.chad.tensurarebalanced.config.SkillNumbersConfig;
import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.defence.NullificationBypassHandler;
import com.chad.tensurarebalanced.defence.PostAwakeningConversion;
import com.chad.tensurarebalanced.environment.EnvironmentalDamage;
import com.chad.tensurarebalanced.eponkill.EpOnKillNetwork;
import com.chad.tensurarebalanced.irons.IronsRaceBonusCleanup;
import com.chad.tensurarebalanced.manipulation.ManipulationChannels;
import com.chad.tensurarebalanced.modules.DisabledDragonHealth;
import com.chad.tensurarebalanced.party.PartyEpSplit;
import com.chad.tensurarebalanced.progression.PlunderProvenance;
import com.chad.tensurarebalanced.progression.ServerProgression;
import com.chad.tensurarebalanced.progression.UniqueClaims;
import com.chad.tensurarebalanced.progression.UniqueDiscovery;
import com.chad.tensurarebalanced.progression.UniquePools;
import com.chad.tensurarebalanced.skillfixes.races.BirthFlightPolicy;
import com.chad.tensurarebalanced.skillfixes.rulings.CreativeAvailabilityNetwork;
import com.chad.tensurarebalanced.skillnumbers.net.SkillNumbersNetwork;
import com.chad.tensurarebalanced.supersede.SupersedeEvents;
import com.chad.tensurarebalanced.world.PopulationConfig;
import com.chad.tensurarebalanced.world.PopulationControl;
import com.chad.tensurarebalanced.world.VanillaMonsterWeights;
import com.chad.tensurarebalanced.world.WardenSpawnPolicy;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;

/**
 * Mod entry point: registers the config files, the feature modules, their payload channels and the
 * config load/reload listener.
 */
@Mod("tensura_rebalance_core")
public final class RebalanceCore {
    /**
     * The bus given here is the mod event bus, so each addListener below subscribes to mod
     * lifecycle events such as payload registration and config loading, not to game events.
     */
    public RebalanceCore(IEventBus bus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, PopulationConfig.SPEC, "tensura_rebalanced/population.toml");
        PopulationControl.register();
        BossBalance.register();
        ManipulationChannels.register(container);
        PlunderProvenance.register();
        BirthFlightPolicy.register();
        // The event type is taken from the parameter of UniquePools.addPolicyPack, so the listener
        // only runs for that event.
        bus.addListener(UniquePools::addPolicyPack);
        // Of the specs registered here, this is the only SERVER one, so NeoForge loads it when a
        // server starts rather than at game start; its file also sits beside the
        // tensura_rebalanced folder rather than inside it.
        container.registerConfig(ModConfig.Type.SERVER, EvolutionMinimumConfig.SPEC, "tensura_rebalanced-evolution.toml");
        EvolutionMinimumConfig.register(bus);
        container.registerConfig(ModConfig.Type.COMMON, DefenceConfig.SPEC, "tensura_rebalanced/defence.toml");
        WorldConfig.register(container);
        container.registerConfig(ModConfig.Type.COMMON, SkillNumbersConfig.SPEC, "tensura_rebalanced/skillnumbers.toml");
        UniqueClaims.register();
        UniqueDiscovery.register();
        SupersedeEvents.register();
        // These network classes are subscribed, not called: each register method runs only when
        // the payload registration event fires, which is where AppraisalNetwork.register declares
        // its channels.
        bus.addListener(EpOnKillNetwork::register);
        bus.addListener(AppraisalNetwork::register);
        bus.addListener(SkillNumbersNetwork::register);
        bus.addListener(BossMarkerNetwork::register);
        bus.addListener(CreativeAvailabilityNetwork::register);
        container.registerConfig(ModConfig.Type.COMMON, GatesConfig.SPEC, "tensura_rebalanced/gates.toml");
        container.registerConfig(ModConfig.Type.COMMON, AntiSkillConfig.SPEC, "tensura_rebalanced/antiskill.toml");
        container.registerConfig(ModConfig.Type.COMMON, ProgressionConfig.SPEC, "tensura_rebalanced/progression.toml");
        container.registerConfig(ModConfig.Type.COMMON, SkillFixesConfig.SPEC, "tensura_rebalanced/skillfixes.toml");
        // Parts of the combined mod that register themselves.
        EnvironmentalDamage.register(container);
        ServerProgression.register(container);
        container.registerConfig(ModConfig.Type.COMMON, PartyConfig.SPEC, "tensura_rebalanced/party.toml");
        PartyEpSplit.register();
        WardenSpawnPolicy.register();
        DisabledDragonHealth.register();
        VanillaMonsterWeights.register(bus);
        NullificationBypassHandler.register();
        AntiSkillEvents.register();
        PostAwakeningConversion.register();
        IronsRaceBonusCleanup.register();
        // Loading and reloading go to the same method, so values are rebuilt both on first read
        // and whenever a file is reloaded.
        bus.addListener(ModConfigEvent.Loading.class, RebalanceCore::configs);
        bus.addListener(ModConfigEvent.Reloading.class, RebalanceCore::configs);
    }

    /**
     * Specs are compared by reference, so events for any other config file pass both checks and do
     * nothing; GatesConfig receives the event itself, while DefenceConfig is only told to refresh.
     */
    private static void configs(ModConfigEvent event) {
        if (event.getConfig().getSpec() == GatesConfig.SPEC) GatesConfig.bake(event);
        if (event.getConfig().getSpec() == DefenceConfig.SPEC) DefenceConfig.refresh();   // runs on both load and reload
    }
}
