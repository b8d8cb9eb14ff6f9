/*
 * Mod entrypoint whose constructor registers IronsRaceBonusCleanup, then CodexProgression and
 * CelestialConfig, when the mod is loaded.
 */
package com.chad.tensurarebalance.ascension.entrypoint;

import com.chad.tensurarebalance.ascension.celestial.CelestialConfig;
import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.chad.tensurarebalanced.irons.IronsRaceBonusCleanup;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod("tensura_ascension_rebalanced")
public final class RebalanceAscension {
    /**
     * The loader supplies this mod's container, which is passed only to the last two
     * registrations.
     */
    public RebalanceAscension(final ModContainer container) {
        IronsRaceBonusCleanup.register();
        CodexProgression.register(container);
        CelestialConfig.register(container);
    }
}
