// Stand-in for Minecraft: TrapDoorBlock.
package net.minecraft.world.level.block;

public class TrapDoorBlock {
}
