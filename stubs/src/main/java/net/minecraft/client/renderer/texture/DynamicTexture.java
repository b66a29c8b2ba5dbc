// Stand-in for Minecraft: DynamicTexture.
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
