// Stand-in for Mekanism: MekanismRecipeType, Mekanism's recipe types and lookups of their recipes.
package mekanism.common.recipe;

import java.util.List;
import mekanism.api.MekanismAPI;
import mekanism.api.recipes.ItemStackChemicalToItemStackRecipe;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.api.recipes.ItemStackToItemStackRecipe;
import mekanism.api.recipes.MekanismRecipe;
import mekanism.api.recipes.SawmillRecipe;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

public class MekanismRecipeType<RECIPE extends MekanismRecipe> {
	public static final MekanismRecipeType<ItemStackToItemStackRecipe> CRUSHING = new MekanismRecipeType<>("crushing");
	public static final MekanismRecipeType<ItemStackToItemStackRecipe> ENRICHING = new MekanismRecipeType<>("enriching");
	public static final MekanismRecipeType<ItemStackToChemicalRecipe> CHEMICAL_CONVERSION = new MekanismRecipeType<>("chemical_conversion");
	public static final MekanismRecipeType<ItemStackChemicalToItemStackRecipe> METALLURGIC_INFUSING = new MekanismRecipeType<>("metallurgic_infusing");
	public static final MekanismRecipeType<SawmillRecipe> SAWING = new MekanismRecipeType<>("sawing");

	private final ResourceLocation id;

	private MekanismRecipeType(String name) {
		this.id = ResourceLocation.fromNamespaceAndPath(MekanismAPI.MEKANISM_MODID, name);
	}

	public ResourceLocation getRegistryName() {
		return id;
	}

	/** The manager's recipes of this type. */
	public List<RecipeHolder<RECIPE>> getRecipes(RecipeManager manager) {
		return List.of(); // PASS2 manager.getAllRecipesFor(this)
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
