// Stand-in for Minecraft: BootstrapContext.
package net.minecraft.data.worldgen;

public class BootstrapContext<T> {
}
