// Stand-in for Minecraft: CachedOutput.
package net.minecraft.data;

public class CachedOutput {
}
