// Stand-in for Minecraft: LiquidBlock.
package net.minecraft.world.level.block;

public class LiquidBlock {
}
