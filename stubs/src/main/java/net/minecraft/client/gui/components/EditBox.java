// Stand-in for Minecraft: EditBox.
package net.minecraft.client.gui.components;

public class EditBox {
}
