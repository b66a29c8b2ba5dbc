// Stand-in for Minecraft: Rect2i.
package net.minecraft.client.renderer;

public class Rect2i {
}
