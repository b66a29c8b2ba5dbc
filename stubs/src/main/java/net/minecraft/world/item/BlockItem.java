// Stand-in for Minecraft: BlockItem, the item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	public Block getBlock() {
		return block;
	}

	@Override
	public String getDescriptionId() {
		return block.getDescriptionId();
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		return place(new BlockPlaceContext(context));
	}

	public BlockPlaceContext updatePlacementContext(BlockPlaceContext context) {
		return context;
	}

	public InteractionResult place(BlockPlaceContext context) {
		if (!context.canPlace()) return InteractionResult.FAIL;
		BlockPlaceContext placing = updatePlacementContext(context);
		if (placing == null) return InteractionResult.FAIL;
		// Takes the block's own state with no survival or entity-collision check. Later it applies
		// no stack data and plays no sound, unlike Minecraft's placement.
		BlockState state = block.getStateForPlacement(placing);
		if (state == null) return InteractionResult.FAIL;
		Level level = placing.getLevel();
		BlockPos pos = placing.getClickedPos();
		BlockState old = level.getBlockState(pos);
		if (!level.setBlock(pos, state, Block.UPDATE_NEIGHBORS | Block.UPDATE_CLIENTS)) return InteractionResult.FAIL;
		Player player = placing.getPlayer();
		ItemStack stack = placing.getItemInHand();
		block.setPlacedBy(level, pos, level.getBlockState(pos), player, stack);
		// A player's placement is posted to the game bus; a cancelled one is undone.
		if (player != null && NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, level.getBlockState(pos),
				level.getBlockState(pos.relative(placing.getClickedFace().getOpposite())), player)).isCanceled()) {
			level.setBlock(pos, old, Block.UPDATE_ALL);
			return InteractionResult.FAIL;
		}
		stack.consume(1, player);
		return InteractionResult.sidedSuccess(level.isClientSide);
	}
}
