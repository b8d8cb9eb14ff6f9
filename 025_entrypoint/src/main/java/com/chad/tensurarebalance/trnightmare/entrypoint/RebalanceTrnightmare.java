package com.chad.tensurarebalance.trnightmare.entrypoint;

import com.chad.tensurarebalance.trnightmare.config.SpawnProfileDefaults;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.LoggerFactory;

public final class RebalanceTrnightmare {
  public RebalanceTrnightmare(IEventBus bus) {
    bus.addListener(
        (FMLCommonSetupEvent event) ->
            event.enqueueWork(
                () -> {
                  // Without Nightmare Utils its config class can't be found reflectively, so
                  // migration is skipped.
                  if (!ModList.get().isLoaded("nightmareutils")) {
                    return;
                  }
                  try {
                    // The reload runs only when migrate returns true; invoke(null) requires
                    // loadOrCreate to be public, static and argument-free.
                    if (SpawnProfileDefaults.migrate(FMLPaths.CONFIGDIR.get())) {
                      // Reload the spawn profile config through reflection after migrating it
                      Class.forName("dev.shadowako.nightmareutils.config.SpawnProfileConfig")
                          .getMethod("loadOrCreate")
                          .invoke(null);
                      LoggerFactory.getLogger("TensuraNightmaresRebalanced")
                          .info(
                              "Disabled Nightmare Utils' stock random-spell wildcard; custom entity profiles"
                                  + " preserved");
                    }
                  } catch (Exception e) {
                    // Migration and reflection failures alike are rethrown unchecked, stopping
                    // setup instead of continuing.
                    throw new IllegalStateException(
                        "Could not migrate Nightmare Utils' stock spawn profile", e);
                  }
                }));
  }
}
