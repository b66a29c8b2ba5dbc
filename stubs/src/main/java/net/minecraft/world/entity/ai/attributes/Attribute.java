// Stand-in for Minecraft: Attribute.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
