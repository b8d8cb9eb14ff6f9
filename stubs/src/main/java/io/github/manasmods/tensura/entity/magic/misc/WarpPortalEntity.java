// Stand-in for Tensura's warp portal: opened by a spatial skill's user, recording what it cost.
package io.github.manasmods.tensura.entity.magic.misc;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class WarpPortalEntity extends Entity {
    public static final EntityType<WarpPortalEntity> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("tensura", "warp_portal"), new EntityType<>(WarpPortalEntity::new, MobCategory.MISC));

    private Entity owner;
    private ManasSkillInstance skill;
    private double mpCost;

    public WarpPortalEntity(EntityType<WarpPortalEntity> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public ManasSkillInstance getSkill() {
        return skill;
    }

    public void setSkill(ManasSkillInstance skill) {
        this.skill = skill;
    }

    public double getMpCost() {
        return mpCost;
    }

    public void setMpCost(double mpCost) {
        this.mpCost = mpCost;
    }
}
