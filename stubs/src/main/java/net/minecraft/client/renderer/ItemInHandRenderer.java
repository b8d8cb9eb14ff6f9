// Stand-in for Minecraft's first-person item renderer: a drawn item is pulled back as a bow is.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderHandsWithItems(float partialTicks, PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                     LocalPlayer player, int combinedLight) {
        renderArmWithItem(player, partialTicks, 0.0F, InteractionHand.MAIN_HAND, 0.0F, player.getMainHandItem(), 0.0F,
                poseStack, buffer, combinedLight);
    }

    private void renderArmWithItem(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand,
                                   float swingProgress, ItemStack stack, float equippedProgress, PoseStack poseStack,
                                   MultiBufferSource buffer, int combinedLight) {
        // Any item in use is pulled back here, and nothing is drawn; Minecraft pulls back only
        // items with the bow's use animation.
        if (!player.isUsingItem() || player.getUseItem() != stack) return;
        // Fully pulled after 20 ticks of use.
        float pulled = ((float) stack.getUseDuration(player) - ((float) player.getUseItemRemainingTicks() - partialTicks + 1.0F)) / 20.0F;
        pulled = (pulled * pulled + pulled * 2.0F) / 3.0F;
        if (pulled > 1.0F) pulled = 1.0F;
        poseStack.translate(0.0F, 0.0F, pulled * 0.04F);
    }
}
