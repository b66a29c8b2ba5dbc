// Stand-in for NeoForge: BlockEntityTypeAddBlocksEvent, posted on the mod bus so mods add blocks to existing block entity types.
package net.neoforged.neoforge.event;

import java.util.Arrays;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class BlockEntityTypeAddBlocksEvent extends Event {
	/** The blocks become valid for the type (it will create its block entity in them). */
	public void modify(BlockEntityType<?> blockEntityType, Block... blocks) {
		blockEntityType.getValidBlocks().addAll(Arrays.asList(blocks));
	}
}
