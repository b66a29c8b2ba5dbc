// Stand-in for Minecraft: DataComponents.
package net.minecraft.core.component;

public class DataComponents {
}
