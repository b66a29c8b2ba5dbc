// Stand-in for Minecraft: ComponentUtils.
package net.minecraft.network.chat;

public class ComponentUtils {
}
