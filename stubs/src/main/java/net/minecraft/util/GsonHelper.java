// Stand-in for Minecraft: GsonHelper.
package net.minecraft.util;

public class GsonHelper {
}
