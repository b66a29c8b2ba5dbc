// Stand-in for Minecraft: TransparentBlock, a see-through full block such as glass.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TransparentBlock extends Block {
	public static final MapCodec<TransparentBlock> CODEC = simpleCodec(TransparentBlock::new);

	public TransparentBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends TransparentBlock> codec() {
		return CODEC;
	}

	/** Faces between two of the same see-through block are not drawn. */
	@Override
	protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) {
		return adjacent.is(this);
	}
}
