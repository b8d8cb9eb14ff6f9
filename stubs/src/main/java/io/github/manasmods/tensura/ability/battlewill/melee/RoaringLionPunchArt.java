// Stand-in for Tensura's Roaring Lion Punch battlewill art: a press pours aura into a punch that
// hurts and knocks back the target.
package io.github.manasmods.tensura.ability.battlewill.melee;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillHelper;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.config.ability.BattlewillConfig;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.ObjectSelectionHelper;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public class RoaringLionPunchArt extends TensuraSkill {
    private static final BattlewillConfig.RoaringLionPunch CONFIG = new BattlewillConfig.RoaringLionPunch();

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        double auraCost = instance.isMastered(entity) ? CONFIG.maxAuraUsedMastered : CONFIG.maxAuraUsed;
        if (existence.getAura() < auraCost) return;
        existence.setAura(existence.getAura() - auraCost);
        entity.swing(InteractionHand.MAIN_HAND, true);
        LivingEntity target = ObjectSelectionHelper.getTargetingEntity(entity, 3.0D, false);
        if (target == null) return;
        target.hurt(entity.damageSources().magic(), (float) (auraCost / 100.0D));
        // The more aura poured in, the farther the target flies.
        SkillHelper.knockBack(entity, target, (float) (auraCost / 500.0D));
    }
}
