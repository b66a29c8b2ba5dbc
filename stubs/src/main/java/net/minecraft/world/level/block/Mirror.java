// Stand-in for Minecraft: Mirror.
package net.minecraft.world.level.block;

public class Mirror {
}
