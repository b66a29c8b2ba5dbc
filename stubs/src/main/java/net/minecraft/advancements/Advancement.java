// Stand-in for Minecraft: Advancement.
package net.minecraft.advancements;

public class Advancement {
	public static class Builder {
	}
}
