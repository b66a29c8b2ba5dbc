// Stand-in for Mekanism: MekanismRecipeBuilder, the common part of Mekanism's data recipe builders.
package mekanism.api.datagen.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.List;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.FluidStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;

public abstract class MekanismRecipeBuilder<BUILDER extends MekanismRecipeBuilder<BUILDER>> {
	protected final ResourceLocation serializerName;

	protected MekanismRecipeBuilder(ResourceLocation serializerName) {
		this.serializerName = serializerName;
	}

	protected static ResourceLocation mekSerializer(String name) {
		return ResourceLocation.fromNamespaceAndPath("mekanism", name);
	}

	/** Adds this recipe's own fields to the JSON that already holds its "type". */
	protected abstract void serializeRecipeData(JsonObject json);

	/**
	 * This stub sends hand-built JSON through acceptJson with a null advancement; Mekanism's
	 * builder instead hands RecipeOutput a built Recipe object.
	 */
	public void build(RecipeOutput output, ResourceLocation id) {
		JsonObject json = new JsonObject();
		json.addProperty("type", serializerName.toString());
		serializeRecipeData(json);
		output.acceptJson(id, json, null);
	}

	/** {"ingredient": ..., "count": n} */
	protected static JsonObject itemJson(ItemStackIngredient input) {
		SizedIngredient sized = input.ingredient();
		JsonObject json = new JsonObject();
		json.add("ingredient", Ingredient.CODEC_NONEMPTY.encodeStart(JsonOps.INSTANCE, sized.ingredient()).getOrThrow());
		json.addProperty("count", sized.count());
		return json;
	}

	/** {"chemical": id, "amount": n}, or "chemicals": [ids] when more than one chemical matches. */
	protected static JsonObject chemicalJson(ChemicalStackIngredient input) {
		List<ChemicalStack> stacks = input.getRepresentations();
		JsonObject json = new JsonObject();
		if (stacks.size() == 1) {
			json.addProperty("chemical", chemicalId(stacks.get(0)));
		} else {
			JsonArray ids = new JsonArray();
			stacks.forEach(s -> ids.add(chemicalId(s)));
			json.add("chemicals", ids);
		}
		json.addProperty("amount", stacks.isEmpty() ? 0 : stacks.get(0).getAmount());
		return json;
	}

	/** {"fluid": id, "amount": n} */
	protected static JsonObject fluidJson(FluidStackIngredient input) {
		JsonObject json = new JsonObject();
		json.addProperty("fluid", BuiltInRegistries.FLUID.getKey(input.getFluid()).toString());
		json.addProperty("amount", input.getAmount());
		return json;
	}

	protected static JsonElement itemStackJson(ItemStack stack) {
		return ItemStack.STRICT_CODEC.encodeStart(JsonOps.INSTANCE, stack).getOrThrow();
	}

	/** {"id": chemical, "amount": n} */
	protected static JsonObject chemicalStackJson(ChemicalStack stack) {
		JsonObject json = new JsonObject();
		json.addProperty("id", chemicalId(stack));
		json.addProperty("amount", stack.getAmount());
		return json;
	}

	/** {"id": fluid, "amount": n} */
	protected static JsonObject fluidStackJson(FluidStack stack) {
		JsonObject json = new JsonObject();
		json.addProperty("id", BuiltInRegistries.FLUID.getKey(stack.getFluid()).toString());
		json.addProperty("amount", stack.getAmount());
		return json;
	}

	private static String chemicalId(ChemicalStack stack) {
		return MekanismAPI.CHEMICAL_REGISTRY.getKey(stack.getChemical()).toString();
	}
}
