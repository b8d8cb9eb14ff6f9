// Stand-in for Tensura's mod entry: starts its handlers.
package io.github.manasmods.tensura;

import io.github.manasmods.tensura.handler.DeathHandler;

import net.neoforged.fml.common.Mod;

@Mod("tensura")
public final class Tensura {
    public Tensura() {
        DeathHandler.init();
    }
}
