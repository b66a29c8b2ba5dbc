// Stand-in for Minecraft: RenderType.
package net.minecraft.client.renderer;

public class RenderType {
	public static class CompositeState {
	}
}
