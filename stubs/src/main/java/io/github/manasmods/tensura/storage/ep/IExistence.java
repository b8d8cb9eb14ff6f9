// Stand-in for Tensura's existence storage (EP pools, titles and ownership) of an entity.
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.tensura.storage.Alignment;

import java.util.UUID;

public interface IExistence {
    double getMagicule();

    void setMagicule(double magicule);

    double getAura();

    void setAura(double aura);

    double getSpiritualHealth();

    void setSpiritualHealth(double spiritualHealth);

    boolean isSpiritualForm();

    boolean isTrueHero();

    void setTrueHero(boolean trueHero);

    boolean isTrueDemonLord();

    void setTrueDemonLord(boolean trueDemonLord);

    int getHarvestTick();

    void setHarvestTick(int harvestTick);

    UUID getSummoner();

    UUID getPermanentOwner();

    UUID getTemporaryOwner();

    void setTemporaryOwner(UUID owner);

    /** How the entity came into the world, as recorded when it spawned; null when not recorded. */
    net.minecraft.world.entity.MobSpawnType getSpawnType();

    Alignment getAlignment();

    /** Demon Lord Seed soul points. */
    int getSoulPoints();

    void setSoulPoints(int soulPoints);

    void markDirty();
}
