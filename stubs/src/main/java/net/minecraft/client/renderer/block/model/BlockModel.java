// Stand-in for Minecraft: BlockModel, the unbaked JSON model (only its GUI light setting is named).
package net.minecraft.client.renderer.block.model;

public class BlockModel {
	public enum GuiLight {
		FRONT, SIDE
	}
}
