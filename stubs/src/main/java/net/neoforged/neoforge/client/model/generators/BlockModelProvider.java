// Stand-in for NeoForge: BlockModelProvider, block models under models/block.
package net.neoforged.neoforge.client.model.generators;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

public abstract class BlockModelProvider extends ModelProvider<BlockModelBuilder> {
	protected BlockModelProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
		super(output, modid, BLOCK_FOLDER, BlockModelBuilder::new, existingFileHelper);
	}
}
