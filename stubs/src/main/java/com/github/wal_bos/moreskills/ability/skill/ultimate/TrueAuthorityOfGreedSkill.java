// Stand-in for More Skills' True Authority of Greed: a press with modifier 1 claims Little King's
// Heart, which saves the user's magicules and aura and keeps the magicules full, with no time limit
// or cooldown; removing the heart restores the saved energy. Learning it revokes the old authority.
package com.github.wal_bos.moreskills.ability.skill.ultimate;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class TrueAuthorityOfGreedSkill {
    private static final ResourceLocation OLD_AUTHORITY = ResourceLocation.fromNamespaceAndPath("moreskills", "authority_of_greed");

    public static void restoreResourceState(LivingEntity entity, CompoundTag state) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        existence.setMagicule(state.getDouble("MP"));
        existence.setAura(state.getDouble("AP"));
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int modifiers) {
        if (modifiers != 1) return;
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        CompoundTag saved = new CompoundTag();
        saved.putDouble("MP", existence.getMagicule());
        saved.putDouble("AP", existence.getAura());
        instance.getOrCreateTag().put("LittleKingHeart", saved);
    }

    /** Each tick of the skill, with its own tag as the state. */
    public void tickLittleKing(ManasSkillInstance instance, LivingEntity entity, CompoundTag state) {
        if (state.contains("LittleKingHeart")) TensuraStorages.getExistenceFrom(entity).setMagicule(EnergyHelper.getMaxMagicule(entity));
    }

    private void removeLittleKing(LivingEntity entity, CompoundTag state) {
        restoreResourceState(entity, state.getCompound("LittleKingHeart"));
        state.remove("LittleKingHeart");
    }

    public void revokeOldAuthority(LivingEntity entity) {
        SkillAPI.getSkillsFrom(entity).forgetSkill(OLD_AUTHORITY);
    }
}
