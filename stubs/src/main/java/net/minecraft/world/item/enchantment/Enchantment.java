// Stand-in for Minecraft: Enchantment, an enchantment kind (held in a data-driven registry).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
