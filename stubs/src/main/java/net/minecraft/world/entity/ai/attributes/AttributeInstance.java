// Stand-in for Minecraft: AttributeInstance.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
