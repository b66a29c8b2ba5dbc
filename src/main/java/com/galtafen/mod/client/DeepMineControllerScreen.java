/*
 * Shows the Deep Mine controller's live state and lets the player pause it or switch energy units.
 * renderBg draws the window frame and title in screen coordinates, then renderLabels draws
 * everything else relative to the window corner, top to bottom with a running y offset. Values
 * come from the menu (status, energy, buffer, shares), the block entity (region) and fixed rates
 * in DeepMineYield. Both titlebar buttons share one hit test, and the tick counter drives the CRT
 * overlay drawn last.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.DeepMineControllerBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.menu.DeepMineControllerMenu;
import com.galtafen.mod.mining.DeepMineYield;
import com.galtafen.mod.observation.GeologicalSurvey;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.ChunkPos;

/**
 * The Deep Mine controller's interface: energy, rates, buffer, region and the
 * yield breakdown, with pause and energy-unit buttons in the titlebar.
 */
public class DeepMineControllerScreen extends AbstractContainerScreen<DeepMineControllerMenu> {
    /**
     * Every label passed to info, button or yieldRow is appended to this prefix to form its
     * translation key.
     */
    private static final String LKEY = "terminal.galtafen.deep_mine.";

    private static final int W = 240;
    private static final int H = 206;
    private static final int PAD = 8;
    private static final int TOP = 20;
    private static final int GOOD = 0xFF7FE08A;
    private static final int WARN = 0xFFFFB347;
    private static final int ENERGY = 0xFFE05A4A;
    private static final int BAR_X = 60;
    private static final int BAR_W = 100;
    private static final int BAR_H = 6;
    private static final int MAX_ROWS = 7;

    private static final Frame.Palette PALETTE = new Frame.Palette(
            0xFF0A0A0D, 0xFF3C3F4A, 0xFF040406, 0xFF0D0E12,
            0xFF16171D, 0xFF24262E, 0xFFE6E8EE, 0xFF7C808C, 0x08FFFFFF);

    /** Ticks for frame animation. */
    private int ticks;

    /**
     * Setting imageWidth and imageHeight here, before init runs, makes the base class centre
     * leftPos and topPos on a 240 by 206 window.
     */
    public DeepMineControllerScreen(DeepMineControllerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = W;
        this.imageHeight = H;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
    }

