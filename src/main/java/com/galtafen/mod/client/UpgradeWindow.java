/*
 * Draws and handles input for a floating upgrade panel that sits over a machine screen. The
 * panel's position is kept in the static posX/posY as an offset from the screen's GUI origin.
 * Dragging updates that offset and passes it to the menu through setUpgradeWindow, so the real
 * slots move with the panel. render, renderTooltips and mouseClicked each rebuild the same
 * rectangles from the layout constants, so any layout change must be made in all three. The
 * selected upgrade is client-side state only. The uninstall request reaches the server as an
 * inventory button click whose id comes from MachineMenu.uninstallButtonId.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.menu.MachineMenu;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Upgrade;
import mekanism.common.config.MekanismConfig;
import mekanism.common.util.UpgradeUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Draggable Mekanism-style upgrade window shown over the machine screen: lists the installed
 * upgrades, describes the selected one, offers an uninstall button and shows which upgrades the
 * machine supports. The install/output slots themselves belong to the menu, which is told where
 * the window sits so it can place them.
 */
public class UpgradeWindow {

    /**
     * The list rows start 1 px inside the frame, and four rows of ROW_H (48 px) fit the 50 px
     * holder, which is why every row loop stops at four.
     */
    private static final int LIST_X = 6, LIST_Y = 18, LIST_W = 66, LIST_H = 50; // upgrade list (shows 4 rows)
    private static final int ROW_W = 58, ROW_H = 12;
    /**
     * The uninstall button (BUTTON_Y 54) sits inside the lower part of this screen, and render
     * sizes the description so it stops above the button.
     */
    private static final int SCREEN_X = 72, SCREEN_Y = 18, SCREEN_W = 59, SCREEN_H = 50; // info screen
    private static final int BUTTON_X = 73, BUTTON_Y = 54, BUTTON_W = 56, BUTTON_H = 12;
    /**
     * The supported grid starts 56 px in and steps 12 px per icon, with PER_ROW icons per row;
     * within 26 px of height, rows at 1 and 13 fit.
     */
    private static final int SUPPORTED_X = 6, SUPPORTED_Y = 68, SUPPORTED_W = 125, SUPPORTED_H = 26;
    private static final int CLOSE_X = 5, CLOSE_Y = 4, CLOSE_SIZE = 12;
    private static final int PER_ROW = 5;
    /**
     * Only a press within the top 16 px of the window starts a drag; a press elsewhere on the body
     * does not.
     */
    private static final int TITLE_BAR_H = 16;

    public static final float WINDOW_Z = 320F;
    private static final float ITEM_LIFT = 10F;

    /** Last drag position, so a reopened window returns to where it was left. */
    private static int posX = MachineMenu.DEFAULT_WINDOW_X, posY = MachineMenu.DEFAULT_WINDOW_Y;

    private final MachineScreen screen;
    private final MachineMenu menu;
    /**
     * Cleared at the start of each render once its count drops to zero, so a stale choice lasts at
     * most until the next frame.
     */
    private @Nullable Upgrade selected;
    private boolean dragging;
    /**
     * Distance from the cursor to the window's top-left at the moment of the press, kept so the
     * window does not jump to put its corner under the cursor.
     */
    private double dragOffsetX, dragOffsetY;
    /** Z translation used for upgrade icons and the window's slot items. */
    private static final float ITEM_Z = -140F;

    public UpgradeWindow(MachineScreen screen, MachineMenu menu) {
        this.screen = screen;
        this.menu = menu;
    }

    /** Opens/closes the window; asks the menu to reposition the real slots to match. */
    public void setOpen(boolean open) {
        // Resets the drag so that reopening the window does not leave it following the cursor from
        // an earlier press.
        this.dragging = false;
        this.menu.setUpgradeWindow(open, posX, posY);
    }

    /**
     * Absolute position is the GUI origin plus the stored offset, so the window keeps its place
     * relative to the machine screen when that screen moves.
     */
    private int left() {
        return screen.getGuiLeft() + posX;
    }

    private int top() {
        return screen.getGuiTop() + posY;
    }

    // ---- dragging (title bar only) ----

    public boolean isDragging() {
        return dragging;
    }

    public void stopDragging() {
        dragging = false;
    }

