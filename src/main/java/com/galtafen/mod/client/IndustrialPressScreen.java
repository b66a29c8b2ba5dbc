/*
 * Draws and handles the machine screen for a press whose menu lists its slots in a fixed order:
 * input slots, output slots, an energy slot, then the player inventory. init lays those slots out
 * on the 232x232 panel. Each frame, renderBg clears the shared popup, then draws the frame, slots,
 * buttons, the animated press window, the LCD status line, the power bar and the sort button, and
 * queues at most one hover tip per hovered area through tip(). renderTitles then draws the queued
 * popup over the labels. clickExtra handles left clicks on the sort button.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.RedstoneMode;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Industrial press, drawn as a ram driving down onto the workpiece.
 *
 * <p>Geometry (232x232): feed and output grids down each side, the 84x66 press window
 * between them, an LCD status line below it, then the power bar, the auto-sort button
 * and the player inventory. The ram descends with an ease-in-out and squashes the
 * workpiece over the final part of the stroke.
 */
public class IndustrialPressScreen extends MachineScreen {

    // Layout.
    private static final int W = 232;
    private static final int H = 232;
    /**
     * Header band height, used for both the panel body and its stripe.
     */
    private static final int HEADER = 26;
    // Palette.
    private static final int CHROME = 0xFFB8BEC4;
    private static final int CHROME_LIGHT = 0xFFE2E6EA;
    private static final int CHROME_DARK = 0xFF7E858C;
    private static final int STEEL = 0xFF868D94;
    private static final int MUTED = 0xFF9AA0A8;
    private static final int LCD = 0xFF0C1610;
    private static final int LCD_GREEN = 0xFF5CFF7A;
    private static final int LCD_DIM = 0xFF2F6B3D;
    private static final int AMBER = 0xFFE8A93A;
    private static final int RED = 0xFFE05050;

    // Slot frames + layout pieces.
    private static final int IN_X = 14;
    private static final int OUT_X = 164;
    private static final int GRID_Y = 41;
    private static final int WIN_X = 74, WIN_Y = 30, WIN_W = 84, WIN_H = 66;
    private static final int LCD_X = 74, LCD_Y = 99, LCD_W = 84, LCD_H = 12;
    private static final int CHARGE_X = 14, CHARGE_Y = 118;
    private static final int POWER_X = 35, POWER_Y = 120, POWER_W = 123, POWER_H = 12;
    private static final int SORT_X = 163, SORT_Y = 117, SORT_W = 55, SORT_H = 18;
    private static final int INV_X = 35, INV_Y = 152;
    private static final int BUTTON = 20;
    private static final int UPGRADE_X = 182, REDSTONE_X = 206, BUTTON_Y = 2;
    /**
     * Side length of an unsquashed workpiece in the press window, in px.
     */
    private static final int ITEM = 12;

    /** Workpiece height once fully pressed. */
    private static final int ITEM_FLAT = 5;
    /** Height of the ram head, including its die. */
    private static final int RAM_H = 7;
    /** Fraction of a cycle spent descending; the rest squashes the workpiece. */
    private static final float CONTACT = 0.7F;
    /** How fast the drawn ram may rise back, in px/s. */
    private static final float RETURN_SPEED = 70F;

    /**
     * Holds this frame's hover tips. renderBg clears it and fills it, and renderTitles draws it.
     */
    private final SlidePopup popup = new SlidePopup(new SlidePopup.Style(0xF01A1D22, 0xFFD9772B, 0xFFE8EAEC));

    /** Ram travel actually drawn, in px below its rest position. */
    private float shownDrop = Float.NaN;
    /**
     * Time of the last drawPress call, in ms. The first frame gets a huge gap, which the 0.1 s
     * clamp absorbs, and shownDrop is still NaN then.
     */
    private long lastFrame;

