// Stand-in for Tensura's Roaring Lion Punch art: the press pours a fixed amount of aura into a punch
// at the aimed target, whose damage and knock-back grow with the aura.
package io.github.manasmods.tensura.ability.battlewill.melee;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.ability.BattlewillConfig;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

public class RoaringLionPunchArt extends TensuraSkill {
    private static final BattlewillConfig.RoaringLionPunch CONFIG = new BattlewillConfig.RoaringLionPunch();

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        double auraCost = instance.isMastered(entity) ? CONFIG.maxAuraUsedMastered : CONFIG.maxAuraUsed;
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 3.0, false);
        if (target == null || existence.getAura() < auraCost) return;
        existence.setAura(existence.getAura() - auraCost);
        entity.swing(InteractionHand.MAIN_HAND, true);
        target.hurt(entity.damageSources().source(DamageTypes.MOB_ATTACK, entity, entity), (float) (auraCost / 10_000.0));
        SkillHelper.knockBack(entity, target, (float) (auraCost / 1000.0));
    }
}
