// Stand-in for Minecraft: DiggerItem, a mining tool: which blocks it is right for, up to its tier.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
	private final TagKey<Block> mineable;
	// 0 wood and gold, 1 stone, 2 iron, 3 diamond, 4 netherite.
	private final int tierLevel;

	public DiggerItem(TagKey<Block> mineable, int tierLevel, Properties properties) {
		super(properties);
		this.mineable = mineable;
		this.tierLevel = tierLevel;
	}

	@Override
	public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
		if (!state.is(mineable)) return false;
		if (state.is(BlockTags.NEEDS_IRON_TOOL)) return tierLevel >= 2;
		if (state.is(BlockTags.NEEDS_STONE_TOOL)) return tierLevel >= 1;
		return true;
	}
}
