// Stand-in for Minecraft: SimpleMenuProvider.
package net.minecraft.world;

public class SimpleMenuProvider {
}
