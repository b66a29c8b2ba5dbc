// Stand-in for Minecraft: AbstractCandleBlock.
package net.minecraft.world.level.block;

public class AbstractCandleBlock {
}
