// Stand-in for NeoForge: Capabilities, NeoForge's own item, energy and fluid capabilities for blocks and items.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
	private Capabilities() {
	}

	private static ResourceLocation name(String path) {
		return ResourceLocation.fromNamespaceAndPath("neoforge", path);
	}

	public static final class EnergyStorage {
		public static final BlockCapability<net.neoforged.neoforge.energy.IEnergyStorage, Direction> BLOCK =
				BlockCapability.createSided(name("energy"), net.neoforged.neoforge.energy.IEnergyStorage.class);
		public static final ItemCapability<net.neoforged.neoforge.energy.IEnergyStorage, Void> ITEM =
				ItemCapability.createVoid(name("energy"), net.neoforged.neoforge.energy.IEnergyStorage.class);
	}

	/**
	 * NeoForge also has ITEM; here only BLOCK.
	 */
	public static final class FluidHandler {
		public static final BlockCapability<IFluidHandler, Direction> BLOCK = BlockCapability.createSided(name("fluid_handler"), IFluidHandler.class);
	}

	/**
	 * NeoForge also has ENTITY, ENTITY_AUTOMATION and ITEM; here only BLOCK.
	 */
	public static final class ItemHandler {
		public static final BlockCapability<IItemHandler, Direction> BLOCK = BlockCapability.createSided(name("item_handler"), IItemHandler.class);
	}
}
