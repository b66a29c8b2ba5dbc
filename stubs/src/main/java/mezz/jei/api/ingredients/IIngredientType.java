// Stand-in for JEI: IIngredientType, a kind of ingredient JEI shows (item stacks, fluids, chemicals...).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
	Class<? extends T> getIngredientClass();
}
