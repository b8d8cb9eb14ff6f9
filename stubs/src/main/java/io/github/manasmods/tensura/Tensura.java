// Stand-in for Tensura's mod entry: starts its handlers.
package io.github.manasmods.tensura;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.handler.DeathHandler;

import net.neoforged.fml.common.Mod;

@Mod("tensura")
public final class Tensura {
    public Tensura() {
        // Its configs, as ManasCore's config registry hands them out.
        ConfigRegistry.register(new UniqueSkillConfig());
        DeathHandler.init();
    }
}