    public void drag(double mouseX, double mouseY) {
        // The wanted left edge is clamped to [0, width - WINDOW_W]; for example, a cursor at x 5
        // with a drag offset of 20 gives -15, which becomes 0. If the screen is narrower than the
        // window, min yields a negative value and max raises it to 0.
        int wantLeft = (int) Math.max(0, Math.min(screen.width - MachineMenu.WINDOW_W, mouseX - dragOffsetX));
        int wantTop = (int) Math.max(0, Math.min(screen.height - MachineMenu.WINDOW_H, mouseY - dragOffsetY));
        // Stored relative to the GUI origin, matching what left() and top() add back.
        posX = wantLeft - screen.getGuiLeft();
        posY = wantTop - screen.getGuiTop();
        this.menu.setUpgradeWindow(true, posX, posY); // re-place the real slots with the panel
    }

    public Rect2i area() {
        return new Rect2i(left(), top(), MachineMenu.WINDOW_W, MachineMenu.WINDOW_H);
    }

    /** True when the cursor is over the window. */
    public boolean contains(double mouseX, double mouseY) {
        return area().contains((int) mouseX, (int) mouseY);
    }

    /** Hit test against a rectangle, inclusive at the top-left and exclusive at the bottom-right. */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // For example, x 10 and w 12 accept 10 <= mx < 22, so neighbouring 12 px rows never both
        // match.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    // ---- upgrades ----

    private List<Upgrade> installedUpgrades() {
        // The list follows Upgrade.values() order, so row index i means the same upgrade in
        // render, renderTooltips and mouseClicked.
        List<Upgrade> installed = new ArrayList<>();
        for (Upgrade type : Upgrade.values()) {
            if (menu.getUpgradeCount(type) > 0) installed.add(type);
        }
        return installed;
    }

    // ---- rendering (absolute coordinates) ----

