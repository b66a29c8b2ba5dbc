// Stand-in for Minecraft: StringUtil.
package net.minecraft.util;

public class StringUtil {
}
