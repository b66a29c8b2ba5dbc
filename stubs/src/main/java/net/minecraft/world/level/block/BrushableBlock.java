// Stand-in for Minecraft: BrushableBlock, suspicious sand or gravel hiding loot that a brush uncovers.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Holds the DUSTED state, starting at 0, and makes a BrushableBlockEntity. Unlike Minecraft's
 * block it never falls, and its target block and sounds are only kept for the codec.
 */
public class BrushableBlock extends BaseEntityBlock {
	public static final IntegerProperty DUSTED = BlockStateProperties.DUSTED;

	private final Block turnsInto;
	private final SoundEvent brushSound;
	private final SoundEvent brushCompletedSound;

	public BrushableBlock(Block turnsInto, SoundEvent brushSound, SoundEvent brushCompletedSound, BlockBehaviour.Properties properties) {
		super(properties);
		this.turnsInto = turnsInto;
		this.brushSound = brushSound;
		this.brushCompletedSound = brushCompletedSound;
		registerDefaultState(stateDefinition.any().setValue(DUSTED, 0));
	}

	@Override
	protected MapCodec<? extends BrushableBlock> codec() {
		return simpleCodec(p -> new BrushableBlock(turnsInto, brushSound, brushCompletedSound, p));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(DUSTED);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new BrushableBlockEntity(pos, state);
	}
}
