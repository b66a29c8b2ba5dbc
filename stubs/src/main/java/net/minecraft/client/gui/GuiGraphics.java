// Stand-in for Minecraft: GuiGraphics.
package net.minecraft.client.gui;

public class GuiGraphics {
}
