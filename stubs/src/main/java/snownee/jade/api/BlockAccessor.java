// Stand-in for Jade: BlockAccessor, the block the player is looking at.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public interface BlockAccessor extends Accessor<BlockHitResult> {
	Block getBlock();

	BlockState getBlockState();

	@Nullable
	BlockEntity getBlockEntity();

	BlockPos getPosition();
}
