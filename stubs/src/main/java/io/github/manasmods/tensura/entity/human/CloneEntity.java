// Stand-in for Tensura's clone: a body its owner summons with Body Double, bound to the skill
// instance that made it; while its owner lacks Body Double the clone falls apart.
package io.github.manasmods.tensura.entity.human;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.registry.skill.ExtraSkills;

import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

public class CloneEntity extends Mob implements OwnableEntity {
    public static final EntityType<CloneEntity> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("tensura", "clone"), new EntityType<>(CloneEntity::new, MobCategory.MISC));

    private UUID owner;
    private ManasSkillInstance skill;

    public CloneEntity(EntityType<CloneEntity> type, Level level) {
        super(type, level);
    }

    /** Which of its owner's skills a clone is summoned with. */
    public enum CopySkill {
        NONE,
        ALL
    }

    @Override
    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(UUID owner) {
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner != null && level() instanceof ServerLevel server && server.getEntity(owner) instanceof LivingEntity living
                ? living : owner == null ? null : level().getPlayerByUUID(owner);
    }

    /** The skill instance that summoned the clone. */
    public ManasSkillInstance getSkill() {
        return skill;
    }

    public void setSkill(ManasSkillInstance skill) {
        this.skill = skill;
    }

    public static void copyEffects(LivingEntity from, LivingEntity to) {
        for (MobEffectInstance effect : from.getActiveEffects()) to.addEffect(effect);
    }

    /** A clone whose owner no longer has Body Double falls apart. */
    protected void skillHandling() {
        LivingEntity owner = getOwner();
        if (owner != null && !SkillUtils.hasSkill(owner, ExtraSkills.BODY_DOUBLE.get())) discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) skillHandling();
    }
}
