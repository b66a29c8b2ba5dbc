// Stand-in for Minecraft: ItemTags, keys of the vanilla item tags the mod uses.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Declares only five of the vanilla item tag keys, where Minecraft's ItemTags declares many more.
 */
public final class ItemTags {
	public static final TagKey<Item> COALS = create("coals");
	public static final TagKey<Item> DYEABLE = create("dyeable");
	public static final TagKey<Item> SLABS = create("slabs");
	public static final TagKey<Item> STAIRS = create("stairs");
	public static final TagKey<Item> WALLS = create("walls");

	private ItemTags() {
	}

	public static TagKey<Item> create(ResourceLocation id) {
		return TagKey.create(Registries.ITEM, id);
	}

	private static TagKey<Item> create(String name) {
		return create(ResourceLocation.withDefaultNamespace(name));
	}
}
