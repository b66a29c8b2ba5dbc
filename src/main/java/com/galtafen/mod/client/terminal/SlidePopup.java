package com.galtafen.mod.client.terminal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * An animated popup box: a flat panel that slides out sideways from an anchor,
 * wipe-revealed along its opening direction. Callers give the open direction
 * and re-anchor as needed; a changed title, anchor or side restarts the slide.
 * Lines wrap to a fixed column count.
 */
public final class SlidePopup {

    /** ARGB colors for the box background, border and title. */
    public record Style(int background, int border, int title) {}
    public record Line(String text, int color) {}

    /** Rita's box colors. */
    public static final Style RITA = new Style(0xf0_1012_18, 0xff3c_3f4a, 0xffe6_e8ee);

    /**
     * Slide duration in milliseconds.
     */
    private static final long OPEN_MS = 140L;
    /** Wrap width of the popup lines, in columns. */
    private static final int MAX_COLUMNS = 40;

    private final Style style;

    private String title = "";
    private List<Line> lines;    // null = nothing to show
    private int anchorX, anchorY, accent;
    private boolean toRight;  // slides out to the right of the anchor · false: leftward
    /**
     * Snapshot of title, anchor and side taken when the current slide started; null while hidden.
     */
    private Object key;
    private long openedAt;

    public SlidePopup(Style style) {
        this.style = style;
    }

    /** Hides the popup. */
    public void clear() {
        lines = null;
    }

    /** (Re)anchors the popup; a changed title/side/anchor restarts the slide.
     *  Lines wrap to the popup's width here. */
    public void show(String title, List<Line> content, int anchorX, int anchorY, boolean toRight, int accent) {
        final List<Line> wrapped = new ArrayList<>();
        for (Line line : content) {
            for (String piece : MonoText.wrap(line.text(), MAX_COLUMNS)) wrapped.add(new Line(piece, line.color()));
        }
        this.title = title;
        this.lines = wrapped;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.toRight = toRight;
        this.accent = accent;
    }

    /** Draws the (clamped, slide-revealed) box last — over every tab and tooltip. */
    public void render(GuiGraphics graphics, Font font, int leftPos, int topPos, int minY, int maxY) {
        if (lines == null) {
            // Dropping the key makes the next show() restart the slide, even with the same title
            // and anchor.
            key = null;
            return;
        }
        // Lines and accent are not part of the key, so a change of content alone does not restart
        // the slide.
        final List<Object> current = List.of(title, anchorX, anchorY, toRight);
        final long now = System.currentTimeMillis();
        if (!current.equals(key)) {
            key = current;
            openedAt = now;
        }
        float progress = Mth.clamp((now - openedAt) / (float) OPEN_MS, 0.0F, 1.0F);
        // Cubic ease-out: halfway through (70 ms), 1 - 0.5³ = 0.875 of the width is revealed.
        progress = 1.0F - (1.0F - progress) * (1.0F - progress) * (1.0F - progress); // ease-out

        final boolean titled = !title.isEmpty();
        int width = titled ? font.width(title) : 0;
        for (Line line : lines) width = Math.max(width, font.width(line.text()));
        // 6 px padding on each side, matching the text inset of left + 6.
        width += 12;
        final int top = titled ? 16 : 6;
        // A titled box with three lines is 16 + 30 + 2 = 48 px high.
        final int height = top + lines.size() * 10 + 2;
        final int left = toRight ? anchorX : anchorX - width;
        final int right = left + width;
        // keep the box within the vertical bounds
        final int y = Mth.clamp(anchorY, minY, Math.max(minY, maxY - height));
        // At least 1 px, so the scissor area is never empty.
        final int shown = Math.max(1, Math.round(width * progress));

        graphics.pose().pushPose();
        graphics.pose().translate(0.0F, 0.0F, 400.0F);
        // reveal from the anchor side outward
        if (toRight) {
            // The scissor takes screen coordinates, so it adds leftPos/topPos, which the draw
            // calls below do not.
            graphics.enableScissor(leftPos + left, topPos + y, leftPos + left + shown, topPos + y + height);
        } else {
            graphics.enableScissor(leftPos + right - shown, topPos + y, leftPos + right, topPos + y + height);
        }
        graphics.fill(left, y, right, y + height, style.background());
        graphics.renderOutline(left, y, width, height, style.border());
        graphics.fill(left + 1, y + 1, right - 1, y + 2, accent);
        if (titled) MonoText.draw(graphics, font, title, left + 6, y + 5, style.title());
        for (int i = 0; i < lines.size(); ++i) {
            MonoText.draw(graphics, font, lines.get(i).text(), left + 6, y + top + i * 10, lines.get(i).color());
        }
        graphics.disableScissor();
        graphics.pose().popPose();
    }

}
