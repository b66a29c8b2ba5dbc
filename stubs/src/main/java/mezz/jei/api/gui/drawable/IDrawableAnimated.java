// Stand-in for JEI: IDrawableAnimated, a drawable that animates over time.
package mezz.jei.api.gui.drawable;

public interface IDrawableAnimated extends IDrawable {
}
