// Stand-in for TR Nightmare's Veldora friendship: a close enough friend gets Veldora's ultimate.
package com.github.hvnbael.trnightmare.friendship.mobs;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class VeldoraFriendship {
    private VeldoraFriendship() {
    }

    public static void tryGrantVeldoraUltimate(ServerPlayer player) {
        ManasSkill ultimate = SkillAPI.getSkillRegistry().get(ResourceLocation.fromNamespaceAndPath("trnightmare", "veldora_lord_of_storms"));
        if (ultimate != null) SkillAPI.getSkillsFrom(player).learnSkill(ultimate.createDefaultInstance());
    }
}
