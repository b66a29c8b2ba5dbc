/*
 * Shows the QIO link status, a scrollable list of frequencies and two buttons, laid out top to
 * bottom from fixed x, y, width and rows. draw renders it; click and scroll handle input against
 * the same geometry. Clicking a row sends a link request with that frequency's name, mode and
 * owner. The left button sends REFRESH and the right one sends CLEAR. The frequency list comes
 * only from setFrequencies. The scroll offset is shared by all three and is clamped in draw and
 * scroll, so row indexes stay inside the list.
 */
package com.galtafen.mod.client.terminal;

import com.galtafen.mod.network.FabricationFrequenciesPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.QioLinkPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * The QIO frequency panel: lists the known frequencies; clicking one asks the
 * server to link it, and the buttons below refresh the list or unlink.
 */
public final class QioLinkPanel {
    private static final String LKEY = "terminal.galtafen.qio.";
    /**
     * Row pitch of the frequency list; rows * ROW_H is the list height.
     */
    private static final int ROW_H = 11;
    private static final int BTN_H = 10;
    private static final int GOOD = 0xFF7FE08A;
    private static final int WARN = 0xFFFFB347;

    private final int x;
    private final int y;
    private final int width;
    private final int rows;
    /**
     * Replaced wholesale by setFrequencies and empty until then.
     */
    private List<FabricationFrequenciesPacket.Info> frequencies = new ArrayList<>();
    /**
     * Index of the frequency shown in the first visible row.
     */
    private int scroll;

