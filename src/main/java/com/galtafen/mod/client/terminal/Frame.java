/*
 * Draws the shared window decoration for terminal screens with plain GuiGraphics fills: a nested
 * border with header and status strips, tabs pinned to the right, a status bar with a world clock,
 * and a CRT overlay. Every method is static and keeps no state, and colors come from the Palette
 * the caller passes in. crt paints from the origin across the whole width and height it is given,
 * so it darkens whatever was drawn before it.
 */
package com.galtafen.mod.client.terminal;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The shared chrome of every terminal window: a bordered panel with header
 * and status strips, tabs, and the CRT veil laid over all of it.
 */
public final class Frame {
    /**
     * Tabs are drawn HEADER_H - 3 = 11 pixels tall so they sit inside the header strip.
     */
    public static final int HEADER_H = 14;
    public static final int STATUS_H = 12;
    /**
     * tabX steps tabs by TAB_W + TAB_GAP = 56 pixels.
     */
    public static final int TAB_W = 52;
    public static final int TAB_GAP = 4;

    /** A complete color scheme. */
    public record Palette(int outer, int frame, int background, int header, int slot, int select, int text, int dim,
            int band) {
    }

    private Frame() {
    }

    /** The outer border, window, header, and status strip. */
    public static void window(GuiGraphics graphics, int left, int top, int width, int height, Palette palette) {
        // Each fill is one pixel smaller than the one before it, so the outer color is left as a
        // 1px outermost ring and the frame color as a 1px ring inside it, with the background
        // filling the interior.
        graphics.fill(left - 2, top - 2, left + width + 2, top + height + 2, palette.outer());
        graphics.fill(left - 1, top - 1, left + width + 1, top + height + 1, palette.frame());
        graphics.fill(left, top, left + width, top + height, palette.background());
        graphics.fill(left, top, left + width, top + HEADER_H, palette.header());
        // One-pixel frame-colored divider just below the header strip.
        graphics.fill(left, top + HEADER_H, left + width, top + HEADER_H + 1, palette.frame());
        // The status strip takes the last STATUS_H rows, and the next fill draws a one-pixel
        // divider directly above it.
        graphics.fill(left, top + height - STATUS_H, left + width, top + height, palette.header());
        graphics.fill(left, top + height - STATUS_H - 1, left + width, top + height - STATUS_H, palette.frame());
    }

    /** The tab-switch click. */
    public static void tabSound() {
        // forUI takes the pitch (1.4) and then the volume (0.25); value() unwraps the registry
        // holder into the SoundEvent.
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_HAT.value(),
                1.4F, 0.25F));
    }

    /** Tabs pin to the window's right edge. */
    public static int tabX(int width, int tabCount, int index) {
        // Index counts from the left, yet the last tab ends TAB_GAP short of width. With width 300
        // and 3 tabs, index 0 is at 300 - 3*56 = 132 and index 2 is at 244, ending at 296.
        return width - (tabCount - index) * (TAB_W + TAB_GAP);
    }

    public static void tab(GuiGraphics graphics, Font font, int x, int top, String label, boolean active,
            boolean hovered, Palette palette) {
        int height = HEADER_H - 3;
        // Active beats hovered, and hovered beats the plain header color.
        graphics.fill(x, top, x + TAB_W, top + height, active ? palette.select() : hovered ? palette.slot() : palette.header());
        graphics.renderOutline(x, top, TAB_W, height, palette.frame());
        // Labels longer than (TAB_W - 4) / CELL_W = 8 visible characters are cut to their first 8
        // chars, so a 9-character label (54 > 48 pixels) loses its last letter.
        String text = MonoText.length(label) * MonoText.CELL_W > TAB_W - 4 ? label.substring(0, 8) : label;
        MonoText.draw(graphics, font, text, x + (TAB_W - font.width(text)) / 2, top + 2, active ? palette.text() : palette.dim());
    }

    /** Status on the left (color of your choosing), the clock on the right. */
    public static void statusBar(GuiGraphics graphics, Font font, int width, int height, String status, int statusColor,
            @Nullable Level level, Palette palette) {
        // Positions are measured from 0: status sits 6px from the left, the clock 6px from the
        // right edge of the given width, both 2px into the status strip.
        int y = height - STATUS_H + 2;
        MonoText.draw(graphics, font, status, 6, y, statusColor);
        String clock = clock(level);
        MonoText.draw(graphics, font, clock, width - 6 - font.width(clock), y, palette.text());
    }

    /** Day number and HH:MM at the world's tick clock (6000 = noon). */
    public static String clock(@Nullable Level level) {
        // Without a level the clock reads day 1, 06:00.
        long time = level != null ? level.getDayTime() : 0;
        // Day time 0 is dawn, so the 6000 offset maps it to hour 6. For example, 6000 ticks
        // becomes 12000, which gives 12:00, and 500 leftover ticks give 500*60/1000 = 30 minutes.
        int ticksToday = (int) ((time + 6000) % 24000);
        String hm = String.format(Locale.ROOT, "%02d:%02d", ticksToday / 1000, (ticksToday % 1000) * 60 / 1000);
        // The day number uses the raw time, so it rolls over at tick 24000, which reads 06:00 (day
        // 2), not at midnight.
        return I18n.get("terminal.galtafen.clock", time / 24000 + 1, hm);
    }

    /** 2px scanlines, edge fade, and a slow refresh band riding down the screen. */
    public static void crt(GuiGraphics graphics, int width, int height, int ticks, int bandColor) {
        // Darkens every even row with faint black to make 2px scanlines.
        for (int y = 0; y < height; y += 2) {
            graphics.fill(0, y, width, y + 1, 0x18000000);
        }
        // Ten-pixel dark gradients fading inward at the top and bottom edges.
        graphics.fillGradient(0, 0, width, 10, 0x50000000, 0);
        graphics.fillGradient(0, height - 10, width, height, 0, 0x50000000);
        for (int i = 0; i < 8; i++) {
            // The alpha falls from 64 at the outermost column to 8 at column 7, so both side edges
            // fade in over 8 pixels.
            int alpha = (8 - i) * 8 << 24;
            graphics.fill(i, 0, i + 1, height, alpha);
            graphics.fill(width - 1 - i, 0, width - i, height, alpha);
        }
        // The band top moves 2px per tick through -20 to height + 19, so it enters and leaves
        // fully off-screen; with height 200 one pass takes 120 ticks. Its ends are clamped to the
        // screen, and it grades from transparent to bandColor downward.
        int band = ((ticks * 2) % (height + 40)) - 20;
        graphics.fillGradient(0, Math.max(0, band), width, Math.min(height, band + 20), 0x00FFFFFF, bandColor);
    }
}
