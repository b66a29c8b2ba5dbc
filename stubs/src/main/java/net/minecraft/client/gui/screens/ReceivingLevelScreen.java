// Stand-in for Minecraft: ReceivingLevelScreen.
package net.minecraft.client.gui.screens;

public class ReceivingLevelScreen {
}
