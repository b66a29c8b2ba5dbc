// Stand-in for Minecraft: DataComponentType.
package net.minecraft.core.component;

public class DataComponentType<T> {
}
