// Stand-in for Tensura Addon's (ascension's) mod entry: its common config and the handlers it runs on
// every overworld tick, player tick and client tick.
package com.simplygray.tensuraaddon;

import com.simplygray.tensuraaddon.client.CodexClient;
import com.simplygray.tensuraaddon.codex.Talent;
import com.simplygray.tensuraaddon.handler.CelestialEvents;
import com.simplygray.tensuraaddon.handler.PlayerSystem;
import com.simplygray.tensuraaddon.skill.BloodFrenzySkill;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@Mod("ascension")
public final class TensuraAddon {
    public TensuraAddon(ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, AddonConfig.SPEC, "ascension-common.toml");
        NeoForge.EVENT_BUS.addListener(CelestialEvents::onLevelTick);
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Post event) -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            Talent.tick(player);
            PlayerSystem.tickPlayer(player);
            BloodFrenzySkill.tickPlayer(player);
        });
        NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> CodexClient.onTick());
    }
}
