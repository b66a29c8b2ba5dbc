/*
 * Shows a centred, non-pausing two-row menu inside a fixed 200 by 96 window. `render` shifts the
 * pose to the window's corner so all drawing uses window-local coordinates, and `mouseClicked`
 * subtracts the same `left` and `top` offsets so that both paths share the `over` hit test. The
 * computer row is enabled only when `linked` is true, and clicking it sends an open-computer
 * request to the server. The recall row is always enabled and opens `ShipRecallScreen`, passing
 * this screen in. `init` sets `left` and `top`, so it must run before rendering or click handling,
 * and `ticks` counts client ticks to drive the CRT effect.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.RemoteTerminalPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

/**
 * The remote panel's hub. One row opens the linked computer (disabled when
 * the remote is unlinked), the other opens ship recall.
 */
public class RemoteHubScreen extends Screen {

    // Terminal colours for this screen and its rows.
    static final Frame.Palette PALETTE =
            new Frame.Palette(0xFF101810, 0xFF1F4A2A, 0xFF050A06, 0xFF0C1A10, 0xFF0E1E12,
                    0xFF14351E, 0xFF33FF66, 0xFF1F8F3F, 0x0A9CFFB0);

    /**
     * Prefix for every translation key this screen looks up, for example KEY + "title".
     */
    private static final String KEY = "terminal.galtafen.remote.";

    private static final int WIDTH = 200;
    private static final int HEIGHT = 96;

    private static final int ROW_X = 10;
    private static final int ROW_W = 180;
    private static final int ROW_H = 22;

    /** Y of each row, in window-local coordinates. */
    private static final int COMPUTER_Y = 24;
    private static final int RECALL_Y = 52;

    private final boolean linked;

    private int left;
    private int top;
    private int ticks;

    public RemoteHubScreen(boolean linked) {
        super(Component.translatable(KEY + "title"));
        this.linked = linked;
    }

    /** Opens the panel. */
    public static void open(boolean linked) {
        Minecraft.getInstance().setScreen(new RemoteHubScreen(linked));
    }

    @Override
    protected void init() {
        // Centres the window, so on a screen 420 wide, left = (420 - 200) / 2 = 110.
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
    }

    @Override
    public void tick() {
        // Only ever increases, and is handed to Frame.crt as its animation clock.
        ticks++;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(graphics);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);

        // Converts the mouse position to window-local coordinates to match the translated pose
        // below, so over() can compare it with the same row constants used for drawing.
        int mx = mouseX - left;
        int my = mouseY - top;

        graphics.pose().pushPose();
        // Everything drawn until popPose is offset by (left, top), which is why the rows and frame
        // use coordinates starting at 0.
        graphics.pose().translate(left, top, 0);

        Frame.window(graphics, 0, 0, WIDTH, HEIGHT, PALETTE);
        MonoText.draw(graphics, font, I18n.get(KEY + "title"), 6, 3, 0xFF33FF66);

        // An unlinked remote shows the unlinked hint and passes enabled as false, so the row never
        // gets the hover fill.
        row(graphics, COMPUTER_Y, I18n.get(KEY + "computer"),
                linked ? I18n.get(KEY + "computer_hint") : I18n.get(KEY + "unlinked"),
                linked, over(mx, my, COMPUTER_Y));

        row(graphics, RECALL_Y, I18n.get(KEY + "recall"),
                I18n.get(KEY + "recall_hint"),
                true, over(mx, my, RECALL_Y));

        Frame.statusBar(graphics, font, WIDTH, HEIGHT, I18n.get(KEY + "status"),
                0xFF1F8F3F, Minecraft.getInstance().level, PALETTE);
        Frame.crt(graphics, WIDTH, HEIGHT, ticks, PALETTE.band());

        graphics.pose().popPose();
    }

    /**
     * One clickable row: a highlighted fill when enabled and hovered, an
     * outline, a label and a dimmer hint, both clipped to the row's width.
     */
    static void row(GuiGraphics graphics, int y, String label, String hint, boolean enabled, boolean hovered) {
        Minecraft mc = Minecraft.getInstance();
        graphics.fill(ROW_X, y, ROW_X + ROW_W, y + ROW_H,
                enabled && hovered ? PALETTE.select() : PALETTE.slot());
        graphics.renderOutline(ROW_X, y, ROW_W, ROW_H, PALETTE.frame());

        int toCols = 28;
        MonoText.draw(graphics, mc.font, MonoText.clip(label, toCols),
                ROW_X + 4, y + 2, enabled ? 0xFF33FF66 : 0xFF1F8F3F);
        MonoText.draw(graphics, mc.font, MonoText.clip(hint, toCols),
                ROW_X + 4, y + 12, enabled ? 0xFF7FE8FF : 0xFFFF6655);
    }

    private static boolean over(int mx, int my, int y) {
        // Half-open bounds: mx from 10 to 189 and my from y to y + 21 count as inside, while mx =
        // 190 does not.
        return mx >= ROW_X && mx < ROW_X + ROW_W && my >= y && my < y + ROW_H;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The double coordinates are truncated to int before the window offset is removed,
        // matching the integer math in render.
        int mx = (int) mouseX - left;
        int my = (int) mouseY - top;
        // Only the left button (0) acts, and a click on the computer row while unlinked falls
        // through to the recall check and then to the default handling.
        if (button == 0 && linked && over(mx, my, COMPUTER_Y)) {
            Frame.tabSound();
            ModNetwork.sendToServer(RemoteTerminalPacket.of(RemoteTerminalPacket.Action.OPEN_COMPUTER, 0));
            return true;
        }
        if (button == 0 && over(mx, my, RECALL_Y)) {
            Frame.tabSound();
            minecraft.setScreen(new ShipRecallScreen(this));
            return true;
        }
        // Clicks outside both rows, or with other buttons, go to Screen's default handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
