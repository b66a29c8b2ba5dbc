// Stand-in for Minecraft: Style.
package net.minecraft.network.chat;

public class Style {
}
