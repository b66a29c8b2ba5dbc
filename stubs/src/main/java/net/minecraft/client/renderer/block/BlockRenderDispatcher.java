// Stand-in for Minecraft: BlockRenderDispatcher, the block models and the model renderer.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
	private final ModelManager models;
	private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

	public BlockRenderDispatcher(ModelManager models) {
		this.models = models;
	}

	public ModelBlockRenderer getModelRenderer() {
		return modelRenderer;
	}

	/**
	 * Always the missing model, unlike Minecraft, which returns the baked model for that state.
	 */
	public BakedModel getBlockModel(BlockState state) {
		return models.getMissingModel();
	}
}
