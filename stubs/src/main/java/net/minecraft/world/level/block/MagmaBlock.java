// Stand-in for Minecraft: MagmaBlock.
package net.minecraft.world.level.block;

public class MagmaBlock {
}
