// Stand-in for Mekanism: IngredientCreatorAccess, factories for recipe ingredients.
package mekanism.api.recipes.ingredients.creator;

import java.util.List;
import mekanism.api.chemical.Chemical;
import mekanism.api.recipes.ingredients.ChemicalStackIngredient;
import mekanism.api.recipes.ingredients.FluidStackIngredient;
import mekanism.api.recipes.ingredients.ItemStackIngredient;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public class IngredientCreatorAccess {
	private static final ItemCreator ITEM = new ItemCreator();
	private static final FluidCreator FLUID = new FluidCreator();
	private static final ChemicalCreator CHEMICAL = new ChemicalCreator();

	private IngredientCreatorAccess() {
	}

	public static ItemCreator item() {
		return ITEM;
	}

	public static FluidCreator fluid() {
		return FLUID;
	}

	public static ChemicalCreator chemicalStack() {
		return CHEMICAL;
	}

	public static final class ItemCreator {
		public ItemStackIngredient from(Ingredient ingredient, int amount) {
			if (amount <= 0) {
				throw new IllegalArgumentException("Item ingredients need a positive amount");
			}
			return new ItemStackIngredient(new SizedIngredient(ingredient, amount));
		}

		public ItemStackIngredient from(Ingredient ingredient) {
			return from(ingredient, 1);
		}

		public ItemStackIngredient from(ItemLike item, int amount) {
			return from(Ingredient.of(item), amount);
		}

		public ItemStackIngredient from(ItemLike item) {
			return from(item, 1);
		}

		public ItemStackIngredient from(TagKey<Item> tag, int amount) {
			return from(Ingredient.of(tag), amount);
		}
	}

	public static final class FluidCreator {
		public FluidStackIngredient from(Fluid fluid, int amount) {
			if (amount <= 0) {
				throw new IllegalArgumentException("Fluid ingredients need a positive amount");
			}
			return new FluidStackIngredient(fluid, amount);
		}
	}

	public static final class ChemicalCreator {
		public ChemicalStackIngredient from(Chemical chemical, long amount) {
			if (amount <= 0) {
				throw new IllegalArgumentException("Chemical ingredients need a positive amount");
			}
			return new ChemicalStackIngredient(List.of(chemical), amount);
		}

		public ChemicalStackIngredient fromHolder(Holder<Chemical> chemical, long amount) {
			return from(chemical.value(), amount);
		}
	}
}
