// Stand-in for ManasCore's skill instance: one entity's copy of a skill, with mastery, toggle,
// per-mode cooldowns and its own tag.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class ManasSkillInstance {
    private final ManasSkill skill;
    private final Map<Integer, Integer> coolDowns = new HashMap<>();
    private CompoundTag tag;
    private double mastery;
    private boolean toggled;
    private boolean dirty;
    private int removeTime = -1;
    /** The cooldown of every mode without one of its own. */
    private int allModesCoolDown;
    private SkillStorage owningStorage;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }

    public ResourceLocation getSkillId() {
        return skill.getRegistryName();
    }

    public double getMastery() {
        return mastery;
    }

    public void setMastery(double mastery) {
        this.mastery = mastery;
    }

    public boolean isMastered(LivingEntity entity) {
        return mastery >= skill.getMaxMastery();
    }

    /**
     * One use's worth of mastery, gained while the entity uses the skill; the point that masters it
     * runs the skill's mastered callback for that entity.
     */
    public void addMasteryPoint(LivingEntity entity) {
        boolean mastered = isMastered(entity);
        mastery++;
        markDirty();
        if (!mastered && isMastered(entity)) onSkillMastered(entity);
    }

    /** The skill's name for chat, in brackets when asked. */
    public Component getChatDisplayName(boolean withBrackets) {
        return withBrackets ? Component.literal("[").append(skill.getName()).append("]") : skill.getName();
    }

    public boolean is(TagKey<ManasSkill> tag) {
        return SkillAPI.getSkillRegistry().wrapAsHolder(skill).is(tag);
    }

    /** A skill granted for a while: it has a removal time. */
    public boolean isTemporarySkill() {
        return removeTime >= 0;
    }

    public int getRemoveTime() {
        return removeTime;
    }

    public void setRemoveTime(int removeTime) {
        this.removeTime = removeTime;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public void onToggleOn(LivingEntity entity) {
        skill.onToggleOn(this, entity);
    }

    public void onLearnSkill(LivingEntity entity) {
        skill.onLearnSkill(this, entity);
    }

    public void onSkillMastered(LivingEntity entity) {
        skill.onSkillMastered(this, entity);
    }

    public void onTick(LivingEntity entity) {
        skill.onTick(this, entity);
    }

    public void onPressed(LivingEntity entity, int keyNumber, int mode) {
        skill.onPressed(this, entity, keyNumber, mode);
    }

    public void onRelease(LivingEntity entity, int keyNumber, int mode, int heldTicks) {
        skill.onRelease(this, entity, keyNumber, mode, heldTicks);
    }

    public int getCoolDown(int mode) {
        return coolDowns.getOrDefault(mode, allModesCoolDown);
    }

    public void setCoolDown(int coolDown, int mode) {
        coolDowns.put(mode, coolDown);
    }

    /** The same cooldown for every mode. */
    public void setCoolDowns(int coolDown) {
        coolDowns.clear();
        allModesCoolDown = coolDown;
    }

    public boolean onCoolDown(int mode) {
        return getCoolDown(mode) > 0;
    }

    public CompoundTag getTag() {
        return tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** The saved form: the skill's id with the instance's state. */
    public CompoundTag toNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.putString("skill", getSkillId().toString());
        nbt.putDouble("Mastery", mastery);
        nbt.putBoolean("Toggled", toggled);
        nbt.putInt("RemoveTime", removeTime);
        if (tag != null) nbt.put("tag", tag.copy());
        return nbt;
    }

    public static ManasSkillInstance fromNBT(CompoundTag nbt) {
        ManasSkillInstance instance = SkillAPI.getSkillRegistry().get(ResourceLocation.parse(nbt.getString("skill"))).createDefaultInstance();
        instance.deserialize(nbt);
        return instance;
    }

    public void deserialize(CompoundTag nbt) {
        mastery = nbt.getDouble("Mastery");
        toggled = nbt.getBoolean("Toggled");
        removeTime = nbt.getInt("RemoveTime");
        tag = nbt.contains("tag") ? nbt.getCompound("tag").copy() : null;
    }

    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Whether the instance sits in an entity's storage. */
    public boolean hasOwningStorage() {
        return owningStorage != null;
    }

    public SkillStorage getOwningStorage() {
        return owningStorage;
    }

    public void setOwningStorage(SkillStorage storage) {
        owningStorage = storage;
    }
}