    @Override
    protected void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY) {
        Frame.window(gui, leftPos, topPos, W, H, PALETTE);
        MonoText.draw(gui, font, I18n.get(LKEY + "title"),
                leftPos + PAD - 2, topPos + 3, 0xFFE6E8EE);
    }

    /**
     * The label sits at the left margin and the value is right-aligned so its right edge lands at
     * W - PAD; both use window-relative coordinates, so this only works inside renderLabels.
     */
    private void info(GuiGraphics gui, int y, String label, String value, int color) {
        MonoText.draw(gui, font, I18n.get(LKEY + label), PAD, y, 0xFF7C808C);
        MonoText.draw(gui, font, value, W - PAD - font.width(value), y, color);
    }

    /** Titlebar buttons. */
    private static final int BTN_Y = 2;
    private static final int BTN_H = 10;
    private static final int UNIT_W = 20;
    private static final int PAUSE_W = 52;
    /**
     * With these sizes the unit button spans x 214 to 234 and the pause button x 158 to 210,
     * leaving a 4 px gap between them.
     */
    private static final int UNIT_X = W - 6 - UNIT_W;
    private static final int PAUSE_X = UNIT_X - 4 - PAUSE_W;

    /**
     * Mouse coordinates arrive in screen space, so leftPos and topPos are subtracted first; the
     * test is half-open, so a point at mx = 234 misses the unit button.
     */
    private boolean inside(double mouseX, double mouseY, int x, int w) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        return mx >= x && mx < x + w && my >= BTN_Y && my < BTN_Y + BTN_H;
    }

    /**
     * The label is centred by halving the leftover width, for example (20 - 12) / 2 = 4 px for a
     * 12 px wide symbol.
     */
    private void button(GuiGraphics gui, int x, int w, String label, int color, boolean hover) {
        gui.fill(x, BTN_Y, x + w, BTN_Y + BTN_H, hover ? 0xFF2A2214 : 0xFF14110A);
        gui.renderOutline(x, BTN_Y, w, BTN_H, color);
        MonoText.draw(gui, font, label, x + (w - font.width(label)) / 2, BTN_Y + 1, color);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unit toggle and pause button in the titlebar; menu button 0 toggles pause.
        if (button == 0 && inside(mouseX, mouseY, UNIT_X, UNIT_W)) {
            Frame.tabSound();
            // Only the local display unit changes; nothing is sent to the server.
            EnergyDisplay.toggle();
            return true;
        }
        if (button == 0 && inside(mouseX, mouseY, PAUSE_X, PAUSE_W) && this.minecraft != null
                && this.minecraft.gameMode != null) {
            Frame.tabSound();
            // The server receives the button id and toggles pause; the label here changes only
            // once the synced status comes back.
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, DeepMineControllerMenu.BUTTON_PAUSE);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderLabels(GuiGraphics gui, int mouseX, int mouseY) {
        // Status is read once and reused for the pause label, the status text and the status
        // colour, so all three agree within a frame.
        int status = this.menu.status();
        // Status 4 = paused.
        boolean paused = status == DeepMineControllerBlockEntity.STATUS_PAUSED;
        button(gui, PAUSE_X, PAUSE_W,
                I18n.get(LKEY + (paused ? "resume" : "pause")),
                paused ? GOOD : WARN, inside(mouseX, mouseY, PAUSE_X, PAUSE_W));
        button(gui, UNIT_X, UNIT_W, EnergyDisplay.unit().symbol(),
                0xFFBFD4FF, inside(mouseX, mouseY, UNIT_X, UNIT_W));

        int y = TOP;

        // Energy bar against a capacity of 20,000,000, plus the stored amount.
        int stored = this.menu.energy();
        MonoText.draw(gui, font, I18n.get(LKEY + "label.energy"), PAD, y, 0xFF7C808C);
        gui.renderOutline(BAR_X, y + 1, BAR_W, BAR_H, 0xFF3C3F4A);
        // The fill spans the 98 px inside the outline in proportion to stored over CAPACITY, so
        // half of CAPACITY gives 49 px; the product is taken in long because 98 times the stored
        // amount passes the int limit once storage exceeds about 21.9 million.
        gui.fill(BAR_X + 1, y + 2, BAR_X + 1 + (int) ((long) (BAR_W - 2) * stored / DeepMineControllerBlockEntity.CAPACITY),
                y + 2 + (BAR_H - 2), ENERGY);
        String gauge = EnergyDisplay.format(stored);
        MonoText.draw(gui, font, gauge, W - PAD - font.width(gauge), y, 0xFFE6E8EE);
        y += 12;

        info(gui, y, "label.usage", EnergyDisplay.format(
                DeepMineYield.energyPerTick()) + "/t", 0xFFE6E8EE);
        y += 10;
        info(gui, y, "label.per_block",
                EnergyDisplay.format(DeepMineYield.fePerBlock()), 0xFFE6E8EE);
        y += 10;
        info(gui, y, "label.rock", String.format(Locale.ROOT, "%,d /min",
                DeepMineYield.ROCK_PER_MINUTE), 0xFFE6E8EE);
        y += 10;
        info(gui, y, "label.buffer", String.format(Locale.ROOT, "%,d",
                this.menu.buffered()), 0xFFE6E8EE);

        ChunkPos region = this.menu.getBlockEntity().region();
        y += 10;
        info(gui, y, "label.region", region.x + ", " + region.z, 0xFFBFD4FF);

        // The larger step leaves room for the one-pixel separator drawn 3 px above the yield
        // heading.
        y += 14;
        gui.fill(PAD - 2, y - 3, W - PAD + 2, y - 2, 0xFF3C3F4A);
        MonoText.draw(gui, font, I18n.get(LKEY + "label.yield"), PAD, y, 0xFF7C808C);
        y += 11;

        Map<String, Float> shares = this.menu.shares();
        // Null means the region has no survey; an empty map still goes to renderYield and shows
        // only a waste row at 100%.
        if (shares == null) {
            MonoText.draw(gui, font, I18n.get(LKEY + "not_surveyed"), PAD, y, WARN);
        } else {
            renderYield(gui, y, shares);
        }

        // Any status value not listed, including an offline one, falls through to the offline
        // text.
        String key = switch (status) {
            case DeepMineControllerBlockEntity.STATUS_RUNNING -> "status.running";
            case DeepMineControllerBlockEntity.STATUS_NO_POWER -> "status.no_power";
            case DeepMineControllerBlockEntity.STATUS_FULL -> "status.full";
            case DeepMineControllerBlockEntity.STATUS_PAUSED -> "status.paused";
            case DeepMineControllerBlockEntity.STATUS_DRILLING -> "status.drilling";
            default -> "status.offline";
        };
        Frame.statusBar(gui, font, W, H, I18n.get(LKEY + key),
                status == DeepMineControllerBlockEntity.STATUS_RUNNING || status == DeepMineControllerBlockEntity.STATUS_DRILLING ? GOOD
                        : (paused ? WARN : 0xFFFF6A5A),
                minecraft != null ? minecraft.level : null, PALETTE);
        // Flushing draws the batched text and fills first so the CRT overlay lands on top of them.
        gui.flush();
        Frame.crt(gui, W, H, ticks, PALETTE.band());
    }

    /**
     * Rows are sorted by descending share and the first seven are listed; with nine ores, the two
     * smallest are folded into one "other" row carrying their count and summed share. oreShare
     * sums every entry, folded ones included, so the waste row is one minus all ore shares.
     */
    private void renderYield(GuiGraphics gui, int y, Map<String, Float> shares) {
        List<Map.Entry<String, Float>> rows = new ArrayList<>(shares.entrySet());
        rows.sort(Map.Entry.<String, Float>comparingByValue().reversed());
        float oreShare = 0;
        for (float share : shares.values()) {
            oreShare += share;
        }
        int shown = Math.min(rows.size(), MAX_ROWS);
        for (int i = 0; i < shown; i++) {
            Map.Entry<String, Float> row = rows.get(i);
            yieldRow(gui, y, GeologicalSurvey.displayName(row.getKey()), row.getValue(), 0xFFE6E8EE);
            y += 10;
        }
        if (rows.size() > shown) {
            float rest = 0;
            for (int i = shown; i < rows.size(); i++) {
                rest += rows.get(i).getValue();
            }
            yieldRow(gui, y, I18n.get(LKEY + "other", rows.size() - shown), rest, 0xFF7C808C);
            y += 10;
        }
        yieldRow(gui, y, I18n.get(LKEY + "waste"), 1.0F - oreShare, 0xFF7C808C);
    }

    private void yieldRow(GuiGraphics gui, int y, String name, float share, int color) {
        MonoText.draw(gui, font, name, PAD, y, color);
        // A share of 0.125 prints as 12.5%, and its rate is that fraction of ROCK_PER_MINUTE
        // rounded to a whole number with digit grouping.
        String percent = String.format(Locale.ROOT, "%.1f%%", share * 100.0F);
        String rate = String.format(Locale.ROOT, "%,.0f /min",
                share * DeepMineYield.ROCK_PER_MINUTE);
        // Percentages are right-aligned 70 px left of the rate column, which itself ends at the
        // right margin, keeping both columns lined up across rows.
        MonoText.draw(gui, font, percent, (W - PAD - 70) - font.width(percent), y, color);
        MonoText.draw(gui, font, rate, W - PAD - font.width(rate), y, color);
    }
}
