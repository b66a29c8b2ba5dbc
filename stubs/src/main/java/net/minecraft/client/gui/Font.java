// Stand-in for Minecraft: Font, text measuring with a plain fixed-advance metric (glyphs are not loaded; drawing does nothing).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
	// Every glyph advances the same width here: 5 pixels of glyph plus 1 of spacing.
	private static final int ADVANCE = 6;
	public final int lineHeight = 9;

	public int width(String text) {
		return text.codePointCount(0, text.length()) * ADVANCE;
	}

	public int width(Component text) {
		return width(text.getString());
	}

	public String plainSubstrByWidth(String text, int maxWidth) {
		int end = 0;
		int used = 0;
		while (end < text.length()) {
			int next = text.offsetByCodePoints(end, 1);
			if (used + ADVANCE > maxWidth) {
				break;
			}
			used += ADVANCE;
			end = next;
		}
		return text.substring(0, end);
	}

	// Word wrap: breaks at spaces where it can, inside a word where a word alone is too wide.
	public List<FormattedCharSequence> split(Component text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		for (String paragraph : text.getString().split("\n", -1)) {
			String rest = paragraph;
			while (width(rest) > maxWidth) {
				String fits = plainSubstrByWidth(rest, Math.max(maxWidth, ADVANCE));
				int space = fits.lastIndexOf(' ');
				String line = space > 0 ? fits.substring(0, space) : fits;
				lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
				rest = rest.substring(space > 0 ? space + 1 : fits.length());
			}
			lines.add(FormattedCharSequence.forward(rest, Style.EMPTY));
		}
		return lines;
	}

	public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
			MultiBufferSource buffers, DisplayMode mode, int background, int light) {
		return (int) x + width(text) + (shadow ? 1 : 0);
	}

	public enum DisplayMode {
		NORMAL, SEE_THROUGH, POLYGON_OFFSET
	}
}
