// Stand-in for Minecraft: OverlayTexture.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
