// Stand-in for Minecraft: BakedModel, a model's quads and display flags.
package net.minecraft.client.resources.model;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public interface BakedModel {
	List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random);

	boolean isGui3d();

	boolean usesBlockLight();

	boolean isCustomRenderer();

	default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource random,
			ModelData data, @Nullable RenderType renderType) {
		return getQuads(state, side, random);
	}
}
