// Stand-in for JEI: IFocusGroup.
package mezz.jei.api.recipe;

public class IFocusGroup {
}
