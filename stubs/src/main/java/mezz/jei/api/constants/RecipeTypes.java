// Stand-in for JEI: RecipeTypes.
package mezz.jei.api.constants;

public class RecipeTypes {
}
