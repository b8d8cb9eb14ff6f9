// Stand-in for Tensura's existence storage.
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.tensura.storage.Alignment;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public class ExistenceStorage implements IExistence {
    private final LivingEntity owner;
    private double magicule = 100;
    private double aura = 100;
    private double spiritualHealth = 20;
    private boolean spiritualForm;
    private boolean trueHero;
    private boolean trueDemonLord;
    private int harvestTick;
    private UUID summoner;
    private UUID permanentOwner;
    private UUID temporaryOwner;
    private net.minecraft.world.entity.MobSpawnType spawnType;
    private boolean dirty;
    private Alignment alignment = Alignment.NEUTRAL;
    private int soulPoints;

    public ExistenceStorage(LivingEntity owner) {
        this.owner = owner;
    }

    protected LivingEntity getOwner() {
        return owner;
    }

    /** The festival runs while the harvest tick is positive; entering it starts the count. */
    public static void enterHarvestFestival(IExistence existence, LivingEntity entity) {
        existence.setHarvestTick(1);
        existence.markDirty();
    }

    @Override
    public double getMagicule() {
        return magicule;
    }

    @Override
    public void setMagicule(double magicule) {
        this.magicule = magicule;
    }

    @Override
    public double getAura() {
        return aura;
    }

    @Override
    public void setAura(double aura) {
        this.aura = aura;
    }

    @Override
    public double getSpiritualHealth() {
        return spiritualHealth;
    }

    @Override
    public void setSpiritualHealth(double spiritualHealth) {
        this.spiritualHealth = spiritualHealth;
    }

    @Override
    public boolean isSpiritualForm() {
        return spiritualForm;
    }

    public void setSpiritualForm(boolean spiritualForm) {
        this.spiritualForm = spiritualForm;
    }

    @Override
    public boolean isTrueHero() {
        return trueHero;
    }

    public void setTrueHero(boolean trueHero) {
        this.trueHero = trueHero;
    }

    @Override
    public boolean isTrueDemonLord() {
        return trueDemonLord;
    }

    public void setTrueDemonLord(boolean trueDemonLord) {
        this.trueDemonLord = trueDemonLord;
    }

    @Override
    public int getHarvestTick() {
        return harvestTick;
    }

    public void setHarvestTick(int harvestTick) {
        this.harvestTick = harvestTick;
    }

    @Override
    public UUID getSummoner() {
        return summoner;
    }

    public void setSummoner(UUID summoner) {
        this.summoner = summoner;
    }

    @Override
    public UUID getPermanentOwner() {
        return permanentOwner;
    }

    public void setPermanentOwner(UUID permanentOwner) {
        this.permanentOwner = permanentOwner;
    }

    @Override
    public UUID getTemporaryOwner() {
        return temporaryOwner;
    }

    @Override
    public void setTemporaryOwner(UUID temporaryOwner) {
        this.temporaryOwner = temporaryOwner;
    }

    @Override
    public net.minecraft.world.entity.MobSpawnType getSpawnType() {
        return spawnType;
    }

    public void setSpawnType(net.minecraft.world.entity.MobSpawnType spawnType) {
        this.spawnType = spawnType;
    }

    @Override
    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    @Override
    public void markDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    @Override
    public int getSoulPoints() {
        return soulPoints;
    }

    @Override
    public void setSoulPoints(int soulPoints) {
        this.soulPoints = soulPoints;
    }
}
