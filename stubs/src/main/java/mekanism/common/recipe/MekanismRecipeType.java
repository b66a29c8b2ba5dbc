// Stand-in for Mekanism: MekanismRecipeType, Mekanism's recipe types (in the recipe type registry) and lookups of their recipes.
package mekanism.common.recipe;

import java.util.List;
import mekanism.api.MekanismAPI;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.MekanismRecipe;
import mekanism.api.recipes.SawmillRecipe;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

public class MekanismRecipeType<RECIPE extends MekanismRecipe> implements RecipeType<RECIPE> {
	public static final MekanismRecipeType<ItemStackToItemStackRecipe> CRUSHING = register("crushing");
	public static final MekanismRecipeType<ItemStackToItemStackRecipe> ENRICHING = register("enriching");
	public static final MekanismRecipeType<ItemStackToChemicalRecipe> CHEMICAL_CONVERSION = register("chemical_conversion");
	public static final MekanismRecipeType<ItemStackChemicalToItemStackRecipe> METALLURGIC_INFUSING = register("metallurgic_infusing");
	public static final MekanismRecipeType<SawmillRecipe> SAWING = register("sawing");

	private final ResourceLocation id;

	private MekanismRecipeType(ResourceLocation id) {
		this.id = id;
	}

	private static <RECIPE extends MekanismRecipe> MekanismRecipeType<RECIPE> register(String name) {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, name);
		MekanismRecipeType<RECIPE> type = new MekanismRecipeType<>(id);
		// Registered directly when the class loads; Mekanism registers its recipe types through a
		// deferred register instead.
		BuiltInRegistries.RECIPE_TYPE.register(ResourceKey.create(Registries.RECIPE_TYPE, id), type);
		return type;
	}

	/** The manager's recipes of this type. */
	public List<RecipeHolder<RECIPE>> getRecipes(RecipeManager manager) {
		// Every recipe of this type, uncached; Mekanism's lookup caches the list and leaves out
		// incomplete recipes.
		return manager.getAllRecipesFor(this);
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
