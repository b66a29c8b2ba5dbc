// Stand-in for JEI: IDrawableAnimated.
package mezz.jei.api.gui.drawable;

public class IDrawableAnimated {
}
