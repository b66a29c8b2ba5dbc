/*
 * Draws the machine-link window: a framed panel whose label pass shows either the linked machine's
 * block name plus a stats line, or a warning when no machine is set, followed by the link panel, a
 * status bar and a CRT overlay. Mouse clicks and scrolls are turned into window-local coordinates
 * and offered to the link panel before the default container handling. Frequency lists arriving
 * through onFrequencies go straight to the panel. A tick counter advanced in containerTick drives
 * the overlay animation, which is drawn last.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.QioMachineLinkBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.QioLinkPanel;
import com.galtafen.mod.fabrication.MachineLinks;
import com.galtafen.mod.menu.QioMachineLinkMenu;
import com.galtafen.mod.network.FabricationFrequenciesPacket;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.Block;

/** Screen for the machine link: target stats + frequency panel. */
public class QioMachineLinkScreen extends AbstractContainerScreen<QioMachineLinkMenu>
        implements QioFrequencyScreen {
    private static final String LKEY = "terminal.galtafen.qio_machine_link.";

    private static final int ROWS = 5;
    private static final int PAD = 8;
    private static final int TOP = 20;
    private static final int LINK_Y = 48;
    private static final int W = 220;
    private static final int H = 148;

    private static final int GOOD = -8396662;
    private static final int WARN = 0xFFFFB347;
    private static final int TEAL = -10035000;
    private static final int TEXT = -1644306;
    private static final int GREY = -8617844;

    private static final Frame.Palette PALETTE = new Frame.Palette(
            -16052723, -13809084, -16447481, -15985132,
            -15523811, -14929877, -1644306, -8617844, 140959944);

    /**
     * The menu reports the machine kind as an enum ordinal, so the check compares ordinals rather
     * than enum values.
     */
    public static boolean pressing(int kind) {
        return kind == MachineLinks.Kind.PRESSING.ordinal();
    }

    /**
     * Converts a per-operation tick count into a speed percentage where 100 ticks is 100%: 200
     * ticks gives 50 and 50 ticks gives 200. A count of zero or less is treated as 1, which gives
     * 10000.
     */
    public static int speedPercent(int ticks) {
        return (int) Math.round(10_000.0 / Math.max(1, ticks));
    }

    /**
     * Ordinals outside the enum's range, such as the negative value used for "no machine", return
     * "-". Any other ordinal selects a translation key built from the lowercased constant name.
     */
    public static String kindName(int ordinal) {
        MachineLinks.Kind[] kinds = MachineLinks.Kind.values();
        return ordinal < 0 || ordinal >= kinds.length ? "-"
                : I18n.get("screen.galtafen.machine_link.kind."
                        + kinds[ordinal].name().toLowerCase(Locale.ROOT));
    }

    /**
     * The panel sits at window-local x 8, y 48, spans the inner width of 220 - 16 = 204 pixels and
     * shows 5 rows.
     */
    private final QioLinkPanel link =
            new QioLinkPanel(PAD, LINK_Y, W - PAD * 2, ROWS);
    /**
     * Counts container ticks for the animation of the CRT overlay.
     */
    private int ticks;

    public QioMachineLinkScreen(QioMachineLinkMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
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
    protected void renderBg(GuiGraphics g, float partial, int mx, int my) {
        Frame.window(g, leftPos, topPos, W, H, PALETTE);
        MonoText.draw(g, font, I18n.get(LKEY + "title"),
                leftPos + 6, topPos + 3, TEXT);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        super.render(g, mx, my, partial);
        renderTooltip(g, mx, my);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button reaches the panel. The panel works in window-local coordinates, the
        // same space renderLabels draws in, so the window origin is subtracted first.
        if (button == 0 && link.click(mx - leftPos, my - topPos)) {
            Frame.tabSound();
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // The vertical scroll amount is offered to the panel first, and the event is consumed if
        // the panel handles it.
        if (link.scroll(mx - leftPos, my - topPos, sy)) return true;
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        QioMachineLinkBlockEntity be = menu.getBlockEntity();
        // A negative kind from the menu means no machine is linked, which selects the warning
        // lines below.
        boolean machine = menu.kind() >= 0;
        if (machine && minecraft != null && minecraft.level != null) {
            // The block name is read from the client level at the block entity's target position,
            // which is why this branch also needs a non-null client and level.
            Block block = minecraft.level.getBlockState(be.target()).getBlock();
            String name = block.getName().getString();
            // Each line is cut to the 204-pixel inner width so long names do not run past the
            // frame.
            MonoText.draw(g, font, font.plainSubstrByWidth(name, W - PAD * 2),
                    PAD, TOP, TEAL);
            // Pressing machines show a speed percentage. Other kinds show the parallel count and
            // the time per operation in seconds, so 30 ticks is formatted as "1.5".
            String stats = pressing(menu.kind())
                    ? I18n.get(LKEY + "detail_speed",
                    kindName(menu.kind()), speedPercent(menu.ticks()))
                    : I18n.get(LKEY + "detail",
                    kindName(menu.kind()), menu.parallel(),
                    String.format(Locale.ROOT, "%.1f",
                            menu.ticks() / 20.0));
            MonoText.draw(g, font, font.plainSubstrByWidth(stats, W - PAD * 2),
                    PAD, TOP + 10, GREY);
        } else {
            MonoText.draw(g, font, font.plainSubstrByWidth(
                    I18n.get(LKEY + "no_machine"), W - PAD * 2),
                    PAD, TOP, WARN);
            MonoText.draw(g, font, font.plainSubstrByWidth(
                    I18n.get(LKEY + "supported"), W - PAD * 2),
                    PAD, TOP + 10, GREY);
        }
        // The panel gets the stored link name, the ordinal of its mode, the menu's linked flag and
        // the window-local mouse position for hover effects.
        link.draw(g, font, be.qioLink().name(), be.qioLink().mode().ordinal(),
                menu.linked(), mx - leftPos, my - topPos, PALETTE);
        // The status reads online only when a machine is present and the menu reports a link.
        // Otherwise it reads offline in grey.
        boolean online = machine && menu.linked();
        Frame.statusBar(g, font, W, H,
                I18n.get(LKEY + (online ? "online" : "offline")),
                online ? GOOD : GREY, minecraft != null ? minecraft.level : null, PALETTE);
        // Pending draws are flushed so that the CRT overlay is laid over everything drawn before
        // it.
        g.flush();
        Frame.crt(g, W, H, ticks, PALETTE.band());
    }
}
