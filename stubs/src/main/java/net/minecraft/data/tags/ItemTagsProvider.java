// Stand-in for Minecraft: ItemTagsProvider, item tags, some copied from block tags.
package net.minecraft.data.tags;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public abstract class ItemTagsProvider extends IntrinsicHolderTagsProvider<Item> {
	private final CompletableFuture<TagsProvider.TagLookup<Block>> blockTags;
	private TagsProvider.TagLookup<Block> blockTagLookup;

	protected ItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
			CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, String modId, @Nullable ExistingFileHelper existingFileHelper) {
		super(output, Registries.ITEM, lookupProvider, item -> BuiltInRegistries.ITEM.getResourceKey(item).orElseThrow(), modId,
				existingFileHelper);
		this.blockTags = blockTags;
	}

	@Override
	protected CompletableFuture<HolderLookup.Provider> createContentsProvider() {
		return super.createContentsProvider().thenCombine(blockTags, (lookup, tags) -> {
			this.blockTagLookup = tags;
			return lookup;
		});
	}

	/** Gives the item tag the entries of the block tag: the same ids, block tags become item tags. */
	protected void copy(TagKey<Block> blockTag, TagKey<Item> itemTag) {
		List<String> target = getOrCreateRawBuilder(itemTag);
		// A block tag the lookup lacks adds nothing here, unlike Minecraft, which throws. Entries
		// the item tag already holds are skipped.
		blockTagLookup.apply(blockTag).ifPresent(entries -> entries.stream().filter(e -> !target.contains(e)).forEach(target::add));
	}
}
