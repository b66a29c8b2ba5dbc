// Stand-in for Minecraft: FogRenderer.
package net.minecraft.client.renderer;

public class FogRenderer {
	public static class FogMode {
	}
}
