// Stand-in for Minecraft: LightTexture.
package net.minecraft.client.renderer;

public class LightTexture {
}
