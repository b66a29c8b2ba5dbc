// Stand-in for Mekanism: TileEntityFactory, a tiered machine running several operations of one type at once.
package mekanism.common.tile.factory;

import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.content.blocktype.FactoryType;
import mekanism.common.tier.FactoryTier;
import mekanism.common.tile.prefab.TileEntityProgressMachine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityFactory<RECIPE> extends TileEntityProgressMachine {
	public final FactoryTier tier;
	private final FactoryType type;

	protected TileEntityFactory(BlockEntityType<?> blockEntityType, BlockPos pos, BlockState state, FactoryTier tier, FactoryType type,
			int ticksRequired, MachineEnergyContainer energyContainer) {
		super(blockEntityType, pos, state, ticksRequired, energyContainer);
		this.tier = tier;
		this.type = type;
	}

	public FactoryType getFactoryType() {
		return type;
	}
}
