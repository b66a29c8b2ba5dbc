// Stand-in for Minecraft: ResourceKey.
package net.minecraft.resources;

public class ResourceKey<T> {
}
