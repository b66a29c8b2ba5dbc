// Stand-in for Minecraft: ItemRenderer, picks an item's model and draws it (drawing does nothing here).
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
	private final ModelManager models;

	public ItemRenderer(ModelManager models) {
		this.models = models;
	}

	/**
	 * Every stack gets the missing model here, unlike Minecraft, which resolves the item's own
	 * model and its overrides.
	 */
	public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
		return models.getMissingModel();
	}

	public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
			MultiBufferSource buffers, int light, int overlay, BakedModel model) {
	}

	public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
			MultiBufferSource buffers, @Nullable Level level, int seed) {
	}

	public void renderModelLists(BakedModel model, ItemStack stack, int light, int overlay, PoseStack pose,
			VertexConsumer buffer) {
	}
}
