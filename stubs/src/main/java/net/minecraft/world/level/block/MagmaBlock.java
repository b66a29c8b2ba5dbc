// Stand-in for Minecraft: MagmaBlock, a hot block that burns what stands on it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class MagmaBlock extends Block {
	public MagmaBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
