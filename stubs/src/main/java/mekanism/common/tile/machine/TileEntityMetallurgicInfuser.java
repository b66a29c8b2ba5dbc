// Stand-in for Mekanism: TileEntityMetallurgicInfuser, Mekanism's infusing machine.
package mekanism.common.tile.machine;

import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.tile.prefab.TileEntityProgressMachine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityMetallurgicInfuser extends TileEntityProgressMachine {
	/**
	 * Runs no recipes, unlike Mekanism's metallurgic infuser.
	 */
	public TileEntityMetallurgicInfuser(BlockEntityType<?> type, BlockPos pos, BlockState state, int ticksRequired, MachineEnergyContainer energyContainer) {
		super(type, pos, state, ticksRequired, energyContainer);
	}
}
