// Stand-in for Minecraft's living entity: attributes and health.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap(this);
    private float health;
    protected float lastHurt;
    public int deathTime;
    private LivingEntity lastHurtByMob;
    private DamageSource lastDamageSource;
    private ItemStack mainHand = ItemStack.EMPTY;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    public boolean swinging;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute).getBaseValue();
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    /** Loads the saved health, as the game does before the entity's own data. */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(tag.getFloat("Health"));
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    /** False when the entity already has the effect at least as strong and as long. */
    public boolean addEffect(MobEffectInstance effect) {
        // Unlike the game, which merges a new instance into the old one and posts NeoForge effect
        // events, this stub replaces the stored instance whole.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && old.getAmplifier() >= effect.getAmplifier() && old.getDuration() >= effect.getDuration()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    /**
     * A hit: the incoming-damage event may change or cancel it; within the invulnerability
     * window only the part above the last hit lands; at zero health the entity dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isDeadOrDying()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        float dealt = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        lastDamageSource = source;
        actuallyHurt(source, dealt);
        if (!isDeadOrDying()) playHurtSound(source);
        return true;
    }

    protected void playHurtSound(DamageSource source) {
        SoundEvent sound = getHurtSound(source);
        if (sound != null) playSound(sound, 1.0F, 1.0F);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    /** A hit the server reported to the client: its hurt sound plays there. */
    public void handleDamageEvent(DamageSource source) {
        SoundEvent sound = getHurtSound(source);
        if (sound != null) playSound(sound, 1.0F, 1.0F);
    }

    /**
     * The game first reduces the amount by armor, resistance and absorption; this stub takes it
     * off health unreduced.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (amount <= 0) return;
        setHealth(getHealth() - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        if (isDeadOrDying()) die(source);
    }

    /**
     * The game keeps a dead entity for its death animation and drops its loot before removing it;
     * this stub removes it at once unless the death event is canceled.
     */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            if (isDeadOrDying()) setHealth(1.0F);
            return;
        }
        remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (isUsingItem()) useItemRemaining--;
        activeEffects.values().removeIf(effect -> !effect.tick(this, () -> { }));
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHand = stack;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand is always empty in this stub, while the game returns its off-hand slot.
        return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY;
    }

    public void swing(InteractionHand hand, boolean updateSelf) {
        // This only sets the flag; the game also starts the swing timer and sends the swing to
        // nearby clients.
        swinging = true;
    }

    /** Draws the item in the hand, as a bow: it stays in use until released or its duration runs out. */
    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        useItemRemaining = useItem.getUseDuration(this);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty() && useItemRemaining > 0;
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    /** Lets go of the drawn item, which then acts (a bow shoots). */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, useItemRemaining);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public boolean hasLineOfSight(Entity other) {
        // The game traces a ray against blocks; this stub only checks that both entities are in
        // the same level.
        return other.level() == level();
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        lastHurtByMob = attacker;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean removed = !activeEffects.isEmpty();
        activeEffects.clear();
        return removed;
    }

    /** Whether using things costs this entity nothing (creative players). */
    public boolean hasInfiniteMaterials() {
        return false;
    }
}
