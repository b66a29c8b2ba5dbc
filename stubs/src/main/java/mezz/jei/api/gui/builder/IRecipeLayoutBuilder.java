// Stand-in for JEI: IRecipeLayoutBuilder.
package mezz.jei.api.gui.builder;

public class IRecipeLayoutBuilder {
}
