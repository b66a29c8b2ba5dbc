// Stand-in for JEI: IIngredientManager.
package mezz.jei.api.runtime;

public class IIngredientManager {
}
