// Stand-in for Minecraft: DataComponents, the vanilla item data components the mod reads, registered by id.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;

public final class DataComponents {
	/**
	 * Built with no codecs, so codec() and streamCodec() give null here, whereas Minecraft gives
	 * custom_data a persistent codec.
	 */
	public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", DataComponentType.<CustomData>builder().build());
	public static final DataComponentType<DyedItemColor> DYED_COLOR = register("dyed_color", DataComponentType.<DyedItemColor>builder().persistent(DyedItemColor.CODEC).networkSynchronized(DyedItemColor.STREAM_CODEC).build());

	private DataComponents() {
	}

	private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
		BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceKey.create(Registries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name)), type);
		return type;
	}
}
