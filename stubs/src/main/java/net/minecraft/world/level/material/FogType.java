// Stand-in for Minecraft: FogType.
package net.minecraft.world.level.material;

public class FogType {
}
