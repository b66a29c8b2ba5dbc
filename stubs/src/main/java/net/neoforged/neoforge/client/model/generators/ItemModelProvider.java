// Stand-in for NeoForge: ItemModelProvider, item models under models/item.
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class ItemModelProvider extends ModelProvider<ItemModelBuilder> {
	protected ItemModelProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
		super(output, modid, ITEM_FOLDER, ItemModelBuilder::new, existingFileHelper);
	}

	@Override
	public String getName() {
		return "Item Models: " + modid;
	}
}
