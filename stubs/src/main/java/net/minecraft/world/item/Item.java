// Stand-in for Minecraft: Item.
package net.minecraft.world.item;

public class Item {
	public static class Properties {
	}
	public static class TooltipContext {
	}
}