    public QioLinkPanel(int x, int y, int width, int rows) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.rows = rows;
    }

    /** Total pixel height: status line, visible rows, and the button strip. */
    public int height() {
        // With 5 rows this is 10 + 2 + 55 + 3 + 10 = 80 pixels.
        return MonoText.LINE_H + 2 + rows * ROW_H + 3 + BTN_H;
    }

    public void setFrequencies(List<FabricationFrequenciesPacket.Info> frequencies) {
        // Copied so later changes to the caller's list do not alter what the panel shows or
        // indexes.
        this.frequencies = new ArrayList<>(frequencies);
    }

    public void draw(GuiGraphics graphics, Font font, @Nullable String linkedName, int linkedMode, boolean hasLinked,
            int mouseX, int mouseY, Frame.Palette palette) {
        // Three texts: linked when hasLinked and a name exist, lost when a name exists without
        // hasLinked, and not_linked when there is no name; the color still follows hasLinked
        // alone.
        String status = hasLinked && linkedName != null
                ? I18n.get(LKEY + "linked", linkedName)
                : linkedName != null
                        ? I18n.get(LKEY + "lost", linkedName)
                        : I18n.get(LKEY + "not_linked");
        MonoText.draw(graphics, font, MonoText.clip(status, width / MonoText.CELL_W), x, y, hasLinked ? GOOD : WARN);

        int listY = listY();
        graphics.fill(x, listY, x + width, listY + rows * ROW_H, palette.slot());
        // Clamped here because the list may have shrunk since the last scroll. With 7 entries and
        // 5 rows the offset stays in 0..2, and with fewer entries than rows it is 0.
        scroll = Mth.clamp(scroll, 0, Math.max(0, frequencies.size() - rows));
        if (frequencies.isEmpty()) {
            MonoText.draw(graphics, font, I18n.get(LKEY + "none"), x + 3, listY + 2, palette.dim());
        }
        // Character columns available in a row after 3px of padding on each side.
        int nameChars = (width - 6) / MonoText.CELL_W;
        for (int i = 0; i < rows && scroll + i < frequencies.size(); i++) {
            FabricationFrequenciesPacket.Info info = frequencies.get(scroll + i);
            int rowY = listY + i * ROW_H;
            // A row counts as the linked one only when both name and mode match, and it is
            // highlighted just like a hovered row.
            boolean linked = linkedName != null && info.name().equals(linkedName) && info.mode() == linkedMode;
            if (linked || inside(mouseX, mouseY, x, rowY, width, ROW_H)) {
                graphics.fill(x, rowY, x + width, rowY + ROW_H, palette.select());
            }
            String amount = compact(info.stored()) + "/" + compact(info.capacity());
            // The name is clipped so the amount plus one separating space still fit, e.g.
            // "704/18K" reserves 8 columns.
            String name = MonoText.clip(info.name(), nameChars - amount.length() - 1);
            MonoText.draw(graphics, font, name, x + 3, rowY + 1, linked ? GOOD : palette.text());
            // Right-aligned 3px from the edge using grid width, so amounts line up across rows.
            MonoText.draw(graphics, font, amount, x + width - 3 - MonoText.width(amount), rowY + 1, palette.dim());
        }

        button(graphics, font, x, I18n.get(LKEY + "refresh"), mouseX, mouseY, true, palette);
        button(graphics, font, x + width / 2 + 2, I18n.get(LKEY + "unlink"), mouseX, mouseY, linkedName != null, palette);
    }

    /** Left clicks only. Returns whether this panel consumed it. */
    public boolean click(double mouseX, double mouseY) {
        // Rows are tested before the buttons, and the first row under the cursor sends the link
        // request.
        int listY = listY();
        for (int i = 0; i < rows && scroll + i < frequencies.size(); i++) {
            if (inside(mouseX, mouseY, x, listY + i * ROW_H, width, ROW_H)) {
                FabricationFrequenciesPacket.Info info = frequencies.get(scroll + i);
                ModNetwork.sendToServer(QioLinkPacket.set(info.name(), info.mode(), info.owner()));
                return true;
            }
        }
        // Each button is half the width minus 2. With width 120 they are 58 wide, at x and x + 62,
        // leaving a 4px gap.
        int buttonWidth = width / 2 - 2;
        if (inside(mouseX, mouseY, x, buttonY(), buttonWidth, BTN_H)) {
            ModNetwork.sendToServer(QioLinkPacket.simple(QioLinkPacket.REFRESH)); // refresh
            return true;
        }
        if (inside(mouseX, mouseY, x + width / 2 + 2, buttonY(), buttonWidth, BTN_H)) {
            ModNetwork.sendToServer(QioLinkPacket.simple(QioLinkPacket.CLEAR)); // unlink
            return true;
        }
        return false;
    }

    /** Wheel scrolling over the list. Returns whether this panel consumed it. */
    public boolean scroll(double mouseX, double mouseY, double delta) {
        if (!inside(mouseX, mouseY, x, listY(), width, rows * ROW_H)) {
            return false;
        }
        // signum makes every wheel event move exactly one row whatever its size; a positive delta
        // moves toward the top.
        scroll = Mth.clamp(scroll - (int) Math.signum(delta), 0, Math.max(0, frequencies.size() - rows));
        return true;
    }

    private int listY() {
        // The list starts 2px below the status line.
        return y + MonoText.LINE_H + 2;
    }

    private int buttonY() {
        return listY() + rows * ROW_H + 3;
    }

    private void button(GuiGraphics graphics, Font font, int buttonX, String label, int mouseX, int mouseY,
            boolean enabled, Frame.Palette palette) {
        int buttonY = buttonY();
        int buttonWidth = width / 2 - 2;
        // When disabled the hover fill is suppressed, and the outline and label switch to the dim
        // color.
        graphics.fill(buttonX, buttonY, buttonX + buttonWidth, buttonY + BTN_H,
                !enabled || !inside(mouseX, mouseY, buttonX, buttonY, buttonWidth, BTN_H) ? palette.header() : palette.select());
        graphics.renderOutline(buttonX, buttonY, buttonWidth, BTN_H, enabled ? palette.text() : palette.dim());
        MonoText.draw(graphics, font, label,
                buttonX + (buttonWidth - MonoText.width(label)) / 2, buttonY + 1, enabled ? palette.text() : palette.dim());
    }

    private static boolean inside(double mouseX, double mouseY, int left, int top, int w, int h) {
        // Half-open bounds exclude the right and bottom edges, so adjacent rows never both claim a
        // pixel.
        return mouseX >= left && mouseX < left + w && mouseY >= top && mouseY < top + h;
    }

    /** Compact item counts for tight columns: 704 → "704", 18200 → "18K". */
    public static String compact(long count) {
        // Values truncate to one decimal: 1_234_567_890 becomes 12 / 10.0, giving "1.2B", and
        // 2_000_000 gives "2.0M". From 10_000 to 999_999 whole thousands are shown, and anything
        // smaller, including negatives, prints as is.
        if (count >= 1_000_000_000L) return (count / 100_000_000L) / 10.0 + "B";
        if (count >= 1_000_000L) return (count / 100_000L) / 10.0 + "M";
        if (count >= 10_000L) return (count / 1_000L) + "K";
        return Long.toString(count);
    }
}
