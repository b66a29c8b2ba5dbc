// Stand-in for JEI: IRecipeTransferHandler.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferHandler<T, U> {
}
