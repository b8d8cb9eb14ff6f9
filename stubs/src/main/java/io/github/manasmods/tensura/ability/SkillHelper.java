// Stand-in for Tensura's skill helper: learning a skill (refused while the truly-unique rule gives
// the Unique to someone else in the world's unique storage), knock-back and pushes.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.world.TensuraGameRules;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class SkillHelper {
    private SkillHelper() {
    }

    /** False when the entity already holds the skill. */
    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance) {
        return SkillAPI.getSkillsFrom(entity).learnSkill(instance);
    }

    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance, int mastery, MutableComponent message) {
        MinecraftServer server = entity.getServer();
        if (server != null && instance.getSkill() instanceof Skill skill && skill.getType() == Skill.SkillType.UNIQUE
                && server.overworld().getGameRules().getBoolean(TensuraGameRules.TRULY_UNIQUE)) {
            UUID owner = TensuraStorages.getUniqueStorageFrom(server.overworld()).getOwner(instance.getSkillId());
            if (owner != null && !owner.equals(entity.getUUID())) return false;
        }
        instance.setMastery(mastery);
        return SkillAPI.getSkillsFrom(entity).learnSkill(instance);
    }

    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance, int mastery) {
        return learnSkill(entity, instance, mastery, null);
    }

    public static boolean learnSkill(LivingEntity entity, ManasSkill skill) {
        return learnSkill(entity, skill.createDefaultInstance());
    }

    /** Moves the target {@code strength} blocks away from the attacker, horizontally. */
    public static void knockBack(LivingEntity attacker, LivingEntity target, float strength) {
        Vec3 away = target.position().subtract(attacker.position());
        double length = Math.hypot(away.x(), away.z());
        if (length == 0) return;
        target.setPos(target.getX() + away.x() / length * strength, target.getY(), target.getZ() + away.z() / length * strength);
    }

    /** Pushes the target away from the block with this force, and up by the vertical part. */
    public static void pushBackFromPos(BlockPos pos, Entity target, Entity owner, ManasSkillInstance instance, float force, double vertical) {
        Vec3 away = target.position().subtract(new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D));
        double length = Math.sqrt(away.x() * away.x() + away.z() * away.z());
        // Straight on top of the source, the push goes along x.
        Vec3 direction = length < 1.0E-4D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(away.x() / length, 0.0D, away.z() / length);
        target.setDeltaMovement(target.getDeltaMovement().add(direction.x() * force, vertical, direction.z() * force));
    }
}
