// Stand-in for Mekanism: TileEntityProgressMachine, a Mekanism machine that takes a number of ticks per operation.
package mekanism.common.tile.prefab;

import mekanism.common.capabilities.energy.MachineEnergyContainer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityProgressMachine extends BlockEntity {
	private final int ticksRequired;
	private final MachineEnergyContainer energyContainer;

	protected TileEntityProgressMachine(BlockEntityType<?> type, BlockPos pos, BlockState state, int ticksRequired, MachineEnergyContainer energyContainer) {
		super(type, pos, state);
		this.ticksRequired = ticksRequired;
		this.energyContainer = energyContainer;
	}

	/**
	 * Fixed at construction here; in Mekanism speed upgrades lower it.
	 */
	public int getTicksRequired() {
		return ticksRequired;
	}

	public MachineEnergyContainer getEnergyContainer() {
		return energyContainer;
	}
}
