// Stand-in for Minecraft: BlockModel.
package net.minecraft.client.renderer.block.model;

public class BlockModel {
	public static class GuiLight {
	}
}
