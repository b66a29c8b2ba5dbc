// Stand-in for JEI: IGuiClickableArea.
package mezz.jei.api.gui.handlers;

public class IGuiClickableArea {
}
