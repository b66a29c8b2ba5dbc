// Stand-in for Minecraft: ResourceLocation.
package net.minecraft.resources;

public class ResourceLocation {
}
