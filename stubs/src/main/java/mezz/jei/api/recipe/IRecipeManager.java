// Stand-in for JEI: IRecipeManager.
package mezz.jei.api.recipe;

public class IRecipeManager {
}
