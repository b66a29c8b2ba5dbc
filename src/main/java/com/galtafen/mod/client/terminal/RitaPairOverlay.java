package com.galtafen.mod.client.terminal;

import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.RitaPairPacket;
import com.galtafen.mod.observation.DeviceInfo;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;

/**
 * The Rita network pairing overlay: a modal drawn over the terminal's canvas
 * that demands a decision.
 * <p><b>PROMPT</b> — the link is pending or declined; the player answers yes or no.
 * <p><b>WARNING</b> — no computer was detected; the player can only dismiss it.
 * <p>An accepted answer holds until the link code changes; a dismissal holds
 * for the overlay's lifetime.
 */
public final class RitaPairOverlay {

    private static final String KEY = "terminal.galtafen.rita_pair.";
    /** Box width. */
    private static final int BOX_W = 180;
    private static final int BUTTON_W = 40;
    private static final int BUTTON_H = 12;
    /** The link codes are the device state ordinal plus one. */
    private static final int PENDING = 1 + DeviceInfo.State.PENDING.ordinal();
    private static final int DECLINED = 1 + DeviceInfo.State.DECLINED.ordinal();
    private static final int WHITE = 0xFFE8_F6FF;
    private static final int ERROR = 0xFFFF_6A5A;

    private final Frame.Palette palette;
    private boolean dismissed;
    private boolean answered;
    /**
     * -1 while nothing has been accepted yet.
     */
    private int answeredLink = -1;

    public RitaPairOverlay(Frame.Palette palette) {
        this.palette = palette;
    }

    private enum Mode { NONE, PROMPT, WARNING }

    /** Which overlay (if any) demands attention for this link code. */
    private Mode mode(int link) {
        // Clearing this first lets a new link code bring the prompt back after an earlier accept.
        if (answered && link != answeredLink) answered = false; // an answer holds only for the link it answered
        // Nothing in this class ever resets dismissed, so a decline or OK hides the overlay for
        // this instance's lifetime, whatever the link code.
        if (dismissed || answered || link == QuantumComputerBlockEntity.LINK_LINKED) return Mode.NONE;
        if (link == PENDING || link == DECLINED) return Mode.PROMPT;
        return Mode.WARNING; // dismiss-only
    }

    /**
     * The prompt box is 4 px taller than the warning box.
     */
    private int boxH(Mode mode) { return mode == Mode.PROMPT ? 60 : 56; }

    /** Draws the dimming + box over the canvas (call last, over everything). */
    public void render(GuiGraphics graphics, Font font, int link, int left, int top, int width, int height,
            int mouseX, int mouseY) {
        Mode mode = mode(link);
        if (mode == Mode.NONE) return;
        final int boxH = boxH(mode);
        // Centred on the canvas: with a 300 px wide canvas the box starts at left + 60.
        final int x = left + (width - BOX_W) / 2;
        final int y = top + (height - boxH) / 2;
        graphics.pose().pushPose();
        // The z offset lifts the dim layer and box above whatever the canvas drew earlier, items
        // included.
        graphics.pose().translate(0.0F, 0.0F, 400.0F);
        graphics.fill(left, top, left + width, top + height, 0x90000000); // dim the canvas
        graphics.fill(x, y, x + BOX_W, y + boxH, 0xf0040608);
        graphics.renderOutline(x, y, BOX_W, boxH, mode == Mode.PROMPT ? WHITE : ERROR);
        // Buttons sit 5 px above the box's bottom edge: in the 60 px prompt box that is y + 43.
        final int buttonY = y + boxH - BUTTON_H - 5;
        if (mode == Mode.PROMPT) {
            centered(graphics, font, I18n.get(KEY + "detected"), x, y + 6, WHITE);
            centered(graphics, font, I18n.get(KEY + "network"), x, y + 17, palette.dim());
            centered(graphics, font, I18n.get(KEY + "question"), x, y + 28, WHITE);
            button(graphics, font, yesX(x), buttonY, I18n.get(KEY + "yes"), mouseX, mouseY);
            button(graphics, font, noX(x), buttonY, I18n.get(KEY + "no"), mouseX, mouseY);
        } else {
            centered(graphics, font, I18n.get(KEY + "not_detected"), x, y + 6, ERROR);
            // the body gets up to two 28-column rows
            final List<String> body = MonoText.wrap(I18n.get(KEY + "no_computer"), 28);
            // Wrapped lines past the second are not drawn.
            for (int i = 0; i < body.size() && i < 2; i++) {
                centered(graphics, font, body.get(i), x, y + 18 + i * 10, palette.dim());
            }
            button(graphics, font, x + (BOX_W - BUTTON_W) / 2, buttonY,
                    I18n.get(KEY + "ok"), mouseX, mouseY);
        }
        graphics.pose().popPose();
    }

    /** Returns true when a click landed on the overlay (swallowed — the
     *  canvas underneath must not see it). */
    public boolean mouseClicked(int link, int left, int top, int width, int height, double mouseX, double mouseY) {
        Mode mode = mode(link);
        // With no overlay, clicks pass through to the canvas.
        if (mode == Mode.NONE) return false;
        final int boxH = boxH(mode);
        final int x = left + (width - BOX_W) / 2;
        final int y = top + (height - boxH) / 2;
        final int buttonY = y + boxH - BUTTON_H - 5;
        if (mode == Mode.PROMPT) {
            if (inside(mouseX, mouseY, yesX(x), buttonY) || inside(mouseX, mouseY, noX(x), buttonY)) {
                // The two buttons do not overlap: yes spans x + 46 to x + 86, no spans x + 94 to x
                // + 134.
                final boolean accept = inside(mouseX, mouseY, yesX(x), buttonY);
                ModNetwork.sendToServer(new RitaPairPacket(accept));
                Frame.tabSound();
                // An accept lasts only while the link code stays the same; a decline sets
                // dismissed and lasts for the overlay's lifetime.
                if (accept) { answered = true; answeredLink = link; } else dismissed = true;
            }
        } else if (inside(mouseX, mouseY, x + (BOX_W - BUTTON_W) / 2, buttonY)) {
            Frame.tabSound();
            dismissed = true;
        }
        // Any click while the overlay is up is swallowed, even outside the box, because the dim
        // layer covers the whole canvas.
        return true;
    }

    /** Whether the overlay currently demands attention (input suppressed under it). */
    public boolean blocking(int link) { return mode(link) != Mode.NONE; }

    private static int yesX(int x) { return x + BOX_W / 2 - BUTTON_W - 4; }

    private static int noX(int x) { return x + BOX_W / 2 + 4; }

    private static boolean inside(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + BUTTON_W && mouseY >= y && mouseY < y + BUTTON_H;
    }

    /** A button: hovered ones get the select fill and a white frame and label. */
    private void button(GuiGraphics graphics, Font font, int x, int y, String label, int mouseX, int mouseY) {
        final boolean hovered = inside(mouseX, mouseY, x, y);
        graphics.fill(x, y, x + BUTTON_W, y + BUTTON_H, hovered ? palette.select() : palette.slot());
        graphics.renderOutline(x, y, BUTTON_W, BUTTON_H, hovered ? WHITE : palette.frame());
        MonoText.draw(graphics, font, label, x + (BUTTON_W - font.width(label)) / 2, y + 2,
                hovered ? WHITE : palette.dim());
    }

    private static void centered(GuiGraphics graphics, Font font, String text, int x, int y, int color) {
        MonoText.draw(graphics, font, text, x + (BOX_W - font.width(text)) / 2, y, color);
    }
}
