// Stand-in for Minecraft: BuiltInRegistries.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
