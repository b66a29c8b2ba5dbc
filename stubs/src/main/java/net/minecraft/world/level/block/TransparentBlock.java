// Stand-in for Minecraft: TransparentBlock.
package net.minecraft.world.level.block;

public class TransparentBlock {
}
