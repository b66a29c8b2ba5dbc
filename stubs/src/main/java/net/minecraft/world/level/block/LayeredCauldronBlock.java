// Stand-in for Minecraft: LayeredCauldronBlock, a cauldron holding one to three levels of liquid.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends Block {
	public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 3);

	public LayeredCauldronBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(LEVEL, 1));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(LEVEL);
	}

	/** One level less; the last level leaves an empty cauldron. */
	public static void lowerFillLevel(BlockState state, Level level, BlockPos pos) {
		int left = state.getValue(LEVEL) - 1;
		BlockState next = left == 0 ? Blocks.CAULDRON.defaultBlockState() : state.setValue(LEVEL, left);
		level.setBlock(pos, next, Block.UPDATE_ALL);
	}
}
