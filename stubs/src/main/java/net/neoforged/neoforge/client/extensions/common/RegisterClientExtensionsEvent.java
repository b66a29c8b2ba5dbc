// Stand-in for NeoForge: RegisterClientExtensionsEvent, where client extensions are bound to items, blocks and fluid types.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event {
	static final Map<Item, IClientItemExtensions> ITEMS = new HashMap<>();
	static final Map<Block, IClientBlockExtensions> BLOCKS = new HashMap<>();
	static final Map<FluidType, IClientFluidTypeExtensions> FLUID_TYPES = new HashMap<>();

	/**
	 * An empty list binds nothing here; NeoForge throws for it.
	 */
	public void registerItem(IClientItemExtensions extensions, Item... items) {
		for (Item item : items) {
			bind(ITEMS, item, extensions);
		}
	}

	public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
		for (Block block : blocks) {
			bind(BLOCKS, block, extensions);
		}
	}

	public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... types) {
		for (FluidType type : types) {
			bind(FLUID_TYPES, type, extensions);
		}
	}

	private static <K, V> void bind(Map<K, V> map, K key, V extensions) {
		if (map.putIfAbsent(key, extensions) != null) {
			throw new IllegalStateException("Client extensions already registered for " + key);
		}
	}
}
