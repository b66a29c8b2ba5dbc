// Stand-in for Minecraft: Half.
package net.minecraft.world.level.block.state.properties;

public class Half {
}
