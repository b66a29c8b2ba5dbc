// Stand-in for Minecraft: FluidState, the fluid standing in a block.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
	private final Fluid type;

	public FluidState(Fluid type) {
		this.type = type;
	}

	public Fluid getType() {
		return type;
	}

	public boolean isEmpty() {
		return type == Fluids.EMPTY;
	}

	public boolean isSource() {
		return type.isSource(this);
	}

	/** The block that holds this fluid as a source: water or lava; air for anything else. */
	public BlockState createLegacyBlock() {
		if (type == Fluids.WATER) return Blocks.WATER.defaultBlockState();
		if (type == Fluids.LAVA) return Blocks.LAVA.defaultBlockState();
		return Blocks.AIR.defaultBlockState();
	}

	public boolean is(Fluid fluid) {
		return type == fluid;
	}

	public boolean is(TagKey<Fluid> tag) {
		return type.is(tag);
	}
}
