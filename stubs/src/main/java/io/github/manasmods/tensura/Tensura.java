// Stand-in for Tensura's mod entry: registers its Unique skills and starts its handlers.
package io.github.manasmods.tensura;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.tensura.config.ability.skill.UniqueSkillConfig;
import io.github.manasmods.tensura.handler.DeathHandler;
import io.github.manasmods.tensura.registry.skill.UniqueSkills;

import net.neoforged.fml.common.Mod;

@Mod("tensura")
public final class Tensura {
    public Tensura() {
        // Its configs, as ManasCore's config registry hands them out.
        ConfigRegistry.register(new UniqueSkillConfig());
        // Its Unique skills, there from the start as the Unique tag it ships lists them.
        UniqueSkills.init();
        DeathHandler.init();
    }
}
