/*
 * Builds crafting, stonecutting and smelting recipes for the building-stone blocks and saves each
 * one to the given RecipeOutput. addTo works through each stone family in turn, and each call goes
 * to a small static helper that builds one kind of recipe with a vanilla builder and saves it at
 * once. Every helper resolves its Supplier<Block> arguments with get() while it runs, so all the
 * blocks must be registered before addTo is called. Recipe ids come from the result block's
 * registry path, passed through ModRecipeProvider.id, and each recipe unlocks when the player
 * holds its input block. The helpers share no state, so the only ordering rule is that ids stay
 * distinct.
 */
package com.galtafen.mod.datagen;

import com.galtafen.mod.init.ModBlocks;

import java.util.function.Supplier;

import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.data.recipes.ShapelessRecipeBuilder;
import net.minecraft.data.recipes.SimpleCookingRecipeBuilder;
import net.minecraft.data.recipes.SingleItemRecipeBuilder;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

/** Building-stone recipe variants. */
public class MarsBuildingRecipes {

    /**
     * Each line saves its recipes on the spot. Passing null to family for stairs, slab or wall
     * skips that variant. Stonecutting ids name both the result and the input, so one result can
     * be cut from several inputs. Crafting ids use only the result name, so each result gets at
     * most one crafting recipe here.
     */
    public static void addTo(RecipeOutput out) {
        // Mars sandstone family
        square(out, ModBlocks.MARS_SANDSTONE, ModBlocks.MARS_SAND, 1);
        // Yields 6 sandstone to 4 stairs, 3 to 6 slabs and 6 to 6 walls, plus one stonecutter
        // recipe for each from a single sandstone block.
        family(out, ModBlocks.MARS_SANDSTONE, ModBlocks.MARS_SANDSTONE_STAIRS, ModBlocks.MARS_SANDSTONE_SLAB, ModBlocks.MARS_SANDSTONE_WALL);
        smelt(out, ModBlocks.SMOOTH_MARS_SANDSTONE, ModBlocks.MARS_SANDSTONE);
        // With no wall passed, smooth sandstone gets only stairs and slab recipes.
        family(out, ModBlocks.SMOOTH_MARS_SANDSTONE, ModBlocks.SMOOTH_MARS_SANDSTONE_STAIRS, ModBlocks.SMOOTH_MARS_SANDSTONE_SLAB, null);
        square(out, ModBlocks.CUT_MARS_SANDSTONE, ModBlocks.MARS_SANDSTONE, 4);
        stonecut(out, ModBlocks.CUT_MARS_SANDSTONE, ModBlocks.MARS_SANDSTONE, 1);
        // Only the slab is made here. It saves as "cut_mars_sandstone_slab" for crafting and
        // "cut_mars_sandstone_slab_from_cut_mars_sandstone_stonecutting" for cutting. The id on
        // the next line differs from both, so nothing collides.
        family(out, ModBlocks.CUT_MARS_SANDSTONE, null, ModBlocks.CUT_MARS_SANDSTONE_SLAB, null);
        stonecut(out, ModBlocks.CUT_MARS_SANDSTONE_SLAB, ModBlocks.MARS_SANDSTONE, 2);
        chiseled(out, ModBlocks.CHISELED_MARS_SANDSTONE, ModBlocks.MARS_SANDSTONE_SLAB);
        stonecut(out, ModBlocks.CHISELED_MARS_SANDSTONE, ModBlocks.MARS_SANDSTONE, 1);
        // A shapeless recipe, so the chiseled block and the glowstone dust can sit in any grid
        // cells. The id has no suffix because this is the only crafting recipe for the glowing
        // block.
        ShapelessRecipeBuilder.shapeless(RecipeCategory.BUILDING_BLOCKS, ModBlocks.GLOWING_CHISELED_MARS_SANDSTONE.get())
                .requires(ModBlocks.CHISELED_MARS_SANDSTONE.get()).requires(Items.GLOWSTONE_DUST)
                .unlockedBy(hasName(ModBlocks.CHISELED_MARS_SANDSTONE), hasItem(ModBlocks.CHISELED_MARS_SANDSTONE))
                .save(out, ModRecipeProvider.id(name(ModBlocks.GLOWING_CHISELED_MARS_SANDSTONE)));
        square(out, ModBlocks.MARS_SANDSTONE_BRICKS, ModBlocks.SMOOTH_MARS_SANDSTONE, 4);
        stonecut(out, ModBlocks.MARS_SANDSTONE_BRICKS, ModBlocks.MARS_SANDSTONE, 1);
        stonecut(out, ModBlocks.MARS_SANDSTONE_BRICKS, ModBlocks.SMOOTH_MARS_SANDSTONE, 1);
        family(out, ModBlocks.MARS_SANDSTONE_BRICKS, ModBlocks.MARS_SANDSTONE_BRICK_STAIRS, ModBlocks.MARS_SANDSTONE_BRICK_SLAB, ModBlocks.MARS_SANDSTONE_BRICK_WALL);
        // Cracked bricks are only smelted, from whole bricks.
        smelt(out, ModBlocks.CRACKED_MARS_SANDSTONE_BRICKS, ModBlocks.MARS_SANDSTONE_BRICKS);

        // Mars basalt: base -> polished -> bricks -> cracked + chiseled
        family(out, ModBlocks.MARS_BASALT, ModBlocks.MARS_BASALT_STAIRS, ModBlocks.MARS_BASALT_SLAB, ModBlocks.MARS_BASALT_WALL);
        square(out, ModBlocks.POLISHED_MARS_BASALT, ModBlocks.MARS_BASALT, 4);
        stonecut(out, ModBlocks.POLISHED_MARS_BASALT, ModBlocks.MARS_BASALT, 1);
        family(out, ModBlocks.POLISHED_MARS_BASALT, ModBlocks.POLISHED_MARS_BASALT_STAIRS, ModBlocks.POLISHED_MARS_BASALT_SLAB, ModBlocks.POLISHED_MARS_BASALT_WALL);
        square(out, ModBlocks.MARS_BASALT_BRICKS, ModBlocks.POLISHED_MARS_BASALT, 4);
        stonecut(out, ModBlocks.MARS_BASALT_BRICKS, ModBlocks.MARS_BASALT, 1);
        stonecut(out, ModBlocks.MARS_BASALT_BRICKS, ModBlocks.POLISHED_MARS_BASALT, 1);
        family(out, ModBlocks.MARS_BASALT_BRICKS, ModBlocks.MARS_BASALT_BRICK_STAIRS, ModBlocks.MARS_BASALT_BRICK_SLAB, ModBlocks.MARS_BASALT_BRICK_WALL);
        smelt(out, ModBlocks.CRACKED_MARS_BASALT_BRICKS, ModBlocks.MARS_BASALT_BRICKS);
        // Polished basalt slabs, not plain basalt slabs, feed the chiseled recipe.
        chiseled(out, ModBlocks.CHISELED_MARS_BASALT, ModBlocks.POLISHED_MARS_BASALT_SLAB);
        stonecut(out, ModBlocks.CHISELED_MARS_BASALT, ModBlocks.MARS_BASALT, 1);
        stonecut(out, ModBlocks.CHISELED_MARS_BASALT, ModBlocks.POLISHED_MARS_BASALT, 1);
        // Saved as "smooth_mars_basalt_smelting". Smooth basalt gets no crafting or stonecutting
        // recipe.
        smelt(out, ModBlocks.SMOOTH_MARS_BASALT, ModBlocks.MARS_BASALT);

        // Venus basalt
        family(out, ModBlocks.VENUS_BASALT, ModBlocks.VENUS_BASALT_STAIRS, ModBlocks.VENUS_BASALT_SLAB, ModBlocks.VENUS_BASALT_WALL);
        square(out, ModBlocks.POLISHED_VENUS_BASALT, ModBlocks.VENUS_BASALT, 4);
        stonecut(out, ModBlocks.POLISHED_VENUS_BASALT, ModBlocks.VENUS_BASALT, 1);
        family(out, ModBlocks.POLISHED_VENUS_BASALT, ModBlocks.POLISHED_VENUS_BASALT_STAIRS, ModBlocks.POLISHED_VENUS_BASALT_SLAB, ModBlocks.POLISHED_VENUS_BASALT_WALL);
        square(out, ModBlocks.VENUS_BASALT_BRICKS, ModBlocks.POLISHED_VENUS_BASALT, 4);
        stonecut(out, ModBlocks.VENUS_BASALT_BRICKS, ModBlocks.VENUS_BASALT, 1);
        stonecut(out, ModBlocks.VENUS_BASALT_BRICKS, ModBlocks.POLISHED_VENUS_BASALT, 1);
        family(out, ModBlocks.VENUS_BASALT_BRICKS, ModBlocks.VENUS_BASALT_BRICK_STAIRS, ModBlocks.VENUS_BASALT_BRICK_SLAB, ModBlocks.VENUS_BASALT_BRICK_WALL);
        smelt(out, ModBlocks.CRACKED_VENUS_BASALT_BRICKS, ModBlocks.VENUS_BASALT_BRICKS);
        square(out, ModBlocks.VENUS_BASALT_TILES, ModBlocks.VENUS_BASALT_BRICKS, 4);
        stonecut(out, ModBlocks.VENUS_BASALT_TILES, ModBlocks.VENUS_BASALT, 1);
        stonecut(out, ModBlocks.VENUS_BASALT_TILES, ModBlocks.VENUS_BASALT_BRICKS, 1);
        // Tiles get stairs and a slab but no wall.
        family(out, ModBlocks.VENUS_BASALT_TILES, ModBlocks.VENUS_BASALT_TILE_STAIRS, ModBlocks.VENUS_BASALT_TILE_SLAB, null);
        chiseled(out, ModBlocks.CHISELED_VENUS_BASALT, ModBlocks.POLISHED_VENUS_BASALT_SLAB);
        stonecut(out, ModBlocks.CHISELED_VENUS_BASALT, ModBlocks.VENUS_BASALT, 1);
        stonecut(out, ModBlocks.CHISELED_VENUS_BASALT, ModBlocks.POLISHED_VENUS_BASALT, 1);
        ShapelessRecipeBuilder.shapeless(RecipeCategory.BUILDING_BLOCKS, ModBlocks.GLOWING_CHISELED_VENUS_BASALT.get())
                .requires(ModBlocks.CHISELED_VENUS_BASALT.get()).requires(Items.GLOWSTONE_DUST)
                .unlockedBy(hasName(ModBlocks.CHISELED_VENUS_BASALT), hasItem(ModBlocks.CHISELED_VENUS_BASALT))
                .save(out, ModRecipeProvider.id(name(ModBlocks.GLOWING_CHISELED_VENUS_BASALT)));
        ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, ModBlocks.VENUS_BASALT_PILLAR.get(), 2)
                .pattern("#").pattern("#").define('#', ModBlocks.POLISHED_VENUS_BASALT.get())
                .unlockedBy(hasName(ModBlocks.POLISHED_VENUS_BASALT), hasItem(ModBlocks.POLISHED_VENUS_BASALT))
                .save(out, ModRecipeProvider.id(name(ModBlocks.VENUS_BASALT_PILLAR)));
        stonecut(out, ModBlocks.VENUS_BASALT_PILLAR, ModBlocks.POLISHED_VENUS_BASALT, 1);

