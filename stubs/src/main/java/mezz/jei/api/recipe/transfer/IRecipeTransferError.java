// Stand-in for JEI: IRecipeTransferError.
package mezz.jei.api.recipe.transfer;

public class IRecipeTransferError {
}
