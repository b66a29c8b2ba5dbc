package com.galtafen.mod.client.terminal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The terminal's typography: text rows can be laid out on a fixed character grid,
 * so columns line up whatever font the screen draws them in.
 *
 * <p>While garbling is switched on, all text renders obfuscated.</p>
 */
public final class MonoText {
    /** Width of one character cell in pixels. */
    public static final int CELL_W = 6;
    public static final int LINE_H = 10;

    /**
     * One static switch for every screen; it stays on until set off again.
     */
    private static boolean garbled;

    private MonoText() {
    }

    public static void setGarbled(boolean value) {
        garbled = value;
    }

    /** Draws a single-line row, garbled while garbling is on. */
    public static void draw(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        if (garbled) {
            graphics.drawString(font, Component.literal(text).withStyle(ChatFormatting.OBFUSCATED), x, y, color, false);
        } else {
            graphics.drawString(font, text, x, y, color, false);
        }
    }

    /**
     * Draws {@code text} one cell per column starting at {@code x} — every
     * glyph centered in its own {@link #CELL_W} cell. A {@code §} style code takes no cell;
     * {@code §k} switches to obfuscated glyphs, any other code switches back.
     */
    public static void drawGrid(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        int column = 0;
        boolean obfuscated = garbled;
        // Steps by code point, so a surrogate pair is one glyph in one cell.
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            String glyph = text.substring(i, text.offsetByCodePoints(i, 1));
            // A § at the very end has nothing to style and is drawn as a glyph.
            if (glyph.equals("§") && i + 1 < text.length()) {
                if (!garbled) {
                    // The ++i consumes the style char, so the pair takes no cell.
                    obfuscated = text.charAt(++i) == 'k';
                }
            } else if (!glyph.equals(" ")) {
                int cellX = x + column * CELL_W;
                // Centers the glyph in its cell: a 4px glyph sits 1px in.
                int glyphX = cellX + (CELL_W - font.width(glyph)) / 2;
                if (obfuscated) {
                    graphics.drawString(font, Component.literal(glyph).withStyle(ChatFormatting.OBFUSCATED), glyphX, y, color, false);
                } else {
                    graphics.drawString(font, glyph, glyphX, y, color, false);
                }
                column++;
            } else {
                // Spaces draw nothing but still advance one column.
                column++;
            }
        }
    }

    /**
     * Slow marquee for text wider than {@code width}: it pauses at each end
     * and scrolls back and forth between them. Draws outright when it already fits.
     */
    public static void marquee(GuiGraphics graphics, Font font, String text, int x, int y, int width, int color,
            int leftPos, int topPos) {
        int overflow = font.width(text) - width;
        if (overflow <= 0) {
            draw(graphics, font, text, x, y, color);
            return;
        }
        double speed = 12.0; // px per second
        double hold = 1.5; // seconds pinned at each end
        double scroll = overflow / speed;
        // One full cycle is 2 × (scroll + hold) seconds. With 60px overflow, scroll is 5 s and the
        // cycle 13 s: pinned 0–1.5, out 1.5–6.5, pinned 6.5–8, back 8–13.
        double phase = (Util.getMillis() / 1000.0) % (2 * (scroll + hold));
        double offset;
        if (phase < hold) {
            offset = 0;
        } else if (phase < hold + scroll) {
            offset = (phase - hold) * speed;
        } else if (phase < 2 * hold + scroll) {
            offset = overflow;
        } else {
            offset = overflow - (phase - 2 * hold - scroll) * speed;
        }
        // The scissor takes screen coordinates, so the screen's own offsets are added. It clips to
        // one line height starting 1px above the text.
        graphics.enableScissor(leftPos + x, topPos + y - 1, leftPos + x + width, topPos + y + LINE_H);
        // A float x lets the scroll move smoothly rather than in whole-pixel jumps.
        graphics.drawString(font, text, (float) (x - offset), y, color, false);
        graphics.disableScissor();
    }

    /** Visible characters in {@code text} — {@code §} style codes count for nothing. */
    public static int length(String text) {
        // Code points, minus 2 per § followed by a char: "§kAB§r" → 6 − 4 = 2.
        int length = text.codePointCount(0, text.length());
        int code = text.indexOf('§');
        while (code >= 0 && code + 1 < text.length()) {
            length -= 2; // the marker and its style char
            // Resumes after the style char, so "§§" counts as a single code.
            code = text.indexOf('§', code + 2);
        }
        return length;
    }

    /** Pixel width of the laid-out text — one {@link #CELL_W} cell per visible character. */
    public static int width(String text) {
        return length(text) * CELL_W;
    }

    /** Greedy word wrap onto fixed-width lines. */
    public static List<String> wrap(String text, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // The -1 limit keeps empty words, so repeated and trailing spaces survive the wrap.
        for (String word : text.split(" ", -1)) {
            // A word longer than the line is hard-broken into pieces of width code points, after
            // flushing the current line.
            while (length(word) > width) {
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                int cut = word.offsetByCodePoints(0, width);
                lines.add(word.substring(0, cut));
                word = word.substring(cut);
            }
            // One more column for the joining space when the line already has text.
            int add = length(word) + (line.length() > 0 ? 1 : 0);
            if (length(line.toString()) + add > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        // The last line is always added, so empty text gives one empty line.
        lines.add(line.toString());
        return lines;
    }

    /** Clips {@code text} to {@code columns} characters, marking the cut with {@code …}. */
    public static String clip(String text, int columns) {
        if (length(text) <= columns) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int visible = 0;
        // Keeps columns − 1 visible characters to leave a cell for the ellipsis: 10 columns → 9
        // chars + "…". With 1 or fewer columns only "…" remains.
        for (int i = 0; i < text.length() && visible < columns - 1;) {
            int next = text.offsetByCodePoints(i, 1);
            if (text.charAt(i) == '§' && next < text.length()) {
                // Copies § and its style char without counting them as visible.
                out.append(text, i, next + 1); // style codes pass through free
                i = next + 1;
            } else {
                out.append(text, i, next);
                visible++;
                i = next;
            }
        }
        return out + "…";
    }
}
