package com.chad.tensurarebalance.trnightmare.entrypoint;

import com.chad.tensurarebalance.trnightmare.config.SpawnProfileDefaults;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.LoggerFactory;

/**
 * The Tensura: Nightmares Rebalanced entrypoint.
 *
 * <p>The common setup is used to migrate Nightmare Utils' stock spawn profile
 * when that mod is present.
 */
@Mod("tensura_nightmares_rebalanced")
public final class RebalanceTrnightmare {
    public RebalanceTrnightmare(IEventBus eventBus) {
        // When Nightmare Utils is loaded, rewrite its stock spawn profile on disk
        // and have its config reload reflectively so the change takes effect.
        eventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            // Without Nightmare Utils the class looked up below is absent, so nothing is migrated.
            if (!ModList.get().isLoaded("nightmareutils")) {
                return;
            }
            try {
                if (SpawnProfileDefaults.migrate(FMLPaths.CONFIGDIR.get())) {
                    // Loaded by name, with no compile-time dependency on Nightmare Utils; the
                    // config is reloaded only when migrate returns true.
                    Class<?> config = Class.forName(
                            "dev.shadowako.nightmareutils.config.SpawnProfileConfig");
                    // loadOrCreate is static, so it is invoked with a null receiver.
                    config.getMethod("loadOrCreate").invoke(null);
                    LoggerFactory.getLogger("TensuraNightmaresRebalanced")
                            .info("Disabled Nightmare Utils' stock random-spell wildcard; "
                                    + "custom entity profiles preserved");
                }
            } catch (Exception e) {
                // Any failure aborts setup instead of running with the stock profile.
                throw new IllegalStateException(
                        "Could not migrate Nightmare Utils' stock spawn profile", e);
            }
        }));
    }
}
