// Stand-in for Minecraft: DimensionSpecialEffects.
package net.minecraft.client.renderer;

public class DimensionSpecialEffects {
	public static class SkyType {
	}
}
