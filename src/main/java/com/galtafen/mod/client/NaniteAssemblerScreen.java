/*
 * Draws the nanite assembler's fixed 240 by 196 terminal window and turns mouse input into
 * assembler actions. renderBg draws the frame and title at absolute screen positions. renderLabels
 * then draws in window-local positions: the start/stop toggle, a status line picked from the
 * menu's status code, the nanite figures, the QIO link panel, the status bar and a closing CRT
 * pass. A toggle click is sent to the server as an inventory button click, and other clicks and
 * scrolls are offered to the link panel before the default handling. Frequency lists received
 * through onFrequencies are kept in the panel, and the counter advanced in containerTick drives
 * the CRT animation.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.NaniteAssemblerBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.QioLinkPanel;
import com.galtafen.mod.menu.NaniteAssemblerMenu;
import com.galtafen.mod.network.FabricationFrequenciesPacket;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The nanite assembler terminal: start/stop toggle, build status, nanite stock
 * and the QIO link panel, drawn in the terminal frame with status bar and CRT wash.
 */
public class NaniteAssemblerScreen
    extends AbstractContainerScreen<NaniteAssemblerMenu> implements QioFrequencyScreen {

    /**
     * Prefix for every translation key on this screen; each lookup appends a suffix such as
     * "title" or "status.building".
     */
    private static final String LKEY = "terminal.galtafen.nanite_assembler.";

    private static final int W = 240;
    private static final int H = 196;
    private static final int PAD = 8;

    private static final int TOP = 20;
    private static final int NANITE_Y = 46;
    private static final int LINK_Y = 84;

    private static final int GOOD = 0xFF7FE08A;
    private static final int WARN = 0xFFFFB347;
    private static final int NANITE = 0xFF8FF6FF;

    private static final Frame.Palette PALETTE = new Frame.Palette(
        0xFF0A0C10, 0xFF2C3A46, 0xFF04070A, 0xFF0C1218,
        0xFF141C24, 0xFF1E2A36, 0xFFE6E8EE, 0xFF7C808C,
        0x088FF6FF
    );

    private static final int BTN_Y = 2;
    private static final int BTN_H = 10;
    private static final int BTN_W = 44;
    /**
     * 240 - 44 - 6 = 190, so the toggle spans window x 190 to 233, with a 6-pixel gap to the right
     * edge.
     */
    private static final int BTN_X = W - BTN_W - 6;

    /**
     * Created once for the screen's lifetime, so the frequencies stored by onFrequencies stay
     * available to every later frame; it sits at x 8, y 84, and is 224 pixels wide.
     */
    private final QioLinkPanel link = new QioLinkPanel(PAD, LINK_Y, W - PAD * 2, 6);

    /**
     * Counts container ticks; its only use is as the animation input to Frame.crt.
     */
    private int ticks;

    public NaniteAssemblerScreen(
        NaniteAssemblerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // imageWidth and imageHeight must be set before the container screen's init runs, because
        // init uses them to compute leftPos and topPos, which centre the window.
        this.imageWidth = W;
        this.imageHeight = H;
    }

    @Override
    public void onFrequencies(List<FabricationFrequenciesPacket.Info> frequencies) {
        link.setFrequencies(frequencies);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The background pass is not shifted to the window origin, so leftPos and topPos are added
        // here by hand.
        Frame.window(graphics, leftPos, topPos, W, H, PALETTE);

        MonoText.draw(
            graphics, font, I18n.get(LKEY + "title"), leftPos + 6, topPos + 3,
            0xFFE6E8EE
        );
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the hovered-slot tooltip appears on top of the labels and
        // CRT wash.
        renderTooltip(graphics, mouseX, mouseY);
    }

    /** Whether the given screen position lies on the start/stop toggle. */
    private boolean onButton(double mouseX, double mouseY) {
        // Callers pass screen positions, and the button constants are window-local, so leftPos and
        // topPos are subtracted first.
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        // The bounds are half-open: with leftPos 100, a mouse at x 290 hits the button and one at
        // x 334 misses it.
        return mx >= BTN_X && mx < BTN_X + BTN_W
            && my >= BTN_Y && my < BTN_Y + BTN_H;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button counts. No local state changes here: the id goes to the server, and
        // the label flips only once menu.running() reports the new state.
        if (button == 0 && onButton(mouseX, mouseY) && minecraft != null
                && minecraft.gameMode != null) {
            Frame.tabSound();
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, NaniteAssemblerMenu.BUTTON_TOGGLE);
            return true;
        }
        // Clicks the panel does not consume fall through to the default slot handling.
        if (button == 0 && link.click(mouseX - leftPos, mouseY - topPos)) {
            Frame.tabSound();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return link.scroll(mouseX - leftPos, mouseY - topPos, scrollY)
            || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        boolean running = menu.running();
        // The accent is amber while running, because the button then offers to stop, and green
        // while stopped.
        int accent = running ? WARN : GOOD;

        // Start/stop toggle.
        graphics.fill(BTN_X, BTN_Y, BTN_X + BTN_W, BTN_Y + BTN_H,
            onButton(mouseX, mouseY) ? 0xFF1E2A36 : 0xFF0C1218);
        graphics.renderOutline(BTN_X, BTN_Y, BTN_W, BTN_H, accent);
        String buttonText = I18n.get(LKEY + (running ? "stop" : "start"));
        // Centring: with a label 20 pixels wide, x = 190 + (44 - 20) / 2 = 202.
        MonoText.draw(
            graphics, font, buttonText,
            BTN_X + (BTN_W - font.width(buttonText)) / 2, BTN_Y + 1,
            accent
        );

        int status = menu.status();
        // A negative structure id means there is no target, and "-" is shown instead of a block
        // name.
        String target = menu.structure() >= 0
            ? BuiltInRegistries.BLOCK.byId(menu.structure()).getName().getString() : "-";

        String line;
        // The building and done messages take the target name, missing takes the missing item's
        // name (or "-" for a negative id), and no_hologram takes RANGE. STATUS_STOPPED and any
        // unlisted code fall through to "stopped".
        switch (status) {
            case NaniteAssemblerBlockEntity.STATUS_BUILDING ->
                line = I18n.get(LKEY + "status.building", target);
            case NaniteAssemblerBlockEntity.STATUS_MISSING -> {
                line = I18n.get(
                    LKEY + "status.missing",
                    menu.missing() >= 0
                        ? BuiltInRegistries.ITEM.byId(menu.missing())
                            .getDescription().getString() : "-"
                );
            }
            case NaniteAssemblerBlockEntity.STATUS_NO_NANITES ->
                line = I18n.get(LKEY + "status.no_nanites");
            case NaniteAssemblerBlockEntity.STATUS_OBSTRUCTED ->
                line = I18n.get(LKEY + "status.obstructed");
            case NaniteAssemblerBlockEntity.STATUS_INSIDE ->
                line = I18n.get(LKEY + "status.inside");
            case NaniteAssemblerBlockEntity.STATUS_DONE ->
                line = I18n.get(LKEY + "status.done", target);
            case NaniteAssemblerBlockEntity.STATUS_NO_HOLOGRAM ->
                line = I18n.get(
                    LKEY + "status.no_hologram", NaniteAssemblerBlockEntity.RANGE
                );
            case NaniteAssemblerBlockEntity.STATUS_NO_LINK ->
                line = I18n.get(LKEY + "status.no_link");
            default -> line = I18n.get(LKEY + "status.stopped");
        }
        // Green for building or done, grey for stopped, and amber for every other status.
        int statusColor = status == NaniteAssemblerBlockEntity.STATUS_BUILDING
                || status == NaniteAssemblerBlockEntity.STATUS_DONE ? GOOD
            : status == NaniteAssemblerBlockEntity.STATUS_STOPPED ? 0xFF7C808C
            : WARN;
        // Cut to 224 pixels so a long translated message stays inside the window.
        MonoText.draw(
            graphics, font, font.plainSubstrByWidth(line, W - PAD * 2), PAD, TOP, statusColor
        );
        // The remaining count is hidden only for stopped, no-hologram and no-link; every other
        // status shows it.
        if (status != NaniteAssemblerBlockEntity.STATUS_STOPPED
                && status != NaniteAssemblerBlockEntity.STATUS_NO_HOLOGRAM
                && status != NaniteAssemblerBlockEntity.STATUS_NO_LINK) {
            MonoText.draw(
                graphics, font,
                I18n.get(LKEY + "remaining", menu.remaining()),
                PAD, TOP + 10, 0xFFE6E8EE
            );
        }

        MonoText.draw(graphics, font, I18n.get(LKEY + "nanites"), PAD, NANITE_Y, NANITE);
        // Locale.ROOT fixes the grouping, so 1234567 always renders as "1,234,567", whatever the
        // client language.
        MonoText.draw(
            graphics, font,
            I18n.get(LKEY + "charge", String.format(Locale.ROOT, "%,d", menu.charge())),
            PAD, NANITE_Y + 10, 0xFF7C808C
        );
        // Multiplying by the long 1000L keeps the product from overflowing an int; a stock of 3
        // shows "3,000".
        MonoText.draw(
            graphics, font,
            I18n.get(LKEY + "stored",
                String.format(Locale.ROOT, "%,d", menu.stocked() * 1000L)),
            PAD, NANITE_Y + 20, 0xFF7C808C
        );

        NaniteAssemblerBlockEntity assembler = menu.getBlockEntity();
        link.draw(
            graphics, font,
            assembler.qioLink().name(), assembler.qioLink().mode().ordinal(),
            menu.linked(), mouseX - leftPos, mouseY - topPos, PALETTE
        );

        // Status bar.
        Frame.statusBar(
            graphics, font, W, H,
            I18n.get(LKEY + (running ? "online" : "offline")),
            running ? GOOD : 0xFF7C808C,
            minecraft != null ? minecraft.level : null, PALETTE
        );
        // Flushing renders everything queued so far, so the CRT wash is layered over the finished
        // window.
        graphics.flush();
        Frame.crt(graphics, W, H, ticks, PALETTE.band());
    }
}
