// Stand-in for Minecraft: Containers, helpers that drop stacks into the level.
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
	// Drops the stack as item entities of at most a stack each, scattered a little around the point.
	public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
		while (!stack.isEmpty()) {
			ItemStack part = stack.split(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize())));
			ItemEntity entity = new ItemEntity(level, x + 0.5 + (level.random.nextDouble() - 0.5) * 0.75,
					y + 0.5, z + 0.5 + (level.random.nextDouble() - 0.5) * 0.75, part);
			level.addFreshEntity(entity);
		}
	}
}
