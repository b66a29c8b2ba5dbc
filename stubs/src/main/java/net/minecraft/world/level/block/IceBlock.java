// Stand-in for Minecraft: IceBlock.
package net.minecraft.world.level.block;

public class IceBlock {
}
