// Stand-in for TR Nightmare's Beast Unification (fox): mode 0 summons a tail, a Body Double clone of
// its owner with its owner's skills; mode 1 recalls the tails. Tails that together hold more than
// a fifth of their owner's EP rebel.
package com.github.hvnbael.trnightmare.ability.skill.intrinsic.fox;

import com.github.hvnbael.trnightmare.ability.skill.ultimate.AlternativeParallelHelper;

import io.github.hvnbael.legacytensura.capability.ep.TensuraEPCapability;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.extra.BodyDoubleSkill;
import io.github.manasmods.tensura.entity.human.CloneEntity;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.EnergyHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class BeastUnificationSkill extends Skill {
    public BeastUnificationSkill() {
        super(SkillType.INTRINSIC);
    }

    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int current, boolean forward) {
        return Math.floorMod(current + (forward ? 1 : -1), getModes(instance));
    }

    public Component getModeName(ManasSkillInstance instance, int mode) {
        return Component.translatable("trnightmare.skill.mode.beast_unification." + (mode == 0 ? "summon_tail" : "recall_tails"));
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        if (!(entity instanceof Player player) || entity.level().isClientSide()) return;
        if (mode == 0) summonTail(instance, player);
        else recallTails(player);
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof Player player) || entity.level().isClientSide()) return;
        double maximum = EnergyHelper.getMaxEP(player);
        List<CloneEntity> tails = listBeastClones(player);
        double held = 0.0;
        for (CloneEntity tail : tails) held += EnergyHelper.getBaseMaxEP(tail);
        if (held <= maximum / 5.0) return;
        for (CloneEntity tail : tails) tail.getPersistentData().putBoolean("trnightmare_beast_rebellious", true);
    }

    /** The owner's tails in its level. */
    public static List<CloneEntity> listBeastClones(Player owner) {
        List<CloneEntity> tails = new ArrayList<>();
        for (Entity entity : owner.level().getAllEntities()) {
            if (entity instanceof CloneEntity clone && clone.getPersistentData().getBoolean("trnightmare_beast_clone")
                    && clone.getPersistentData().hasUUID("alternative_parallel_owner")
                    && owner.getUUID().equals(clone.getPersistentData().getUUID("alternative_parallel_owner"))) tails.add(clone);
        }
        return tails;
    }

    /** The tail is the owner's Body Double clone, with the owner's magicules; the skill links it as Original. */
    public void summonTail(ManasSkillInstance instance, Player player) {
        ManasSkillInstance bodyDouble = AlternativeParallelHelper.ensureBodyDoubleInstance(player);
        CloneEntity tail = BodyDoubleSkill.summonClone(bodyDouble, player, player.level(), EnergyHelper.getMaxMagicule(player),
                TensuraStorages.getExistenceFrom(player).getMagicule(), CloneEntity.CopySkill.ALL, player.position());
        if (tail == null) return;
        AlternativeParallelHelper.configureParallelClone(tail, player, (ServerLevel) player.level());
        tail.getPersistentData().putBoolean("trnightmare_beast_clone", true);
        instance.getOrCreateTag().putUUID("Original", tail.getUUID());
        instance.markDirty();
        TensuraEPCapability.sync(player);
    }

    public void recallTails(Player player) {
        for (CloneEntity tail : listBeastClones(player)) tail.hurt(player.damageSources().genericKill(), Float.MAX_VALUE);
    }
}
