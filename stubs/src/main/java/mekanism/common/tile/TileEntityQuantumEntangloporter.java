// Stand-in for Mekanism: TileEntityQuantumEntangloporter, a block sharing contents through an InventoryFrequency.
package mekanism.common.tile;

import mekanism.common.content.entangloporter.InventoryFrequency;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class TileEntityQuantumEntangloporter extends BlockEntity {
	@Nullable
	private InventoryFrequency frequency;

	public TileEntityQuantumEntangloporter(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Nullable
	public InventoryFrequency getFreq() {
		return frequency;
	}

	/**
	 * Mekanism keeps this in a frequency component; here it is whatever was last set.
	 */
	public void setFrequency(@Nullable InventoryFrequency frequency) {
		this.frequency = frequency;
	}

	public boolean hasFrequency() {
		return frequency != null && frequency.isValid();
	}
}
