// Stand-in for Minecraft: MutableComponent.
package net.minecraft.network.chat;

public class MutableComponent {
}
