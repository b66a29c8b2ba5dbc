// Stand-in for JEI: IRecipeSlotsView, the slots of a recipe shown by JEI.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
