// Stand-in for Foxablaze Ultimate's Shub-Niggurath warehouse: which skills it stocks and gifts.
package com.foxablazeultimate.ability.skill.shubniggurath;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.tensura.ability.skill.Skill;

public final class ShubNiggurathWarehouse {
    private ShubNiggurathWarehouse() {
    }

    /** Every registered skill can be stocked. */
    public static boolean isWarehouseEligibleSkill(ManasSkill skill) {
        return skill != null && skill.getRegistryName() != null;
    }

    public static boolean isGiftableUltimateSkill(ManasSkill skill) {
        return skill instanceof Skill tensura && tensura.getType() == Skill.SkillType.ULTIMATE;
    }
}
