/*
 * Serves as the mod entry point. It registers two server config files under a
 * tensura_nightmares_rebalanced subfolder and installs the spacetime policy. It also wires the
 * core's world config, boss marker network and sighting handler onto the buses. During common
 * setup, it migrates Nightmare Utils' spawn profile file when that mod is present.
 */
package com.chad.tensurarebalance.trnightmare.entrypoint;

import com.chad.tensurarebalance.trnightmare.config.SpawnProfileDefaults;
import com.chad.tensurarebalance.trnightmare.possession.BodyDoubleConfig;
import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimeConfig;
import com.chad.tensurarebalance.trnightmare.spacetime.SpacetimePolicy;
import com.chad.tensurarebalanced.config.WorldConfig;
import com.chad.tensurarebalanced.world.BossSightingHandler;
import com.chad.tensurarebalanced.world.net.BossMarkerNetwork;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.LoggerFactory;

@Mod("tensura_nightmares_rebalanced")
public final class RebalanceTrnightmare {

    public RebalanceTrnightmare(IEventBus modBus, ModContainer container) {
        container.registerConfig(
                ModConfig.Type.SERVER,
                BodyDoubleConfig.SPEC,
                "tensura_nightmares_rebalanced/body_double.toml"
        );
        container.registerConfig(
                ModConfig.Type.SERVER,
                SpacetimeConfig.SPEC,
                "tensura_nightmares_rebalanced/spacetime.toml"
        );
        SpacetimePolicy.register();
        // The boss sightings handler reads the core's world.toml and sends its marker payload; the
        // core's own mod, which registers all three, is not loaded beside this one, and its
        // subscribers are not scanned in a library.
        WorldConfig.register(container);
        // Payload registration listens on the mod bus, while the sighting handler's static
        // subscribers go on the game bus.
        modBus.addListener(BossMarkerNetwork::register);
        NeoForge.EVENT_BUS.register(BossSightingHandler.class);

        // enqueueWork runs the migration on the main thread after parallel setup. The migration is
        // skipped entirely when Nightmare Utils is not loaded.
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            if (!ModList.get().isLoaded("nightmareutils")) {
                return;
            }
            try {
                // migrate reports whether it changed the file, and only then are the profiles
                // reloaded and the change logged.
                if (SpawnProfileDefaults.migrate(FMLPaths.CONFIGDIR.get())) {
                    // Reload Nightmare Utils' spawn profiles reflectively so the migrated file takes effect.
                    Class<?> profileConfig = Class.forName(
                            "dev.shadowako.nightmareutils.config.SpawnProfileConfig"
                    );
                    // loadOrCreate is invoked as a static method, hence the null receiver.
                    profileConfig.getMethod("loadOrCreate").invoke(null);
                    LoggerFactory.getLogger("TensuraNightmaresRebalanced")
                            .info("Disabled Nightmare Utils' stock random-spell wildcard; "
                                    + "custom entity profiles preserved");
                }
            } catch (Exception exception) {
                // Any failure, including a missing class or method, is rethrown unchecked with
                // this message, so setup stops instead of continuing silently.
                throw new IllegalStateException(
                        "Could not migrate Nightmare Utils' stock spawn profile",
                        exception
                );
            }
        }));
    }
}
