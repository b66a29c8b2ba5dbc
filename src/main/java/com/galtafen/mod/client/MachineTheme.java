package com.galtafen.mod.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Shared colour palette and flat-fill drawing helpers for machine and
 * research GUIs.
 */
public final class MachineTheme {
    /**
     * Colours are ARGB with alpha 0xFF. A zero alpha would make fills invisible.
     */
    public static final int HULL = 0xFFC4C9CE;        // panel face
    public static final int HULL_LIGHT = 0xFFDDE1E4;  // top/left bevel
    public static final int HULL_SHADE = 0xFF9EA4AA;  // bottom/right bevel
    public static final int SCREW = 0xFF9FA3A7;       // corner bolts
    public static final int FRAME = 0xFF3A4047;       // outer frame
    public static final int FRAME_LIGHT = 0xFF4E555D; // header band top edge
    public static final int DARK = 0xFF23272C;
    public static final int DEEP = 0xFF111418;        // button border
    public static final int WELL = 0xFF17191D;        // recess interior
    public static final int ORANGE = 0xFFD9772B;      // accent
    public static final int ORANGE_DARK = 0xFFA85A1E; // accent bevel
    public static final int YELLOW = 0xFFD8A12A;      // hazard stripe
    public static final int STRIPE = 0xFF26282B;      // hazard stripe dark
    public static final int TEXT = 0xFFE8EAEC;
    public static final int INK = 0xFF2A2F35;
    public static final int INK_GREEN = 0xFF2E7D3C;
    public static final int INK_RED = 0xFFA8322B;

    /** Default header band height. */
    public static final int HEADER = 22;

    private MachineTheme() {
    }

    /** Vertically centred baseline for a title inside the header band. */
    public static int titleY(int header) {
        // For the default 22 px header this gives y = 7.
        return (header - 10) / 2 + 1;
    }

    /** Whole-screen body panel: a framed header band over a bevelled body with corner screws. */
    public static void body(GuiGraphics g, int w, int h, int header) {
        // Fills are layered and each one overwrites the last, so their order forms the bevels and
        // bands.
        g.fill(0, 0, w, h, FRAME);                                           // outer frame
        g.fill(1, header, w - 1, h - 1, HULL);                               // body face
        g.fill(1, header, w - 1, header + 1, HULL_LIGHT);                    // bevel
        g.fill(1, header, 2, h - 1, HULL_LIGHT);
        g.fill(1, h - 2, w - 1, h - 1, HULL_SHADE);
        g.fill(w - 2, header, w - 1, h - 1, HULL_SHADE);
        // FRAME below starts one row lower, leaving a single FRAME_LIGHT line at y = 1. With
        // header 22, rows 2–19 are frame, row 20 orange, row 21 dark orange, and the body starts
        // at 22.
        g.fill(1, 1, w - 1, header - 2, FRAME_LIGHT);                        // header band
        g.fill(1, 2, w - 1, header - 2, FRAME);
        g.fill(1, header - 2, w - 1, header, ORANGE);
        g.fill(1, header - 1, w - 1, header, ORANGE_DARK);
        // Screws are 2×2, four pixels in from each edge, just below the header and above the
        // bottom.
        for (int[] s : new int[][]{{4, header + 3}, {w - 6, header + 3}, {4, h - 6}, {w - 6, h - 6}}) {
            g.fill(s[0], s[1], s[0] + 2, s[1] + 2, SCREW);
            // Shades the lower-right pixel of each screw.
            g.fill(s[0] + 1, s[1] + 1, s[0] + 2, s[1] + 2, HULL_SHADE);
        }
    }

    /** Hazard stripe in the header between from and to; skipped when the span is 8 px or less. */
    public static void stripe(GuiGraphics g, int from, int to, int header) {
        // The span must exceed 8 px; a span of exactly 8 draws nothing.
        if (to > from + 8) {
            // The stripe is 7 px tall, starting at the title baseline.
            hazard(g, from, titleY(header), to - from, 7);
        }
    }

    /** Recessed frame with a dark interior. */
    public static void recess(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, HULL_LIGHT);
        // The frame stops one pixel short, so the bottom row and right column stay light as a
        // bevel.
        g.fill(x, y, x + w - 1, y + h - 1, FRAME);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, WELL);
    }

    /** 18×18 slot frame filled with the given inner colour. */
    public static void slotFrame(GuiGraphics g, int x, int y, int inner) {
        g.fill(x, y, x + 18, y + 18, HULL_LIGHT);
        g.fill(x, y, x + 17, y + 17, FRAME);
        // The inner colour fills a 16×16 item area.
        g.fill(x + 1, y + 1, x + 17, y + 17, inner);
    }

    /** Flat bevelled button, lighter when hovered. */
    public static void button(GuiGraphics g, int x, int y, int w, int h, boolean hovered) {
        g.fill(x, y, x + w, y + h, DEEP);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, hovered ? HULL_LIGHT : HULL);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFFF0F2F4);
        g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, HULL_SHADE);
    }

    /** Yellow/dark diagonal hazard stripes. */
    public static void hazard(GuiGraphics g, int x, int y, int w, int h) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Bands are 3 px wide along the diagonal. Each pixel is one fill, so a 20×7 stripe
                // costs 140 fills.
                g.fill(x + i, y + j, x + i + 1, y + j + 1, ((i + j) / 3 % 2 == 0) ? YELLOW : STRIPE);
            }
        }
    }
}