    public IndustrialPressScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Set before init runs, so the base screen centres leftPos and topPos on a 232x232 panel.
        this.imageWidth = W;
        this.imageHeight = H;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        // Slot indices are assumed to follow menu order. Slots between the outputs and the energy
        // slot match no branch and keep their menu positions.
        int in = menu.inputCount();
        int out = menu.outputCount();
        int firstInv = menu.energySlotIndex() + 1;
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (i < in) {
                // Three columns 18 px apart. Input 4, for example, lands at x 14+18 = 32 and y
                // 41+18 = 59.
                slot.x = IN_X + (i % 3) * 18;
                slot.y = GRID_Y + (i / 3) * 18;
            } else if (i < in + out) {
                slot.x = OUT_X + ((i - in) % 3) * 18;
                slot.y = GRID_Y + ((i - in) / 3) * 18;
            } else if (i == menu.energySlotIndex()) {
                slot.x = CHARGE_X;
                slot.y = CHARGE_Y;
            } else if (i >= firstInv) {
                int n = i - firstInv;
                slot.x = INV_X + (n % 9) * 18;
                // The first 27 inventory slots fill three rows. The hotbar sits 58 px below the
                // first row, so slot n = 30 lands at x 35+3*18 = 89 and y 210.
                slot.y = n < 27 ? INV_Y + (n / 9) * 18 : INV_Y + 58;
            }
        }
    }

    @Override protected Rect2i tabArea() { return new Rect2i(leftPos + UPGRADE_X, topPos + BUTTON_Y, BUTTON, BUTTON); }
    @Override protected Rect2i redstoneTabArea() { return new Rect2i(leftPos + REDSTONE_X, topPos + BUTTON_Y, BUTTON, BUTTON); }

    /**
     * Same rectangle as energyArea, but in screen coordinates. energyArea is panel-relative.
     */
    @Override protected Rect2i energyTabArea() { return new Rect2i(leftPos + POWER_X, topPos + POWER_Y, POWER_W, POWER_H); }
    @Override protected Rect2i energyArea() { return new Rect2i(POWER_X, POWER_Y, POWER_W, POWER_H); }

    /**
     * Panel-relative, like the other areas that omit leftPos and topPos.
     */
    @Override public Rect2i progressArea() { return new Rect2i(WIN_X, WIN_Y, WIN_W, WIN_H); }

    // ---- Background -----------------------------------------------------

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Clears first, so only tips queued during this pass can be drawn by renderTitles.
        popup.clear();
        int mx = mouseX - leftPos;
        int my = mouseY - topPos;
        // While overWindow reports the pointer as covered, every hover highlight and tip below is
        // suppressed.
        boolean open = !overWindow(mouseX, mouseY);

        g.pose().pushPose();
        // From here on, drawing and the mx and my values are panel-relative. The translate must be
        // popped at the end, or later screen drawing would be offset.
        g.pose().translate(leftPos, topPos, 0);
        body(g);
        g.drawString(font, Component.translatable("gui.galtafen.press.feed"), IN_X - 1, GRID_Y - 11, 0xFF2A2F35, false);
        Component outLabel = Component.translatable("gui.galtafen.press.output");
        // Right-aligned to the output grid's right edge at OUT_X+53, where three 18 px columns
        // end.
        g.drawString(font, outLabel, OUT_X + 53 - font.width(outLabel), GRID_Y - 11, 0xFF2A2F35, false);

        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (menu.isWindowSlot(slot)) {
                continue;
            }
            // Frame tint by slot role: input, output, energy, or player inventory.
            int c = i < menu.inputCount() ? 0xFF1E2A36
                    : i < menu.inputCount() + menu.outputCount() ? 0xFF33261A
                    : i == menu.energySlotIndex() ? 0xFF2E2914 : 0xFF23272C;
            MachineTheme.slotFrame(g, slot.x - 1, slot.y - 1, c);
        }
        if (!menu.getSlot(menu.energySlotIndex()).hasItem()) {
            // The bolt marks the empty charge slot and is hidden once an item sits there.
            bolt(g, CHARGE_X + 5, CHARGE_Y + 3);
        }
        drawButtons(g, mx, my, open);
        drawPress(g, partialTick, mx, my, open);
        drawLcd(g, mx, my, open);
        drawPower(g, mx, my, open);
        drawSort(g, mx, my, open);
        // Hints only cover empty slots. Inventory slots fall through every branch and leave hint
        // null, so they show none.
        if (open && hoveredSlot != null && !hoveredSlot.hasItem()) {
            int i = menu.slots.indexOf(hoveredSlot);
            Component hint = null;
            if (i < menu.inputCount()) {
                hint = Component.translatable("gui.galtafen.press.input");
            } else if (i < menu.inputCount() + menu.outputCount()) {
                hint = Component.translatable("gui.galtafen.press.output");
            } else if (i == menu.energySlotIndex()) {
                hint = Component.translatable("gui.galtafen.vaf.charge");
            }
            if (hint != null) {
                tip(hoveredSlot.x - 1, hoveredSlot.y - 1, 18, 18, MUTED, hint);
            }
        }
        g.pose().popPose();
    }

    @Override
    protected void renderTitles(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, 9, 0xFFE8EAEC, false);
        g.drawString(font, playerInventoryTitle, INV_X, 142, 0xFF2A2F35, false);
        // Draws the tips queued in renderBg. It has to run after that pass in the same frame,
        // because renderBg starts by clearing them.
        popup.render(g, font, leftPos, topPos, 28, 228);
    }

    /**
     * Empty body, so nothing is drawn through this hook. Hover text on this screen goes through
     * tip() instead.
     */
    @Override
    protected void renderInfoTooltip(GuiGraphics g, int mouseX, int mouseY) {}

    // ---- Chrome ---------------------------------------------------------

    /** Frame, header stripe and divider lines. */
    private void body(GuiGraphics g) {
        MachineTheme.body(g, W, H, HEADER);
        // Header ruling sits clear of the title it runs under.
        MachineTheme.stripe(g, titleLabelX + font.width(title) + 8, 176, HEADER);

        // Cool hairline under each side strip, warm on the output side.
        g.fill(IN_X - 1, GRID_Y + 54, IN_X - 1 + 54, GRID_Y + 55, 0xFF5A86B0);
        // Both hairlines sit at y 95, just under three 18 px rows of slot frames that start at
        // GRID_Y-1. They are 54 px wide, three columns.
        g.fill(OUT_X - 1, GRID_Y + 54, OUT_X - 1 + 54, GRID_Y + 55, 0xFFD9772B);
        // Divider above the inventory.
        g.fill(INV_X - 1, INV_Y - 13, INV_X - 1 + 162, INV_Y - 12, 0xFF9EA4AA);
    }

    // ---- Controls -------------------------------------------------------

    private void drawButtons(GuiGraphics g, int mx, int my, boolean open) {
        MachineTheme.button(g, UPGRADE_X, BUTTON_Y, BUTTON, BUTTON, open && inside(mx, my, UPGRADE_X, BUTTON_Y, BUTTON, BUTTON));
        g.blit(MekanismGuiTextures.UPGRADE_TAB, UPGRADE_X + 1, BUTTON_Y + 1, 0, 0, 18, 18, 18, 18);

        MachineTheme.button(g, REDSTONE_X, BUTTON_Y, BUTTON, BUTTON, open && inside(mx, my, REDSTONE_X, BUTTON_Y, BUTTON, BUTTON));
        RedstoneMode mode = menu.getRedstoneMode();
        // STOPPED has no texture here. Any mode other than STOPPED, HIGH or LOW uses the disabled
        // texture.
        if (mode == RedstoneMode.STOPPED) {
            // Drawn by hand: a red square on a dark plate.
            g.fill(REDSTONE_X + 4, BUTTON_Y + 4, REDSTONE_X + 16, BUTTON_Y + 16, 0xFF2B2B2B);
            g.fill(REDSTONE_X + 6, BUTTON_Y + 6, REDSTONE_X + 14, BUTTON_Y + 14, 0xFFE03030);
        } else {
            ResourceLocation indicator = switch (mode) {
                case HIGH -> MekanismGuiTextures.REDSTONE_HIGH;
                case LOW -> MekanismGuiTextures.REDSTONE_LOW;
                default -> MekanismGuiTextures.REDSTONE_DISABLED;
            };
            g.blit(indicator, REDSTONE_X + 1, BUTTON_Y + 1, 0, 0, 18, 18, 18, 18);
        }
        if (!open) {
            return;
        }
        // The two buttons span x 182-202 and 206-226, so at most one tip is queued.
        if (inside(mx, my, UPGRADE_X, BUTTON_Y, BUTTON, BUTTON)) {
            tip(UPGRADE_X, BUTTON_Y, BUTTON, BUTTON, 0xFFD9772B, Component.translatable("gui.mekanism.upgrades"));
        } else if (inside(mx, my, REDSTONE_X, BUTTON_Y, BUTTON, BUTTON)) {
            tip(REDSTONE_X, BUTTON_Y, BUTTON, BUTTON, 0xFFD9772B, Component.translatable(MekanismGuiTextures.redstoneKey(mode)));
        }
    }

    // ---- Press ----------------------------------------------------------

    private float progress(float partialTick) {
        int max = menu.getMaxProgress();
        if (max <= 0) {
            return 0F;
        }
        // Partial ticks are added only while the machine is active, so a paused bar does not creep
        // between ticks. With max 200, progress 100 and partialTick 0.5, the result is 100.5/200 =
        // 0.5025.
        float t = menu.getProgress() + (menu.getBlockEntity().isActive() ? partialTick : 0F);
        return Mth.clamp(t / max, 0F, 1F);
    }

    private void drawPress(GuiGraphics g, float partialTick, int mx, int my, boolean open) {
        MachineTheme.recess(g, WIN_X, WIN_Y, WIN_W, WIN_H);
        // Inner window with x0 = 75, y0 = 31, w = 82, h = 64. That gives cx = 116, crownBot = 42,
        // bedTop = 87 and dieTop = 82.
        int x0 = WIN_X + 1, y0 = WIN_Y + 1, w = WIN_W - 2, h = WIN_H - 2;
        int cx = x0 + w / 2;
        int crownTop = y0 + 2, crownBot = y0 + 11;
        int bedTop = y0 + h - 8, bedBot = y0 + h;
        int dieTop = bedTop - 5;

        // Dark backdrop.
        g.fill(x0, y0, x0 + w, y0 + h, 0xFF111418);
        // Hydraulic column.
        for (int y = crownBot + 2; y < dieTop; y += 2) {
            for (int x = x0 + 16; x < x0 + w - 16; x += 2) {
                g.fill(x, y, x + 1, y + 1, 0xFF1D2228);
            }
        }
        // Guide rails, sat just inside the machine walls.
        chrome(g, x0 + 10, crownBot, 4, bedTop - crownBot);
        // Rails at x 85 and x 143 are mirrored: 10 px in from the left, and 14 px in from the
        // right minus their 4 px width.
        chrome(g, x0 + w - 14, crownBot, 4, bedTop - crownBot);
        // Crown + hazard band across its face.
        g.fill(x0 + 6, crownTop, x0 + w - 6, crownBot, 0xFF3A4047);
        g.fill(x0 + 6, crownTop, x0 + w - 6, crownTop + 1, 0xFF4E555D);
        MachineTheme.hazard(g, x0 + 8, crownTop + 3, w - 16, 4);
        // Bed + die recess.
        g.fill(x0 + 6, bedTop, x0 + w - 6, bedBot, 0xFFC4C9CE);
        g.fill(x0 + 6, bedTop, x0 + w - 6, bedTop + 1, 0xFFDDE1E4);
        g.fill(x0 + 6, bedTop + 3, x0 + w - 6, bedTop + 5, 0xFFD9772B);
        g.fill(x0 + 20, dieTop + 2, x0 + w - 20, bedTop, STEEL);
        g.fill(x0 + 20, dieTop + 2, x0 + w - 20, dieTop + 3, 0xFFA3A9AF);
        // This die face spans x 106-126, the same width as the ram's die at the bottom of the
        // head.
        g.fill(x0 + 31, dieTop, x0 + w - 31, dieTop + 2, CHROME);

        float p = progress(partialTick);
        // Smoothstep descent over the first CONTACT of the cycle; after that the
        // workpiece squashes flatter and wider.
        float fall = Mth.clamp(p / CONTACT, 0F, 1F);
        fall = fall * fall * (3F - 2F * fall);
        // Over the last 30% of the cycle, squash goes from 0 to 1. Height s goes from 12 to 5 px
        // and width w2 from 12 to 15 px.
        float squash = p > CONTACT ? (p - CONTACT) / (1F - CONTACT) : 0F;
        float s = Mth.lerp(squash, ITEM, ITEM_FLAT);
        float w2 = Mth.lerp(squash, ITEM, ITEM_FLAT * 3F);

        // Travel is measured from just under the crown; at full descent the ram sits
        // on top of an unsquashed workpiece, then follows it down as it flattens.
        int top = crownBot + 1;
        int contactTop = dieTop - ITEM - RAM_H;
        // Here top = 43 and contactTop = 82-12-7 = 63, so the ram travels up to 20 px.
        float travel = Mth.lerp(fall, 0F, contactTop - top);
        // Adding the height lost to squashing keeps the ram on the workpiece. At p = 0.7 the
        // target is 20 and ramTop is 63, so ramBot is 70, the top of a 12 px item. At p = 1 the
        // target is 27 and ramBot is 77, which equals 82-5.
        float target = travel + (12F - s);
        long now = Util.getMillis();
        // Capped at 0.1 s, so after a stall the ram rises at most 7 px in one frame.
        float dt = Math.min(0.1F, (now - lastFrame) / 1000F);
        lastFrame = now;
        // The drawn ram follows the target immediately downward, but rises back
        // toward it at no more than RETURN_SPEED px/s.
        shownDrop = Float.isNaN(shownDrop) || target >= shownDrop
                ? target : Math.max(target, shownDrop - dt * RETURN_SPEED);
        int ramTop = Math.round(crownBot + 1 + shownDrop);

        // The workpiece is drawn only while the ram is clear of it.
        ItemStack workpiece = menu.getBlockEntity().getRenderStack();
        int ramBot = ramTop + RAM_H;
        // Allows one pixel of overlap after rounding. At p = 0.85, s is 8.5 and ramTop rounds to
        // 67, so ramBot 74 is within 74+1 and the item stays drawn. While the ram is still rising
        // after a cycle ends, a fresh item stays hidden until the ram clears it.
        if (!workpiece.isEmpty() && ramBot <= Math.round(dieTop - s) + 1) {
            g.pose().pushPose();
            g.pose().translate(cx - w2 / 2F, dieTop - s, 0);
            // The item model renders at 16x16. Scaling to w2 by s, after translating to its
            // top-left corner, keeps it centred on cx with its base on dieTop.
            g.pose().scale(w2 / 16F, s / 16F, 1F);
            g.renderItem(workpiece, 0, 0);
            g.pose().popPose();
        }

        // Plunger rod and ram head.
        g.fill(cx - 3, crownBot, cx + 3, ramTop, CHROME);
        g.fill(cx - 2, crownBot, cx - 1, ramTop, CHROME_LIGHT);
        g.fill(cx + 2, crownBot, cx + 3, ramTop, CHROME_DARK);
        g.fill(x0 + 8, ramTop, x0 + w - 8, ramTop + 5, 0xFF3A4047);
        g.fill(x0 + 8, ramTop, x0 + w - 8, ramTop + 1, 0xFF4E555D);
        g.fill(x0 + 7, ramTop + 2, x0 + w - 7, ramTop + 3, 0xFFD9772B);
        // The 7 px head is built from 5 px of body and a 2 px die, which matches RAM_H in the
        // contact calculation.
        g.fill(x0 + 31, ramTop + 5, x0 + w - 31, ramTop + 7, CHROME);

        // Padlock while the recipe is locked behind research.
        if (menu.isLocked()) {
            drawLock(g, x0 + 3, y0 + 14);
        }

        if (open && inside(mx, my, WIN_X, WIN_Y, WIN_W, WIN_H)) {
            if (menu.isLocked()) {
                Research lock = menu.getLockingResearch();
                tip(WIN_X, WIN_Y, WIN_W, WIN_H, RED, lock != null
                        ? Component.translatable("gui.galtafen.requires_research", Component.translatable(lock.nameKey()))
                        : Component.translatable("gui.galtafen.locked_recipe"));
            } else if (menu.getMaxProgress() > 0) {
                // This percentage uses the interpolated p, so it can differ slightly from the
                // LCD's tick-based figure.
                tip(WIN_X, WIN_Y, WIN_W, WIN_H, 0xFFD9772B, Component.translatable("gui.galtafen.press.stroke", Math.round(p * 100F)));
            }
        }
    }

    // ---- LCD ------------------------------------------------------------

    private void drawLcd(GuiGraphics g, int mx, int my, boolean open) {
        MachineTheme.recess(g, LCD_X, LCD_Y, LCD_W, LCD_H);
        int x0 = LCD_X + 1, y0 = LCD_Y + 1, w = LCD_W - 2, h = LCD_H - 2;
        g.fill(x0, y0, x0 + w, y0 + h, LCD);

        int batch = menu.getBatchSize();
        boolean running = menu.getBlockEntity().isActive();
        String key;
        int color;
        // Precedence is locked, then running (batch above zero while active), then no_energy
        // (batch above zero while inactive), then idle.
        if (menu.isLocked()) {
            key = "locked";
            color = RED;
        } else if (batch > 0 && running) {
            key = "running";
            color = LCD_GREEN;
        } else if (batch > 0) {
            key = "no_energy";
            color = AMBER;
        } else {
            key = "idle";
            color = LCD_DIM;
        }
        // The batch size is passed as a format argument to every state's text.
        Component line = Component.translatable("gui.galtafen.press.lcd." + key, batch);
        g.drawString(font, line, x0 + 3, y0 + 1, color, false);

        // Progress on the right, clear of the text.
        int max = menu.getMaxProgress();
        if (max > 0 && batch > 0) {
            // Uses the raw tick progress, clamped to 0..max. Progress 90 of 200 shows as 45%.
            String pct = Math.round(100F * Mth.clamp(menu.getProgress(), 0, max) / max) + "%";
            // The percentage is shown only if it fits beside the text with 4 px to spare, within
            // 76 px. A 60 px line plus an 18 px percentage needs 82, so the percentage is dropped.
            if (font.width(line) + font.width(pct) + 4 <= w - 6) {
                g.drawString(font, pct, x0 + w - 3 - font.width(pct), y0 + 1, LCD_DIM, false);
            }
        }

        if (open && inside(mx, my, LCD_X, LCD_Y, LCD_W, LCD_H)) {
            // Dim green would be hard to read as a popup accent, so idle tips use MUTED instead.
            tip(LCD_X, LCD_Y, LCD_W, LCD_H, color == LCD_DIM ? MUTED : color, line,
                    Component.translatable("gui.galtafen.usage", EnergyDisplay.format(menu.getUsagePerTick())));
        }
    }

    // ---- Power ----------------------------------------------------------

    private void drawPower(GuiGraphics g, int mx, int my, boolean open) {
        MachineTheme.recess(g, POWER_X, POWER_Y, POWER_W, POWER_H);
        // The floor of 1 avoids division by zero when capacity is 0.
        int capacity = Math.max(1, menu.getCapacity());
        // The product is computed in long so it cannot overflow int. With 5000 energy of 20000
        // capacity, fill is 121*5000/20000 = 30 px.
        int fill = (int) ((long) (POWER_W - 2) * menu.getEnergy() / capacity);

        g.fill(POWER_X + 1, POWER_Y + 1, POWER_X + POWER_W - 1, POWER_Y + POWER_H - 1, 0xFF111418);
        g.fill(POWER_X + 1, POWER_Y + 1, POWER_X + 1 + fill, POWER_Y + POWER_H - 1, 0xFFD8A12A);
        g.fill(POWER_X + 1, POWER_Y + 1, POWER_X + 1 + fill, POWER_Y + 3, 0xFFF2CF6A);
        g.fill(POWER_X + 1, POWER_Y + POWER_H - 3, POWER_X + 1 + fill, POWER_Y + POWER_H - 1, 0xFFB07F1C);
        // Tick marks + a taller centre line.
        for (int i = 1; i < 10; i++) {
            // Nine marks at tenths of the 121 px inner width. The middle one, i = 5, sits at 36+60
            // = 96 and is 6 px tall, against 4 px for the others.
            int tx = POWER_X + 1 + ((POWER_W - 2) * i) / 10;
            // The alpha of 0xA0 keeps the marks semi-transparent over both the filled and the
            // empty bar.
            g.fill(tx, POWER_Y + POWER_H - (i == 5 ? 6 : 4), tx + 1, POWER_Y + POWER_H - 1, 0xA0101114);
        }

        if (open && inside(mx, my, POWER_X, POWER_Y, POWER_W, POWER_H)) {
            tip(POWER_X, POWER_Y, POWER_W, POWER_H, 0xFFD8A12A,
                    Component.translatable("gui.galtafen.energy", EnergyDisplay.format(menu.getEnergy()), EnergyDisplay.format(menu.getCapacity())),
                    Component.translatable("gui.galtafen.usage", EnergyDisplay.format(menu.getUsagePerTick())),
                    Component.translatable("gui.galtafen.toggle_unit"));
        }
    }

    // ---- Sort button ----------------------------------------------------

    private void drawSort(GuiGraphics g, int mx, int my, boolean open) {
        boolean on = menu.isAutoSort();
        boolean hovered = open && inside(mx, my, SORT_X, SORT_Y, SORT_W, SORT_H);
        int x0 = SORT_X, y0 = SORT_Y;

        // Proud button with a bright top bevel.
        g.fill(x0, y0, x0 + SORT_W, y0 + SORT_H, 0xFF3A4047);
        g.fill(x0 + 1, y0 + 1, x0 + SORT_W - 1, y0 + SORT_H - 1, hovered ? 0xFF4E555D : 0xFF30353B);
        g.fill(x0 + 1, y0 + 1, x0 + SORT_W - 1, y0 + 2, hovered ? 0xFF6A7178 : 0xFF4E555D);
        // Status strip, lit green while auto-sort is on.
        g.fill(x0 + 5, y0 + SORT_H - 5, x0 + SORT_W - 5, y0 + SORT_H - 2, 0xFF111418);
        g.fill(x0 + 6, y0 + SORT_H - 4, x0 + SORT_W - 6, y0 + SORT_H - 3, on ? LCD_GREEN : 0xFF2A3A2E);

        Component label = Component.translatable("gui.galtafen.vaf.auto_sort");
        g.drawString(font, label, x0 + (SORT_W - font.width(label)) / 2, y0 + 3, on ? 0xFFE8EAEC : MUTED, false);

        if (hovered) {
            tip(x0, y0, SORT_W, SORT_H, on ? LCD_GREEN : 0xFFD9772B,
                    Component.translatable(on ? "gui.galtafen.vaf.auto_sort.on" : "gui.galtafen.vaf.auto_sort.off"),
                    Component.translatable("gui.galtafen.vaf.auto_sort.tip"));
        }
    }

    @Override
    protected boolean clickExtra(double mouseX, double mouseY, int button) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        // Only a left click counts. The check uses panel-relative coordinates, the same as
        // drawSort.
        if (button == 0 && inside(mx, my, SORT_X, SORT_Y, SORT_W, SORT_H)) {
            // The sound plays on the client only. The toggle itself is sent as a menu button
            // click, and the return value true consumes the click.
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            // Button id 104 toggles auto-sort on the server side.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, MachineMenu.AUTO_SORT_BUTTON);
            return true;
        }
        return false;
    }

    // ---- Helpers --------------------------------------------------------

    private void tip(int x, int y, int w, int h, int accent, Component... lines) {
        List<SlidePopup.Line> rows = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            // The first line is drawn bright and the rest muted.
            rows.add(new SlidePopup.Line(lines[i].getString(), i == 0 ? 0xFFE8EAEC : MUTED));
        }
        // The tip opens toward the panel's wider side. Rectangles whose centre is left of x 116
        // open to the right, at x+w+3. The power bar centre at 96 opens right at 161, and the sort
        // button centre at 190 opens left at 160.
        boolean right = x + w / 2 < W / 2;
        popup.show("", rows, right ? x + w + 3 : x - 3, y, right, accent);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open on both axes, so the right and bottom edges fall outside. Taking doubles lets
        // click coordinates be tested directly.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** A polished bar: chrome body, lit left edge, dark right edge. */
    private static void chrome(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, CHROME);
        // The lit line sits one pixel in from the left edge, and the dark line is the last column.
        g.fill(x + 1, y, x + 2, y + h, CHROME_LIGHT);
        g.fill(x + w - 1, y, x + w, y + h, CHROME_DARK);
    }

    /**
     * An 8x8 lightning glyph built from eight row fills, drawn at (19,121) inside the charge slot.
     */
    private static void bolt(GuiGraphics g, int x, int y) {
        int c = 0xFF6A5A2A;
        g.fill(x + 4, y, x + 7, y + 1, c);
        g.fill(x + 3, y + 1, x + 6, y + 2, c);
        g.fill(x + 2, y + 2, x + 5, y + 3, c);
        g.fill(x + 1, y + 3, x + 7, y + 4, c);
        g.fill(x + 3, y + 4, x + 6, y + 5, c);
        g.fill(x + 2, y + 5, x + 5, y + 6, c);
        g.fill(x + 1, y + 6, x + 4, y + 7, c);
        g.fill(x + 1, y + 7, x + 3, y + 8, c);
    }

    /** A padlock: shackle, body and keyhole, in red. */
    private static void drawLock(GuiGraphics g, int x, int y) {
        int shackle = RED, body = 0xFFB02828, hole = 0xFF400C0C;
        // An 8x9 glyph: the shackle takes the top four rows and the body the last five, with the
        // keyhole cut into the body.
        g.fill(x + 2, y, x + 6, y + 1, shackle);
        g.fill(x + 1, y + 1, x + 2, y + 4, shackle);
        g.fill(x + 6, y + 1, x + 7, y + 4, shackle);
        g.fill(x, y + 4, x + 8, y + 9, body);
        g.fill(x + 3, y + 5, x + 5, y + 8, hole);
    }
}