    public void render(GuiGraphics g, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int left = left();
        int top = top();
        List<Upgrade> installed = installedUpgrades();
        if (selected != null && !installed.contains(selected)) selected = null;
        Component title = Component.translatable("gui.mekanism.upgrades");

        // --- window backdrop (nine-slice) + title + close button ---
        MekanismGuiTextures.nineSlice(g, MekanismGuiTextures.BASE, left, top, MachineMenu.WINDOW_W, MachineMenu.WINDOW_H, 4, 256, 256);
        // Centred by halving the spare width after the title's pixel width.
        g.drawString(font, title, left + (MachineMenu.WINDOW_W - font.width(title)) / 2, top + 5, 0xFF404040, false);
        if (inside(mouseX, mouseY, left + CLOSE_X, top + CLOSE_Y, CLOSE_SIZE, CLOSE_SIZE)) {
            g.fill(left + CLOSE_X, top + CLOSE_Y, left + CLOSE_X + CLOSE_SIZE, top + CLOSE_Y + CLOSE_SIZE, 0x40FFFFFF);
        }
        g.blit(MekanismGuiTextures.CLOSE, left + CLOSE_X, top + CLOSE_Y, 0, 0, CLOSE_SIZE, CLOSE_SIZE, CLOSE_SIZE, CLOSE_SIZE);

        // --- upgrade list (1px-frame element holder + 6px-wide scroll strip) ---
        MekanismGuiTextures.nineSlice(g, MekanismGuiTextures.ELEMENT_HOLDER, left + LIST_X, top + LIST_Y, LIST_W, LIST_H, 1, 256, 256);
        // The strip lies along the holder's right edge, with barH = 46. The caps go 1 px above and
        // below, and the middle is stretched between them. The knob is drawn at a fixed spot.
        int barX = left + LIST_X + LIST_W - 6, barY = top + LIST_Y + 2, barH = LIST_H - 4;
        g.blit(MekanismGuiTextures.SCROLL_LIST, barX - 1, barY - 1, 0, 0, 6, 1, 6, 6);
        // This blit overload stretches one 6x1 texel row to 6 by barH on screen.
        g.blit(MekanismGuiTextures.SCROLL_LIST, barX - 1, barY, 6, barH, 0, 1, 6, 1, 6, 6);
        g.blit(MekanismGuiTextures.SCROLL_LIST, barX - 1, barY + barH, 0, 0, 6, 1, 6, 6);
        g.blit(MekanismGuiTextures.SCROLL_LIST, barX, barY, 0, 2, 4, 4, 6, 6); // knob
        for (int i = 0; i < installed.size() && i < 4; i++) {
            Upgrade type = installed.get(i);
            int rx = left + LIST_X + 1, ry = top + LIST_Y + 1 + i * ROW_H;
            // Frame 2 is selected, 1 is hovered and 0 is plain. The texture stacks three 12 px
            // frames (36 px tall), chosen by v = frame * ROW_H.
            int frame = type == selected ? 2 : inside(mouseX, mouseY, rx, ry, ROW_W, ROW_H) ? 1 : 0;
            int[] color = type.getColor().getRgbCode();
            // Tints the frame with the upgrade's RGB code scaled to 0..1; the tint is reset before
            // the icon so the icon and text draw untinted.
            g.setColor(color[0] / 255F, color[1] / 255F, color[2] / 255F, 1F);
            g.blit(MekanismGuiTextures.UPGRADE_SELECTION, rx, ry, 0, frame * ROW_H, ROW_W, ROW_H, ROW_W, ROW_H * 3);
            g.setColor(1F, 1F, 1F, 1F);
            renderItem(g, UpgradeUtils.getStack(type), rx + 2, ry + 2, 0.5F);
            // Text starts 13 px into the row and is capped at 44 px, ending at 57 within the 58 px
            // row.
            drawFitted(g, font, Component.translatable(type.getTranslationKey()), rx + 13, ry + 2, 0xFF404040, 44, 1F);
        }

        // --- info screen (INNER_SCREEN) — description for the selected upgrade ---
        MekanismGuiTextures.nineSlice(g, MekanismGuiTextures.INNER_SCREEN, left + SCREEN_X, top + SCREEN_Y, SCREEN_W, SCREEN_H, 2, 256, 256);
        int tx = left + SCREEN_X + 2, ty = top + SCREEN_Y + 2, textW = SCREEN_W - 4;
        if (selected == null) {
            // With no selection, a hint fills up to four wrapped lines at 0.8 scale.
            drawWrapped(g, font, Component.translatable("gui.mekanism.upgrades.no_selection"), tx, ty, textW, 0.8F, 4);
        } else {
            int count = menu.getUpgradeCount(selected);
            drawFitted(g, font, Component.translatable("gui.mekanism.upgrade", Component.translatable(selected.getTranslationKey())), tx, ty, 0xFF3CFE9A, textW, 0.6F);
            drawFitted(g, font, Component.translatable("gui.mekanism.upgrades.amount", count, MachineBlockEntity.maxUpgrades(selected)), tx, ty + 6, 0xFF3CFE9A, textW, 0.6F);
            int descY = ty + 12;
            if (selected == Upgrade.SPEED || selected == Upgrade.ENERGY) {
                // Multiplier raised to count/max; for example, a multiplier of 10 with 4 of 8
                // installed gives 10^0.5 ≈ 3.16. The double cast matters, since integer 4/8 would
                // be 0 and always show 1.00.
                double effect = Math.pow(MekanismConfig.general.maxUpgradeMultiplier.get(), (double) count / selected.getMax());
                drawFitted(g, font, Component.translatable("gui.mekanism.upgrades.effect", String.format("%.2f", effect)), tx, descY, 0xFF3CFE9A, textW, 0.6F);
                descY += 6;
            }
            // Lines that fit above the button at 6 px each. With ty = top+20, the description
            // starts at top+32, giving 22/6 = 3 lines; with the effect line it starts at top+38,
            // giving 16/6 = 2.
            int descLines = (top + BUTTON_Y - descY) / 6;
            drawWrapped(g, font, selected.getDescription(), tx, descY, textW, 0.6F, descLines);
        }

        // --- uninstall button ---
        boolean buttonEnabled = selected != null;
        boolean buttonHover = buttonEnabled && inside(mouseX, mouseY, left + BUTTON_X, top + BUTTON_Y, BUTTON_W, BUTTON_H);
        // State 0 is normal, 1 is hovered and 2 is disabled; the 200x60 texture stacks three 20 px
        // states chosen by v = state * 20.
        int buttonState = buttonEnabled ? (buttonHover ? 1 : 0) : 2;
        MekanismGuiTextures.nineSlice(g, MekanismGuiTextures.BUTTON_DIGITAL, left + BUTTON_X, top + BUTTON_Y, BUTTON_W, BUTTON_H, 2, 0, buttonState * 20, 200, 20, 200, 60);
        Component buttonText = Component.translatable("gui.mekanism.upgrade.uninstall");
        g.drawString(font, buttonText, left + BUTTON_X + (BUTTON_W - font.width(buttonText)) / 2, top + BUTTON_Y + 2, buttonEnabled ? 0xFF3CFE9A : 0xFF1B613B, false);

        // --- install/output slot frames, install progress, uninstall arrow ---
        g.blit(MekanismGuiTextures.SLOT, left + MachineMenu.INSTALL_SLOT_X, top + MachineMenu.INSTALL_SLOT_Y, 0, 0, 18, 18, 18, 18);
        g.blit(MekanismGuiTextures.SLOT, left + MachineMenu.OUTPUT_SLOT_X, top + MachineMenu.OUTPUT_SLOT_Y, 0, 0, 18, 18, 18, 18); // output row
        // The upgrade overlay icon marks each slot only while no window slot of that kind holds an
        // item.
        if (menu.slots.stream().noneMatch(s -> menu.isUpgradeInstallSlot(s) && s.hasItem()))
            g.blit(MekanismGuiTextures.SLOT_OVERLAY_UPGRADE, left + MachineMenu.INSTALL_SLOT_X, top + MachineMenu.INSTALL_SLOT_Y, 0, 0, 18, 18, 18, 18);
        if (menu.slots.stream().noneMatch(s -> menu.isUpgradeOutputSlot(s) && s.hasItem()))
            g.blit(MekanismGuiTextures.SLOT_OVERLAY_UPGRADE, left + MachineMenu.OUTPUT_SLOT_X, top + MachineMenu.OUTPUT_SLOT_Y, 0, 0, 18, 18, 18, 18);
        g.blit(MekanismGuiTextures.INSTALLING, left + 134, top + 37, 0, 0, 10, 14, 30, 14);
        // Maps progress onto the 14 px gauge as if 20 were full; for example, progress 10 gives 7
        // px, and 0 draws no fill.
        int installHeight = menu.getInstallProgress() * 14 / 20;
        if (installHeight > 0)
            g.blit(MekanismGuiTextures.INSTALLING, left + 134, top + 37, 10, 0, 10, installHeight, 30, 14);
        g.blit(MekanismGuiTextures.UNINSTALLING, left + 134, top + 59, 0, 0, 12, 12, 36, 12);

        // --- supported upgrades screen ---
        int supportedX = left + SUPPORTED_X, supportedY = top + SUPPORTED_Y;
        MekanismGuiTextures.nineSlice(g, MekanismGuiTextures.INNER_SCREEN, supportedX, supportedY, SUPPORTED_W, SUPPORTED_H, 2, 256, 256);
        drawFitted(g, font, Component.translatable("gui.mekanism.upgrades.supported"), supportedX + 3, supportedY + 9, 0xFF3CFE9A, 50, 0.8F);
        Upgrade[] all = Upgrade.values();
        for (int i = 0; i < all.length; i++) {
            // For example, i = 6 gives column 1 and row 1, so the icon sits at +68, +13 from the
            // screen.
            int ix = supportedX + 56 + (i % PER_ROW) * 12, iy = supportedY + 1 + (i / PER_ROW) * 12;
            renderItem(g, UpgradeUtils.getStack(all[i]), ix, iy, 0.75F);
            // The dark veil is drawn at z 30, above the icon, to grey out upgrades the machine
            // block entity does not accept.
            if (!MachineBlockEntity.SUPPORTED_UPGRADES.contains(all[i]))
                g.fill(ix, iy, ix + 12, iy + 12, 30, 0xB0202020);
        }
    }

