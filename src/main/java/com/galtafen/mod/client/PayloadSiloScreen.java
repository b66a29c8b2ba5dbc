/*
 * Shows every part the silo structure needs, with each part's stored count, progress bar and QIO
 * availability, plus a fill button. The window height is derived from the part list: rows start at
 * y 44 and are 21 pixels apart, the link panel follows, and then a fixed bottom margin. Counts are
 * read from the menu by the part's index in SiloStorage.STRUCTURE.parts(). The fill button is live
 * only while the structure is formed, linked and not yet full, and a click sends a single
 * QioLinkPacket carrying SiloStorage.ACTION_FILL. Other clicks and scrolls go to the link panel,
 * and part-icon tooltips are drawn last in render.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.QioLinkPanel;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.megastructure.SiloStorage;
import com.galtafen.mod.menu.PayloadSiloMenu;
import com.galtafen.mod.network.FabricationFrequenciesPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.QioLinkPacket;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * The silo's display: every part the structure needs, how much of it is already
 * stored, and what the QIO network can still supply. The fill button sends a
 * single request to the server.
 */
public class PayloadSiloScreen
    extends AbstractContainerScreen<PayloadSiloMenu> implements QioFrequencyScreen {

    /**
     * Prefix for every translation key on this screen; each lookup appends a suffix such as "fill"
     * or "status.ready".
     */
    private static final String LKEY = "terminal.galtafen.silo.";

    private static final int W = 260;
    private static final int PAD = 8;

    private static final int TOP = 20;
    private static final int PARTS_Y = 44;
    /**
     * Each row holds a 16-pixel icon, with the progress bar drawn at y offsets 11 to 15 beside it.
     */
    private static final int ROW_H = 21;

    private static final int GOOD = 0xFF7FE08A;
    private static final int WARN = 0xFFFFB347;
    // Fill colour of a part's progress bar.
    private static final int BAR = 0xFF8FB4D8;

    private static final Frame.Palette PALETTE = new Frame.Palette(
        0xFF0A0C10, 0xFF2C3A46, 0xFF04070A, 0xFF0C1218,
        0xFF141C24, 0xFF1E2A36, 0xFFE6E8EE, 0xFF7C808C,
        0x088FB4D8
    );

    private static final int BTN_Y = 2;
    private static final int BTN_H = 10;
    private static final int BTN_W = 44;
    private static final int BTN_X = W - BTN_W - 6;

    private final List<Megastructure.Part> parts = SiloStorage.STRUCTURE.parts();
    /**
     * Field initialisers run top to bottom, so parts must be set before linkY, and linkY and link
     * before windowHeight. With 4 parts, linkY = 44 + 84 + 4 = 132.
     */
    private final int linkY = PARTS_Y + parts.size() * ROW_H + 4;
    /**
     * The panel is 260 - 16 = 244 pixels wide.
     */
    private final QioLinkPanel link = new QioLinkPanel(PAD, linkY, W - PAD * 2, 3);
    private final int windowHeight = linkY + link.height() + 6 + 12;

    private int ticks;

    public PayloadSiloScreen(PayloadSiloMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = W;
        // Setting the computed height here lets the container screen centre the window by its real
        // size.
        this.imageHeight = windowHeight;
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
        Frame.window(graphics, leftPos, topPos, W, windowHeight, PALETTE);
        MonoText.draw(
            graphics, font, I18n.get(LKEY + "title"), leftPos + 6, topPos + 3,
            0xFFE6E8EE
        );
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);

        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        // Each icon occupies window x 8 to 23 and y iy to iy + 15; hovering it shows that part's
        // item tooltip.
        for (int i = 0; i < parts.size(); i++) {
            int iy = PARTS_Y + i * ROW_H;
            if (mx >= PAD && mx < PAD + 16 && my >= iy && my < iy + 16) {
                graphics.renderTooltip(
                    font, new ItemStack(parts.get(i).asItem()), mouseX, mouseY
                );
            }
        }
    }

    private boolean canFill() {
        // The same check gates both the button colour and the click handling, so a click on a
        // disabled button falls through to the link panel.
        return menu.formed() && menu.linked() && !full();
    }

    private boolean full() {
        // Returns true only if every part has at least its required count, so an empty part list
        // counts as full and fill is never offered.
        for (int i = 0; i < parts.size(); i++) {
            if (menu.stored(i) < parts.get(i).count()) return false;
        }
        return true;
    }

    private boolean onButton(double mouseX, double mouseY) {
        // Expects window-local positions; callers subtract leftPos and topPos before calling.
        return mouseX >= BTN_X && mouseX < BTN_X + BTN_W
            && mouseY >= BTN_Y && mouseY < BTN_Y + BTN_H;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        if (button == 0 && onButton(mx, my) && canFill()) {
            Frame.tabSound();
            // Only the request is sent; the stored counts change on screen once the menu reports
            // new values.
            ModNetwork.sendToServer(QioLinkPacket.custom(SiloStorage.ACTION_FILL));
            return true;
        }
        if (button == 0 && link.click(mx, my)) {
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
        boolean canFill = canFill();
        int accent = canFill ? GOOD : 0xFF7C808C;

        // The hover highlight appears only while the button is enabled.
        graphics.fill(BTN_X, BTN_Y, BTN_X + BTN_W, BTN_Y + BTN_H,
            canFill && onButton(mouseX - leftPos, mouseY - topPos)
                ? 0xFF1E2A36 : 0xFF0C1218);
        graphics.renderOutline(BTN_X, BTN_Y, BTN_W, BTN_H, accent);
        String buttonText = I18n.get(LKEY + "fill");
        MonoText.draw(
            graphics, font, buttonText,
            BTN_X + (BTN_W - MonoText.width(buttonText)) / 2, BTN_Y + 1, accent
        );

        long produced = 0;
        long wanted = 0;
        for (int i = 0; i < parts.size(); i++) {
            // Capping each part at its required count keeps overfilled parts from raising the
            // total. For example, counts 10 and 30 with 20 and 15 stored give 25 of 40, so 25 *
            // 100 / 40 = 62%; a total of zero shows 100% instead of dividing by zero.
            produced += Math.min(menu.stored(i), parts.get(i).count());
            wanted += parts.get(i).count();
        }
        int percent = wanted == 0 ? 100 : (int) (produced * 100 / wanted);
        String header = I18n.get(SiloStorage.STRUCTURE.nameKey()).toUpperCase(Locale.ROOT)
            + "  " + percent + "%";
        MonoText.draw(graphics, font, header, PAD, TOP, 0xFFE6E8EE);

        boolean filled = full();
        // Priority runs full, then incomplete, then no link, then ready. The colour is green when
        // full, grey when ready, and amber when unformed or unlinked.
        String status = filled ? I18n.get(LKEY + "status.full")
            : !menu.formed() ? I18n.get(LKEY + "status.incomplete")
            : !menu.linked() ? I18n.get(LKEY + "status.no_link")
            : I18n.get(LKEY + "status.ready");
        int statusColor = filled ? GOOD
            : menu.formed() && menu.linked() ? 0xFF7C808C : WARN;
        MonoText.draw(
            graphics, font, font.plainSubstrByWidth(status, W - PAD * 2), PAD, TOP + 10, statusColor
        );

        int textX = PAD + 20;
        // textX is 28, so the bars are 260 - 8 - 28 = 224 pixels wide.
        int barW = W - PAD - textX;
        for (int i = 0; i < parts.size(); i++) {
            Megastructure.Part part = parts.get(i);
            int iy = PARTS_Y + i * ROW_H;
            long stored = menu.stored(i);
            boolean done = stored >= part.count();

            graphics.renderItem(new ItemStack(part.asItem()), PAD, iy);

            String count = String.format(Locale.ROOT, "%,d / %,d", stored, part.count());
            // Right-aligned so it ends at the pad, and drawn darker when the network has none of
            // the part.
            String qio = I18n.get(
                LKEY + "qio", QioLinkPanel.compact(menu.available(i))
            );
            MonoText.draw(
                graphics, font, count, textX, iy, done ? GOOD : 0xFFE6E8EE
            );
            MonoText.draw(
                graphics, font, qio, W - PAD - MonoText.width(qio), iy,
                menu.available(i) > 0 ? 0xFF7C808C : 0xFF34363F
            );

            // The fraction is capped at 1.0 so an overfilled part draws a full bar; 500 of 2,000
            // gives 224 * 0.25 = 56 pixels.
            int width = (int) (barW * Math.min(1.0, stored / (double) part.count()));
            // The empty track is drawn first and the filled part on top of it.
            graphics.fill(textX, iy + 11, textX + barW, iy + 15, PALETTE.slot());
            graphics.fill(textX, iy + 11, textX + width, iy + 15, done ? GOOD : BAR);
        }

        SiloStorage silo = menu.getBlockEntity().silo();
        link.draw(
            graphics, font, silo.qioLink().name(), silo.qioLink().mode().ordinal(),
            menu.linked(), mouseX - leftPos, mouseY - topPos, PALETTE
        );

        // Online and offline follow whether the structure is formed, not whether a fill is
        // possible.
        Frame.statusBar(
            graphics, font, W, windowHeight,
            I18n.get(LKEY + (menu.formed() ? "online" : "offline")),
            menu.formed() ? GOOD : 0xFF7C808C,
            minecraft != null ? minecraft.level : null, PALETTE
        );
        // Flushing renders everything queued so far, so the CRT wash is layered over the finished
        // window, using the computed height.
        graphics.flush();
        Frame.crt(graphics, W, windowHeight, ticks, PALETTE.band());
    }
}
