// Stand-in for Minecraft's damage source: its type, the causing and the direct entity. Tensura's
// duck interface (resistance bypass level, element, magic type) is mixed into it in the host, so
// it is built in here.
package net.minecraft.world.damagesource;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource implements TensuraDamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private float resistanceBypassLevel;
    private ManasSkillInstance skill;
    private String element;
    private String magicType;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public DamageType type() {
        return type.value();
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    @Override
    public float tensura$getResistanceBypassLevel() {
        return resistanceBypassLevel;
    }

    @Override
    public void tensura$setResistanceBypassLevel(float level) {
        resistanceBypassLevel = level;
    }

    @Override
    public ManasSkillInstance tensura$getSkill() {
        return skill;
    }

    @Override
    public void tensura$setSkill(ManasSkillInstance skill) {
        this.skill = skill;
    }

    /** Tensura converts some hits into physical ones; the stand-in's hits stay as they are dealt. */
    @Override
    public boolean tensura$isPhysicalConverted() {
        return false;
    }

    @Override
    public String tensura$getElement() {
        return element;
    }

    @Override
    public void tensura$setElement(String element) {
        this.element = element;
    }

    @Override
    public String tensura$getMagicType() {
        return magicType;
    }

    @Override
    public void tensura$setMagicType(String magicType) {
        this.magicType = magicType;
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
