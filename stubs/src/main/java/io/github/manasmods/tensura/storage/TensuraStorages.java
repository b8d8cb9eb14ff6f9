// Stand-in for Tensura's storages: an existence per entity and the unique-skill storage per level.
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.ability.SkillUtils;
import io.github.manasmods.tensura.storage.ability.IAbility;
import io.github.manasmods.tensura.storage.ep.ExistenceStorage;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.spirit.SpiritStorage;
import io.github.manasmods.tensura.storage.unique.UniqueStorage;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class TensuraStorages {
    private static final Map<LivingEntity, ExistenceStorage> EXISTENCES = new WeakHashMap<>();
    private static final Map<Level, UniqueStorage> UNIQUES = new WeakHashMap<>();
    private static final Map<LivingEntity, SpiritStorage> SPIRITS = new WeakHashMap<>();

    private TensuraStorages() {
    }

    public static synchronized IExistence getExistenceFrom(LivingEntity entity) {
        return EXISTENCES.computeIfAbsent(entity, ExistenceStorage::new);
    }

    /** The entity's abilities: its active preset holds the skills it has switched on. */
    public static IAbility getAbilityFrom(LivingEntity entity) {
        return skill -> SkillUtils.isSkillToggled(entity, skill);
    }

    /** The spirits the entity holds, a rank per element. */
    public static synchronized SpiritStorage getSpiritFrom(LivingEntity entity) {
        return SPIRITS.computeIfAbsent(entity, e -> new SpiritStorage());
    }

    public static synchronized UniqueStorage getUniqueStorageFrom(Level level) {
        return UNIQUES.computeIfAbsent(level, l -> new UniqueStorage());
    }
}
