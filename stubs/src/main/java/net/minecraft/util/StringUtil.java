// Stand-in for Minecraft: StringUtil, text cleaning.
package net.minecraft.util;

public class StringUtil {
	public static boolean isAllowedChatCharacter(char c) {
		return c != '\u00a7' && c >= ' ' && c != 127;
	}

	public static String filterText(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) if (isAllowedChatCharacter(c)) sb.append(c);
		return sb.toString();
	}
}
