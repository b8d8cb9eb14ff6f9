// Stand-in for TR Nightmare's Divine Wisdom Core: a body it hijacks is named in the skill's tag.
package com.github.hvnbael.trnightmare.ability.skill.intrinsic;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.server.level.ServerPlayer;

public final class DivineWisdomCoreHelper {
    private DivineWisdomCoreHelper() {
    }

    public static boolean hasActiveHijack(ServerPlayer player, ManasSkillInstance instance) {
        return instance.getOrCreateTag().hasUUID("HijackTarget");
    }
}
