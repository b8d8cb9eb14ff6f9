// Stand-in for Minecraft's item.
package net.minecraft.world.item;

public class Item {
    /** Ticks the item can be held in use; 0 for items that are not drawn. */
    public int getUseDuration(ItemStack stack, net.minecraft.world.entity.LivingEntity entity) {
        return 0;
    }

    public void releaseUsing(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity, int timeLeft) {
    }
}