    public void renderTooltips(GuiGraphics g, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        int left = left(), top = top();
        List<Upgrade> installed = installedUpgrades();
        for (int i = 0; i < installed.size() && i < 4; i++) {
            // Tooltips are checked in order: list rows, then the button, then the grid. The first
            // hit returns, so at most one tooltip shows.
            if (inside(mouseX, mouseY, left + LIST_X + 1, top + LIST_Y + 1 + i * ROW_H, ROW_W, ROW_H)) {
                g.renderTooltip(font, installed.get(i).getDescription(), mouseX, mouseY);
                return;
            }
        }
        if (selected != null && inside(mouseX, mouseY, left + BUTTON_X, top + BUTTON_Y, BUTTON_W, BUTTON_H)) {
            g.renderTooltip(font, Component.translatable("gui.mekanism.upgrade.uninstall.tooltip"), mouseX, mouseY);
            return;
        }
        Upgrade[] all = Upgrade.values();
        for (int i = 0; i < all.length; i++) {
            int ix = left + SUPPORTED_X + 56 + (i % PER_ROW) * 12, iy = top + SUPPORTED_Y + 1 + (i / PER_ROW) * 12;
            if (inside(mouseX, mouseY, ix, iy, 12, 12)) {
                Component name = Component.translatable(all[i].getTranslationKey());
                boolean supported = MachineBlockEntity.SUPPORTED_UPGRADES.contains(all[i]);
                // Two lines: the name in yellow if supported, or wrapped in the not-supported
                // message in red otherwise, followed by the description.
                g.renderComponentTooltip(font, List.of(
                        supported ? name.copy().withStyle(s -> s.withColor(0xFFFF55))
                                : Component.translatable("gui.mekanism.upgrade.not_supported", name).withStyle(s -> s.withColor(0xFF5555)),
                        all[i].getDescription()), mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * Handles a click on the window's controls: close button, list rows, uninstall button and the
     * title bar (starts dragging).
     *
     * @return true when the click was used by the window
     */
    public boolean mouseClicked(double mx, double my, Runnable close) {
        // The close box (y 4 to 16) lies inside the title bar, so it is tested before the drag
        // check below; otherwise clicking it would start a drag.
        int left = left(), top = top();
        if (inside(mx, my, left + CLOSE_X, top + CLOSE_Y, CLOSE_SIZE, CLOSE_SIZE)) {
            playClick();
            close.run();
            return true;
        }
        List<Upgrade> installed = installedUpgrades();
        for (int i = 0; i < installed.size() && i < 4; i++) {
            if (inside(mx, my, left + LIST_X + 1, top + LIST_Y + 1 + i * ROW_H, ROW_W, ROW_H)) {
                selected = installed.get(i);
                playClick();
                return true;
            }
        }
        if (selected != null && inside(mx, my, left + BUTTON_X, top + BUTTON_Y, BUTTON_W, BUTTON_H)) {
            Minecraft mc = Minecraft.getInstance();
            // The id packs the selected upgrade and whether shift is held; the game sends it to
            // the server's menu as a button click for this container.
            mc.gameMode.handleInventoryButtonClick(menu.containerId, MachineMenu.uninstallButtonId(selected, Screen.hasShiftDown()));
            playClick();
            return true;
        }
        if (inside(mx, my, left, top, MachineMenu.WINDOW_W, TITLE_BAR_H)) { // drag by the title bar only
            dragging = true;
            dragOffsetX = mx - left;
            dragOffsetY = my - top;
            return true;
        }
        // Clicks on the backdrop or slot areas are left unused here.
        return false; // not on an interactive part of the window
    }

    private static void playClick() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    private static void renderItem(GuiGraphics g, ItemStack stack, int x, int y, float scale) {
        g.pose().pushPose();
        // The item is drawn at 0,0 after the scale, so it covers 16 * scale px: 8 px in list rows
        // at 0.5, and 12 px in the grid at 0.75, matching its 12 px cells.
        g.pose().translate(x, y, ITEM_Z);
        g.pose().scale(scale, scale, 1F);
        g.renderItem(stack, 0, 0);
        g.pose().popPose();
    }

    /** Draws the items and hover highlight of the active slots that belong to the window. */
    public void renderSlotItems(GuiGraphics g, int mouseX, int mouseY) {
        Font font = Minecraft.getInstance().font;
        for (Slot slot : this.menu.slots) {
            // Only active window slots are drawn here; their x/y are the positions the menu
            // assigned through setUpgradeWindow.
            if (!this.menu.isWindowSlot(slot) || !slot.isActive()) continue;
            int sx = this.screen.getGuiLeft() + slot.x, sy = this.screen.getGuiTop() + slot.y;
            if (slot.hasItem()) {
                g.pose().pushPose();
                g.pose().translate(0, 0, ITEM_Z);
                g.renderItem(slot.getItem(), sx, sy);
                g.renderItemDecorations(font, slot.getItem(), sx, sy);
                g.pose().popPose();
            }
            // Hover uses the 16x16 item area at the slot's absolute position.
            if (inside(mouseX, mouseY, sx, sy, 16, 16))
                AbstractContainerScreen.renderSlotHighlight(g, sx, sy, 0);
        }
    }

    private static void drawFitted(GuiGraphics g, Font font, Component text, int x, int y, int color, int maxWidth, float scale) {
        int width = font.width(text);
        // Shrinks only when needed: width 100 at 0.6 is 60 px, which is over a 55 px limit, so s =
        // 55/100 = 0.55; narrower text keeps the given scale.
        float s = width * scale > maxWidth ? (float) maxWidth / width : scale;
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(s, s, 1F);
        g.drawString(font, text, 0, 0, color, false);
        g.pose().popPose();
    }

    private static void drawWrapped(GuiGraphics g, Font font, Component text, int x, int y, int maxWidth, float scale, int maxLines) {
        // The wrap width is divided by scale because the text is scaled afterwards; for example,
        // 55 px at 0.6 allows about 91 unscaled px per line.
        List<FormattedCharSequence> lines = font.split(text, (int) (maxWidth / scale));
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1F);
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            // Lines are 10 unscaled px apart, which is 6 px on screen at 0.6 scale, matching the 6
            // px steps used in render.
            g.drawString(font, lines.get(i), 0, i * 10, 0xFF3CFE9A, false);
        }
        g.pose().popPose();
    }

}
