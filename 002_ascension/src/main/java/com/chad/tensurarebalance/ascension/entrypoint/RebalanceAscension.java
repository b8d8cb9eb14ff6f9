package com.chad.tensurarebalance.ascension.entrypoint;

import com.chad.tensurarebalance.ascension.progression.CodexProgression;
import com.chad.tensurarebalanced.irons.IronsRaceBonusCleanup;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod("tensura_ascension_rebalanced")
public final class RebalanceAscension {
    public RebalanceAscension(final ModContainer container) {
        IronsRaceBonusCleanup.register();
        // Registers the server config and the respawn and tick listeners that strip Codex bonuses
        // while progression is off.
        CodexProgression.register(container);
    }
}
