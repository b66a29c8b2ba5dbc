// Stand-in for Minecraft: Stats, the vanilla statistics the mod awards.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Stats {
	public static final StatType<Item> ITEM_USED = new StatType<>("used");
	public static final ResourceLocation CLEAN_ARMOR = ResourceLocation.withDefaultNamespace("clean_armor");
}
