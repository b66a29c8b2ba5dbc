// Stand-in for Minecraft: DataProvider.
package net.minecraft.data;

public interface DataProvider {
}
