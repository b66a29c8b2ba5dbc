// Stand-in for Mekanism: TileEntityEnrichmentChamber, Mekanism's enriching machine.
package mekanism.common.tile.machine;

import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.tile.prefab.TileEntityProgressMachine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityEnrichmentChamber extends TileEntityProgressMachine {
	/**
	 * Runs no recipes, unlike Mekanism's enrichment chamber.
	 */
	public TileEntityEnrichmentChamber(BlockEntityType<?> type, BlockPos pos, BlockState state, int ticksRequired, MachineEnergyContainer energyContainer) {
		super(type, pos, state, ticksRequired, energyContainer);
	}
}
