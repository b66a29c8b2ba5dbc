// Stand-in for Minecraft: Enchantment.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