        // Venus packed regolith
        square(out, ModBlocks.PACKED_VENUS_REGOLITH, ModBlocks.VENUS_REGOLITH, 1);
        square(out, ModBlocks.VENUS_REGOLITH_BRICKS, ModBlocks.PACKED_VENUS_REGOLITH, 4);
        stonecut(out, ModBlocks.VENUS_REGOLITH_BRICKS, ModBlocks.PACKED_VENUS_REGOLITH, 1);
        family(out, ModBlocks.VENUS_REGOLITH_BRICKS, ModBlocks.VENUS_REGOLITH_BRICK_STAIRS, ModBlocks.VENUS_REGOLITH_BRICK_SLAB, ModBlocks.VENUS_REGOLITH_BRICK_WALL);

        // Engraved Venus basalt
        stonecut(out, ModBlocks.ENGRAVED_VENUS_BASALT, ModBlocks.VENUS_BASALT, 1);
        stonecut(out, ModBlocks.ENGRAVED_VENUS_BASALT, ModBlocks.POLISHED_VENUS_BASALT, 1);

        // Glowing engraved Venus basalt and chiseled Venus regolith
        ShapelessRecipeBuilder.shapeless(RecipeCategory.BUILDING_BLOCKS, ModBlocks.GLOWING_ENGRAVED_VENUS_BASALT.get())
                .requires(ModBlocks.ENGRAVED_VENUS_BASALT.get())
                .requires(Items.GLOWSTONE_DUST)
                .unlockedBy(hasName(ModBlocks.ENGRAVED_VENUS_BASALT), hasItem(ModBlocks.ENGRAVED_VENUS_BASALT))
                .save(out, ModRecipeProvider.id(name(ModBlocks.GLOWING_ENGRAVED_VENUS_BASALT)));
        // Uses the regolith brick slab, so two slabs stacked give one chiseled regolith block.
        chiseled(out, ModBlocks.CHISELED_VENUS_REGOLITH, ModBlocks.VENUS_REGOLITH_BRICK_SLAB);
        stonecut(out, ModBlocks.CHISELED_VENUS_REGOLITH, ModBlocks.PACKED_VENUS_REGOLITH, 1);
        stonecut(out, ModBlocks.CHISELED_VENUS_REGOLITH, ModBlocks.VENUS_REGOLITH_BRICKS, 1);

