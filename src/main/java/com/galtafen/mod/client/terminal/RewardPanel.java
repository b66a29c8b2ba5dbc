package com.galtafen.mod.client.terminal;

import com.galtafen.mod.research.Research;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The reward panel: a three-column, two-row grid of the items a research
 * unlocks, with a full-width button under it (the claim button when the
 * research is ready, otherwise the unlocks label). When more than six items
 * exist, the last slot shows a {@code +N} badge for the rest.
 */
public final class RewardPanel {

    /** Slot columns. */
    public static final int COLS = 3;
    /**
     * Six slots in all; with seven or more items only five hold items and the sixth holds the
     * badge.
     */
    public static final int ROWS = 2;
    public static final int SLOTS = COLS * ROWS;

    /** Full panel width. */
    public static final int WIDTH = COLS * 18;
    /** The button row beneath the slots: 2px gap + button. */
    private static final int BUTTON_GAP = 2;
    public static final int BUTTON_H = 14;
    /** Total height from the panel's top edge. */
    public static final int HEIGHT = ROWS * 18 + BUTTON_GAP + BUTTON_H;

    private static final String KEY = "terminal.galtafen."; // shared widget i18n root

    private RewardPanel() {}

    /** Panel background + empty slots + button frame; call before items. */
    public static void renderBg(GuiGraphics g, int x, int y, Frame.Palette p, boolean ready, boolean hovered) {
        for (int i = 0; i < SLOTS; i++) {
            // Slot index to grid cell, row-major: slot 4 is column 1, row 1, drawn at (x + 18, y +
            // 18).
            int sx = x + (i % COLS) * 18;
            int sy = y + (i / COLS) * 18;
            g.fill(sx, sy, sx + 18, sy + 18, p.frame());
            g.fill(sx + 1, sy + 1, sx + 17, sy + 17, p.slot());
        }
        int by = y + ROWS * 18 + BUTTON_GAP;
        g.fill(x, by, x + WIDTH, by + BUTTON_H, ready ? ResearchView.Status.READY.color : p.frame());
        g.fill(x + 1, by + 1, x + WIDTH - 1, by + BUTTON_H - 1, ready && hovered ? p.select() : p.slot());
    }

    /** Items + overflow badge + button label; call after {@link #renderBg}. */
    public static void renderItems(GuiGraphics g, Font font, int x, int y, Research research, Frame.Palette p,
            boolean ready) {
        List<ItemStack> items = ResearchView.unlockedItems(research);
        boolean overflow = items.size() > SLOTS;
        // On overflow the last slot goes to the badge: nine items draw five, and the badge reads
        // +4.
        int shown = overflow ? SLOTS - 1 : items.size();
        for (int i = 0; i < shown; i++) {
            g.renderItem(items.get(i), x + 1 + (i % COLS) * 18, y + 1 + (i / COLS) * 18);
        }
        if (overflow) {
            String badge = "+" + (items.size() - shown);    // the items that did not fit, drawn in the last slot
            // Centres the badge text in the last slot (column 2, row 1): 1 px inset, plus half of
            // the 16 px interior, minus half the text width.
            g.drawString(font, badge, x + 1 + (SLOTS - 1) % COLS * 18 + 8 - font.width(badge) / 2,
                    y + 1 + (SLOTS - 1) / COLS * 18 + 4, p.text(), false);
        }
        String label = I18n.get(KEY + (ready ? "db.claim_button" : "db.unlocks"));
        int by = y + ROWS * 18 + BUTTON_GAP;
        // Clipped to 9 columns before centring, so the centring uses the clipped width.
        label = MonoText.clip(label, 9);
        MonoText.draw(g, font, label, x + (WIDTH - MonoText.width(label)) / 2, by + 3,
                ready ? ResearchView.Status.READY.color : p.dim());
    }

    /** The item under the cursor, or null outside the grid, on the badge slot or on an empty slot. */
    public static @Nullable ItemStack hovered(Research research, int x, int y, double mx, double my) {
        // Only the slot rows count; the bottom bound is y + 36, so the button row never yields an
        // item.
        if (mx < x || my < y || mx >= x + WIDTH || my >= y + HEIGHT - BUTTON_H - BUTTON_GAP) return null;
        // Row times COLS plus column: a cursor 20 px right and 20 px down gives 1 * 3 + 1 = 4.
        int i = (int) (my - y) / 18 * COLS + (int) (mx - x) / 18;
        List<ItemStack> items = ResearchView.unlockedItems(research);
        boolean overflow = items.size() > SLOTS;
        if (overflow && i == SLOTS - 1) return null;     // the badge slot is not an item
        return i < items.size() ? items.get(i) : null;
    }

    /** The items hidden behind the {@code +N} badge, or an empty list. */
    public static List<ItemStack> overflow(Research research) {
        List<ItemStack> items = ResearchView.unlockedItems(research);
        // Starts at the badge slot, so the list also holds the item the badge displaced: nine
        // items give subList(5, 9), four items, matching "+4".
        return items.size() > SLOTS ? items.subList(SLOTS - 1, items.size()) : List.of();
    }

    /** Is the cursor over the {@code +N} overflow badge? */
    public static boolean overflowHovered(Research research, int x, int y, double mx, double my) {
        // Top-left of the badge slot, column 2 and row 1, the same cell renderItems puts the badge
        // in.
        final int bx = x + (SLOTS - 1) % COLS * 18;
        final int by = y + (SLOTS - 1) / COLS * 18;
        return !overflow(research).isEmpty()
                && mx >= bx && my >= by && mx < bx + 18 && my < by + 18;
    }

    public static boolean buttonHovered(int x, int y, double mx, double my) {
        int by = y + ROWS * 18 + BUTTON_GAP;
        return mx >= x && my >= by && mx < x + WIDTH && my < by + BUTTON_H;
    }
}
