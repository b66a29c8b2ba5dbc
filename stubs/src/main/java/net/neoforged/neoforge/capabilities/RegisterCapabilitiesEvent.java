// Stand-in for NeoForge: RegisterCapabilitiesEvent, posted on the mod bus so mods attach capability providers to blocks, block entity types and items.
package net.neoforged.neoforge.capabilities;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
	/** Answers for every block entity of the type (the provider sees it cast to its class). */
	@SuppressWarnings("unchecked")
	public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType,
			ICapabilityProvider<? super BE, C, T> provider) {
		Objects.requireNonNull(provider);
		ICapabilityProvider<BE, C, T> typed = (ICapabilityProvider<BE, C, T>) provider;
		capability.addProvider(blockEntityType, (be, context) -> typed.getCapability((BE) be, context));
	}

	public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
		Objects.requireNonNull(provider);
		if (blocks.length == 0)
			throw new IllegalArgumentException("Must register at least one block");
		for (Block block : blocks)
			capability.addProvider(Objects.requireNonNull(block), provider);
	}

	public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
		Objects.requireNonNull(provider);
		if (items.length == 0)
			throw new IllegalArgumentException("Must register at least one item");
		for (ItemLike item : items)
			capability.addProvider(item.asItem(), provider);
	}
}
