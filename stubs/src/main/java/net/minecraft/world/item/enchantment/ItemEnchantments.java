// Stand-in for Minecraft: ItemEnchantments.
package net.minecraft.world.item.enchantment;

public class ItemEnchantments {
	public static class Mutable {
	}
}
