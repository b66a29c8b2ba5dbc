// Stand-in for Minecraft: ComponentSerialization.
package net.minecraft.network.chat;

public class ComponentSerialization {
}
