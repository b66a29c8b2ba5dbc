package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.init.ModOreProcessing;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraft.data.tags.TagsProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Generates item tags for namespace "galtafen". Every copy() below reads a block tag from
 * the blockTags lookup passed in, so those block tags must be produced by the block tag provider.
 */
public class ModItemTagsProvider extends ItemTagsProvider {
    public ModItemTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider,
                               CompletableFuture<TagsProvider.TagLookup<Block>> blockTags, @Nullable ExistingFileHelper existingFileHelper) {
        super(output, lookupProvider, blockTags, "galtafen", existingFileHelper);
    }

    @Override
    protected void addTags(HolderLookup.Provider provider) {
        // The four space suit pieces are dyeable.
        tag(ItemTags.DYEABLE).add(
                ModItems.SPACE_SUIT_HELMET.get(), ModItems.SPACE_SUIT_CHESTPLATE.get(),
                ModItems.SPACE_SUIT_LEGGINGS.get(), ModItems.SPACE_SUIT_BOOTS.get());
        // Mirror each ore block tag onto the matching c:ores/<ore> item tag.
        for (String ore : new String[] {
                "titanium", "silver", "platinum", "tungsten", "bauxite", "coltan", "sylvite"}) {
            // copy() gives the item tag the items of the blocks in the block tag. The block tag
            // must exist, for example "titanium" is copied to c:ores/titanium.
            copy(ModBlockTagsProvider.oreTag(ore),
                    ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "ores/" + ore)));
        }
        // Conventional ore tag, block side to item side.
        copy(Tags.Blocks.ORES, Tags.Items.ORES);
        // Stair/slab/wall block tags mirrored to their item tags.
        copy(BlockTags.STAIRS, ItemTags.STAIRS);
        // The item tag stays empty unless the block tag lists blocks that have items.
        copy(BlockTags.SLABS, ItemTags.SLABS);
        copy(BlockTags.WALLS, ItemTags.WALLS);
        // Conventional material tags for every processed metal form.
        for (var metal : ModOreProcessing.METALS) {
            // Each metal gets six tags in the "c" namespace, built from its name(): a metal named
            // "<name>" gets c:raw_materials/<name>, c:dusts/<name> and so on. Each get() needs
            // that item registered before datagen runs.
            tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "raw_materials/" + metal.name())))
                    .add(metal.raw().get());
            tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "dusts/" + metal.name())))
                    .add(metal.dust().get());
            tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "dirty_dusts/" + metal.name())))
                    .add(metal.dirtyDust().get());
            tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "clumps/" + metal.name())))
                    .add(metal.clump().get());
            tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "shards/" + metal.name())))
                    .add(metal.shard().get());
            tag(ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", "crystals/" + metal.name())))
                    .add(metal.crystal().get());
        }
    }
}
