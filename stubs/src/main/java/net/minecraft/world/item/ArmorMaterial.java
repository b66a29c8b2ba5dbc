// Stand-in for Minecraft: ArmorMaterial.
package net.minecraft.world.item;

public class ArmorMaterial {
	public static class Layer {
	}
}
