// Stand-in for Minecraft: BlockEntityRendererProvider.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRendererProvider {
	public static class Context {
	}
}
