// Stand-in for Minecraft: AttributeModifier.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
	public static class Operation {
	}
}
