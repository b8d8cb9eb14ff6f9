// Stand-in for Tensura's Earthshatter Kick battlewill art: a press pays aura and swings.
package io.github.manasmods.tensura.ability.battlewill.melee;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public class EarthshatterKickArt extends TensuraSkill {
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int keyNumber, int mode) {
        IExistence existence = TensuraStorages.getExistenceFrom(entity);
        if (existence.getAura() < 10.0D) return;
        existence.setAura(existence.getAura() - 10.0D);
        entity.swing(InteractionHand.MAIN_HAND, true);
    }
}
