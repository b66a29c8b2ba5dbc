// Stand-in for JEI: IGuiContainerHandler.
package mezz.jei.api.gui.handlers;

public class IGuiContainerHandler<T> {
}
