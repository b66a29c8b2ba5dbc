// Stand-in for Minecraft: RenderStateShard.
package net.minecraft.client.renderer;

public class RenderStateShard {
	public static class TextureStateShard {
	}
}
