// Stand-in for Minecraft: InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen {
}
