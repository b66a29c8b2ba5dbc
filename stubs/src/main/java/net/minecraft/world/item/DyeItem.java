// Stand-in for Minecraft: DyeItem, the dye item of one colour.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class DyeItem extends Item {
	private final DyeColor color;

	public DyeItem(DyeColor color, Properties properties) {
		super(properties);
		this.color = color;
	}

	public DyeColor getDyeColor() {
		return color;
	}

	// The vanilla dyes are registered by Items as "<colour>_dye".
	public static DyeItem byColor(DyeColor color) {
		return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(color.getName() + "_dye")) instanceof DyeItem dye ? dye : null;
	}
}
