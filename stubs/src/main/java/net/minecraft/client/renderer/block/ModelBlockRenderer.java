// Stand-in for Minecraft: ModelBlockRenderer, writes a baked model's quads (no quad holds vertices here, so nothing is written).
package net.minecraft.client.renderer.block;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class ModelBlockRenderer {
	public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model,
			float red, float green, float blue, int light, int overlay, ModelData data, @Nullable RenderType renderType) {
	}
}
