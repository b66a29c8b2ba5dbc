// Stand-in for Minecraft: IceBlock, ice that melts in warm light.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class IceBlock extends Block {
	public IceBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}
}
