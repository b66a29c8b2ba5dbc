// Stand-in for JEI: IRecipeTransferError, why a recipe cannot be moved into a menu.
package mezz.jei.api.recipe.transfer;

public interface IRecipeTransferError {
}
