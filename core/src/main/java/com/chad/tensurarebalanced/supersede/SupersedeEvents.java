package com.chad.tensurarebalanced.supersede;

import com.chad.tensurarebalanced.config.GatesConfig;

import java.util.List;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Keeps {@link SupersedeData} in step with what it is built from: the skill registry and the
 * gates.toml {@code [supersedes]} lists. The data is built once and then held, so it is dropped
 * whenever either may have changed and rebuilt on the next read.
 */
public final class SupersedeEvents {
    /**
     * The lists the current edges were last checked against. GatesConfig.bake replaces both lists
     * on every Loading and Reloading, so a new reference means the file was read again.
     */
    private static List<String> seenAdditional;
    private static List<String> seenRemoved;

    private SupersedeEvents() {
    }

    /**
     * Listens on the game bus only. The config events fire on the mod bus, which this method is
     * not given, so a reload of gates.toml is noticed on the next server tick instead.
     */
    public static void register() {
        // By the time a server starts, every mod has registered its skills. Edges built earlier,
        // for example by a tooltip on the title screen, may have skipped ids that exist now.
        NeoForge.EVENT_BUS.addListener((ServerStartingEvent event) -> SupersedeData.invalidate());
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> {
            // Two reference checks per tick. Nothing is rebuilt here, only marked for rebuild.
            if (GatesConfig.supersedesAdditional != seenAdditional || GatesConfig.supersedesRemoved != seenRemoved) {
                seenAdditional = GatesConfig.supersedesAdditional;
                seenRemoved = GatesConfig.supersedesRemoved;
                SupersedeData.invalidate();
            }
        });
    }
}
