// Stand-in for Tensura's skill helper: learning skills and the knockback of abilities.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class SkillHelper {
    private SkillHelper() {
    }

    /** False when the entity already holds the skill. */
    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance) {
        return SkillAPI.getSkillsFrom(entity).learnSkill(instance);
    }

    /** Learns with this chance in percent; a player who misses is told so. */
    public static boolean learnSkill(LivingEntity entity, ManasSkillInstance instance, int chance, MutableComponent failMessage) {
        if (entity.getRandom().nextInt(100) < chance && learnSkill(entity, instance)) return true;
        if (failMessage != null && entity instanceof Player player) player.displayClientMessage(failMessage, false);
        return false;
    }

    /** Pushes the target away from the attacker with this strength. */
    public static void knockBack(LivingEntity attacker, LivingEntity target, float strength) {
        push(target, attacker.position(), strength, 0.1D);
    }

    /** Pushes the target away from the block with this force, and up by the vertical part. */
    public static void pushBackFromPos(BlockPos pos, Entity target, Entity owner, ManasSkillInstance instance, float force, double vertical) {
        push(target, new Vec3(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D), force, vertical);
    }

    private static void push(Entity target, Vec3 from, double force, double vertical) {
        Vec3 away = target.position().subtract(from);
        double length = Math.sqrt(away.x() * away.x() + away.z() * away.z());
        // Straight on top of the source, the push goes along x.
        Vec3 direction = length < 1.0E-4D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(away.x() / length, 0.0D, away.z() / length);
        target.setDeltaMovement(target.getDeltaMovement().add(direction.x() * force, vertical, direction.z() * force));
    }
}