        // Serpentinite
        family(out, ModBlocks.SERPENTINITE, ModBlocks.SERPENTINITE_STAIRS, ModBlocks.SERPENTINITE_SLAB, ModBlocks.SERPENTINITE_WALL);
        square(out, ModBlocks.POLISHED_SERPENTINITE, ModBlocks.SERPENTINITE, 4);
        stonecut(out, ModBlocks.POLISHED_SERPENTINITE, ModBlocks.SERPENTINITE, 1);
        family(out, ModBlocks.POLISHED_SERPENTINITE, ModBlocks.POLISHED_SERPENTINITE_STAIRS, ModBlocks.POLISHED_SERPENTINITE_SLAB, ModBlocks.POLISHED_SERPENTINITE_WALL);
        square(out, ModBlocks.SERPENTINITE_BRICKS, ModBlocks.POLISHED_SERPENTINITE, 4);
        stonecut(out, ModBlocks.SERPENTINITE_BRICKS, ModBlocks.SERPENTINITE, 1);
        stonecut(out, ModBlocks.SERPENTINITE_BRICKS, ModBlocks.POLISHED_SERPENTINITE, 1);
        family(out, ModBlocks.SERPENTINITE_BRICKS, ModBlocks.SERPENTINITE_BRICK_STAIRS, ModBlocks.SERPENTINITE_BRICK_SLAB, ModBlocks.SERPENTINITE_BRICK_WALL);
        smelt(out, ModBlocks.CRACKED_SERPENTINITE_BRICKS, ModBlocks.SERPENTINITE_BRICKS);
        chiseled(out, ModBlocks.CHISELED_SERPENTINITE, ModBlocks.POLISHED_SERPENTINITE_SLAB);
        stonecut(out, ModBlocks.CHISELED_SERPENTINITE, ModBlocks.SERPENTINITE, 1);
        stonecut(out, ModBlocks.CHISELED_SERPENTINITE, ModBlocks.POLISHED_SERPENTINITE, 1);
        square(out, ModBlocks.SERPENTINITE_TILES, ModBlocks.SERPENTINITE_BRICKS, 4);
        stonecut(out, ModBlocks.SERPENTINITE_TILES, ModBlocks.SERPENTINITE, 1);
        stonecut(out, ModBlocks.SERPENTINITE_TILES, ModBlocks.SERPENTINITE_BRICKS, 1);
        family(out, ModBlocks.SERPENTINITE_TILES, ModBlocks.SERPENTINITE_TILE_STAIRS, ModBlocks.SERPENTINITE_TILE_SLAB, null);
        ShapelessRecipeBuilder.shapeless(RecipeCategory.BUILDING_BLOCKS, ModBlocks.GLOWING_CHISELED_SERPENTINITE.get())
                .requires(ModBlocks.CHISELED_SERPENTINITE.get()).requires(Items.GLOWSTONE_DUST)
                .unlockedBy(hasName(ModBlocks.CHISELED_SERPENTINITE), hasItem(ModBlocks.CHISELED_SERPENTINITE))
                .save(out, ModRecipeProvider.id(name(ModBlocks.GLOWING_CHISELED_SERPENTINITE)));
        ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, ModBlocks.SERPENTINITE_PILLAR.get(), 2)
                .pattern("#").pattern("#").define('#', ModBlocks.POLISHED_SERPENTINITE.get())
                .unlockedBy(hasName(ModBlocks.POLISHED_SERPENTINITE), hasItem(ModBlocks.POLISHED_SERPENTINITE))
                .save(out, ModRecipeProvider.id(name(ModBlocks.SERPENTINITE_PILLAR)));
        stonecut(out, ModBlocks.SERPENTINITE_PILLAR, ModBlocks.POLISHED_SERPENTINITE, 1);
        stonecut(out, ModBlocks.ENGRAVED_SERPENTINITE, ModBlocks.SERPENTINITE, 1);
        stonecut(out, ModBlocks.ENGRAVED_SERPENTINITE, ModBlocks.POLISHED_SERPENTINITE, 1);
        ShapelessRecipeBuilder.shapeless(RecipeCategory.BUILDING_BLOCKS, ModBlocks.GLOWING_ENGRAVED_SERPENTINITE.get())
                .requires(ModBlocks.ENGRAVED_SERPENTINITE.get()).requires(Items.GLOWSTONE_DUST)
                .unlockedBy(hasName(ModBlocks.ENGRAVED_SERPENTINITE), hasItem(ModBlocks.ENGRAVED_SERPENTINITE))
                .save(out, ModRecipeProvider.id(name(ModBlocks.GLOWING_ENGRAVED_SERPENTINITE)));

        // Mars regolith: packed -> bricks
        square(out, ModBlocks.PACKED_MARS_REGOLITH, ModBlocks.MARS_REGOLITH, 1);
        square(out, ModBlocks.MARS_REGOLITH_BRICKS, ModBlocks.PACKED_MARS_REGOLITH, 4);
        stonecut(out, ModBlocks.MARS_REGOLITH_BRICKS, ModBlocks.PACKED_MARS_REGOLITH, 1);
        family(out, ModBlocks.MARS_REGOLITH_BRICKS, ModBlocks.MARS_REGOLITH_BRICK_STAIRS, ModBlocks.MARS_REGOLITH_BRICK_SLAB, ModBlocks.MARS_REGOLITH_BRICK_WALL);

        // Mars dust: packed -> tiles
        square(out, ModBlocks.PACKED_MARS_DUST, ModBlocks.MARS_DUST, 1);
        // Packed dust gets its own stairs and slab, with no wall, before being turned into tiles.
        family(out, ModBlocks.PACKED_MARS_DUST, ModBlocks.PACKED_MARS_DUST_STAIRS, ModBlocks.PACKED_MARS_DUST_SLAB, null);
        square(out, ModBlocks.MARS_DUST_TILES, ModBlocks.PACKED_MARS_DUST, 4);
        stonecut(out, ModBlocks.MARS_DUST_TILES, ModBlocks.PACKED_MARS_DUST, 1);
        // Tiles get stairs and a slab but no wall.
        family(out, ModBlocks.MARS_DUST_TILES, ModBlocks.MARS_DUST_TILE_STAIRS, ModBlocks.MARS_DUST_TILE_SLAB, null);
    }

    /**
     * base must be non-null because every branch reads it. Each non-null variant gets a crafting
     * recipe and a stonecutting recipe, both from base. The stonecutter gives a better rate for
     * stairs (1 to 1 against 6 to 4) and the same rate for slabs and walls.
     */
    private static void family(RecipeOutput out, Supplier<Block> base, Supplier<Block> stairs, Supplier<Block> slab, Supplier<Block> wall) {
        if (stairs != null) {
            // Spaces in the pattern are empty grid cells, so six '#' form the staircase shape.
            ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, stairs.get(), 4)
                    .pattern("#  ").pattern("## ").pattern("###").define('#', base.get())
                    .unlockedBy(hasName(base), hasItem(base)).save(out, ModRecipeProvider.id(name(stairs)));
            stonecut(out, stairs, base, 1);
        }
        if (slab != null) {
            ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, slab.get(), 6)
                    .pattern("###").define('#', base.get()).unlockedBy(hasName(base), hasItem(base))
                    .save(out, ModRecipeProvider.id(name(slab)));
            stonecut(out, slab, base, 2);
        }
        if (wall != null) {
            // Walls are filed under DECORATIONS, not BUILDING_BLOCKS, so they appear in a
            // different recipe-book category from the other variants.
            ShapedRecipeBuilder.shaped(RecipeCategory.DECORATIONS, wall.get(), 6)
                    .pattern("###").pattern("###").define('#', base.get())
                    .unlockedBy(hasName(base), hasItem(base)).save(out, ModRecipeProvider.id(name(wall)));
            stonecut(out, wall, base, 1);
        }
    }

    /**
     * Always a 2x2 grid of four input blocks. count sets the output: 1 packs four blocks into one,
     * and 4 converts them one to one.
     */
    private static void square(RecipeOutput out, Supplier<Block> result, Supplier<Block> input, int count) {
        ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, result.get(), count)
                .pattern("##").pattern("##").define('#', input.get())
                .unlockedBy(hasName(input), hasItem(input)).save(out, ModRecipeProvider.id(name(result)));
    }

    /**
     * No count is given, so the builder yields one item for two stacked slabs, which returns the
     * full block they came from.
     */
    private static void chiseled(RecipeOutput out, Supplier<Block> result, Supplier<Block> slab) {
        ShapedRecipeBuilder.shaped(RecipeCategory.BUILDING_BLOCKS, result.get())
                .pattern("#").pattern("#").define('#', slab.get())
                .unlockedBy(hasName(slab), hasItem(slab)).save(out, ModRecipeProvider.id(name(result)));
    }

    /**
     * The id joins both names, for example
     * "mars_sandstone_bricks_from_smooth_mars_sandstone_stonecutting". Without the input name, two
     * stonecutting recipes for the same result would share an id.
     */
    private static void stonecut(RecipeOutput out, Supplier<Block> result, Supplier<Block> input, int count) {
        SingleItemRecipeBuilder.stonecutting(Ingredient.of(new ItemLike[]{input.get()}), RecipeCategory.BUILDING_BLOCKS, result.get(), count)
                .unlockedBy(hasName(input), hasItem(input))
                .save(out, ModRecipeProvider.id(name(result) + "_from_" + name(input) + "_stonecutting"));
    }

    /**
     * Gives 0.1 experience and cooks for 200 ticks, which is 10 seconds at the game's 20 ticks per
     * second. The id carries only the result name, so each result can have just one smelting
     * recipe here.
     */
    private static void smelt(RecipeOutput out, Supplier<Block> result, Supplier<Block> input) {
        SimpleCookingRecipeBuilder.smelting(Ingredient.of(new ItemLike[]{input.get()}), RecipeCategory.BUILDING_BLOCKS, result.get(), 0.1F, 200)
                .unlockedBy(hasName(input), hasItem(input))
                .save(out, ModRecipeProvider.id(name(result) + "_smelting"));
    }

    /**
     * Returns only the registry path, without the namespace, for example "mars_sand".
     * ModRecipeProvider.id gets this bare path to build the full id.
     */
    private static String name(Supplier<Block> block) {
        return BuiltInRegistries.BLOCK.getKey(block.get()).getPath();
    }

    /**
     * Gives the criterion key used by unlockedBy, such as "has_mars_sand". One recipe's criterion
     * names only need to differ from each other.
     */
    private static String hasName(Supplier<Block> block) {
        return "has_" + name(block);
    }

    /**
     * Fires when the player's inventory gains the block's item form. The Block is passed as an
     * ItemLike, which resolves it to its item.
     */
    private static Criterion<InventoryChangeTrigger.TriggerInstance> hasItem(Supplier<Block> block) {
        return InventoryChangeTrigger.TriggerInstance.hasItems(new ItemLike[]{block.get()});
    }
}
