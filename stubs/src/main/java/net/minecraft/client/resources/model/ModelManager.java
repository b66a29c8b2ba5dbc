// Stand-in for Minecraft: ModelManager, the baked models by id (nothing is baked here, so every id gives the empty missing model).
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
	private static final BakedModel MISSING = new BakedModel() {
		@Override
		public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
			return List.of();
		}

		@Override
		public boolean isGui3d() {
			return false;
		}

		@Override
		public boolean usesBlockLight() {
			return false;
		}

		@Override
		public boolean isCustomRenderer() {
			return false;
		}
	};
	public BakedModel getModel(ModelResourceLocation id) {
		return MISSING;
	}

	public BakedModel getMissingModel() {
		return MISSING;
	}
}
