// Stand-in for Minecraft: BlockAndTintGetter, a block view that render code colours from.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
