// Stand-in for Mekanism: GuiUtils.
package mekanism.client.gui;

public class GuiUtils {
}
