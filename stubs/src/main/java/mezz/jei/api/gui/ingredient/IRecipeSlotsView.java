// Stand-in for JEI: IRecipeSlotsView.
package mezz.jei.api.gui.ingredient;

public class IRecipeSlotsView {
}
