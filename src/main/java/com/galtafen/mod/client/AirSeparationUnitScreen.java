/*
 * Draws the client screen for the air separation unit and turns mouse clicks into menu button ids.
 * Each frame, renderBg clears the shared popup, shifts drawing to the panel origin, and draws the
 * slot frames, redstone button, power bar, manifold, each tank cell and the status bar from values
 * the menu exposes. While drawing, any hovered element calls tip to give the popup its rows, and
 * renderLabels then draws that popup over the panel. mouseClicked uses the same panel-relative
 * rectangles as the drawing code, so any layout change must be made in both places.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.block.entity.RedstoneMode;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.menu.AirSeparationUnitMenu;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mekanism.api.chemical.ChemicalStack;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.MekanismLang;
import mekanism.common.tile.TileEntityChemicalTank;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Air Separation Unit.  Energy on the left, five chemical cells fed by a
 * single manifold under the title, a gas mode switch plus three output port
 * buttons per cell, the item slots, and a status board.
 */
public class AirSeparationUnitScreen extends AbstractContainerScreen<AirSeparationUnitMenu> {

    /**
     * Prefix shared by most translation keys on this screen; the key suffix is appended at each
     * use.
     */
    private static final String LKEY = "gui.galtafen.air_separation_unit.";
    /**
     * PORT_COLORS and ROUTES are both indexed by the port number k, which is also the route value
     * from the menu, so their order must match.
     */
    private static final String[] PORT_COLORS = {"aqua", "blue", "orange"};
    private static final PortMode[] ROUTES = {PortMode.AQUA, PortMode.BLUE, PortMode.ORANGE};

    private static final int STEEL_DEEP = 0xFF12161C;
    private static final int EDGE_DARK = 0xFF0D1014;
    private static final int TEXT = 0xFFE2E9F1;
    private static final int MUTED = 0xFF96A2B0;
    private static final int FROST = 0xFF9FDCF5;
    private static final int GREEN = 0xFF63C46A;
    private static final int AMBER = 0xFFE8A93A;
    private static final int RED = 0xFFD0524A;
    private static final int OFF = 0xFF55606C;

    /**
     * Layout values are panel-relative pixels, because drawing is translated by leftPos/topPos;
     * cell i starts at STATUS_X + i * (SIDE_W + 20), e.g. cell 2 at 30 + 76 = 106.
     */
    private static final int POWER_X = 8;
    private static final int POWER_W = 12;
    private static final int PIPE_Y = 23;
    private static final int SIDE_W = 18;
    private static final int STATUS_X = 30;
    private static final int STATUS_Y = 100;
    private static final int STATUS_W = 188;
    private static final int STATUS_H = 18;
    private static final int REDSTONE_X = 206;
    private static final int BUTTON_Y = 1;

    /**
     * One popup for the whole screen: renderBg clears it, tip fills it, renderLabels draws it.
     */
    private final SlidePopup popup = new SlidePopup(
            new SlidePopup.Style(0xF012161C, 0xFFD9772B, TEXT));

    public AirSeparationUnitScreen(AirSeparationUnitMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Panel size comes from the menu constants so the panel matches the menu's slot positions.
        this.imageWidth = AirSeparationUnitMenu.WIDTH;
        this.imageHeight = AirSeparationUnitMenu.HEIGHT;
    }

    // ------------------------------------------------------------------ bg

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Clearing first means a popup from the previous frame goes away once nothing is hovered.
        popup.clear();
        // Mouse converted to panel coordinates to match the translated drawing below.
        int mx = mouseX - leftPos;
        int my = mouseY - topPos;
        // Every push here must meet the popPose at the end, or later rendering inherits the
        // offset.
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);

        MachineTheme.body(g, imageWidth, imageHeight, 22);
        MachineTheme.stripe(g, 10 + font.width(title) + 8, 200, 22);

        // tank fill slots, the charge slot, then the player inventory
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            // Frame colour by slot index: indices 0-4 are the tank fill slots, 5 is the charge
            // slot, the rest are the player inventory.
            int frame = i < 5 ? 0xFF16232D : i == 5 ? 0xFF2A2412 : STEEL_DEEP;
            slotFrame(g, slot.x - 1, slot.y - 1, frame);
        }

        // Game ticks plus the partial tick give smooth animation time; with no level it starts
        // from 0.
        float time = (minecraft.level == null ? 0L : minecraft.level.getGameTime()) + partialTick;
        drawRedstone(g, mx, my);
        drawPower(g, mx, my);
        drawManifold(g, time);
        for (int i = 0; i < AirSeparationUnitBlockEntity.TANKS; i++) {
            drawTank(g, i, mx, my, time);
        }
        drawStatus(g, mx, my);

        // Only empty slots among the first six get a hint: "fill" for the tank slots, the charge
        // text for index 5.
        if (hoveredSlot != null && !hoveredSlot.hasItem()
                && menu.slots.indexOf(hoveredSlot) <= 5) {
            int index = menu.slots.indexOf(hoveredSlot);
            tip(hoveredSlot.x - 1, hoveredSlot.y - 1, 18, 18, MUTED,
                    Component.translatable(index < 5
                            ? LKEY + "fill" : "gui.galtafen.vaf.charge"));
        }
        g.pose().popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // The title y comes from the same header height (22) passed to MachineTheme in renderBg.
        g.drawString(font, title, 10, MachineTheme.titleY(22), 0xFFE8EAEC, false);
        g.drawString(font, playerInventoryTitle, STATUS_X + 4, imageHeight - 92, 0xFF2A2F35, false);
        popup.render(g, font, leftPos, topPos, 22, imageHeight - 4);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Called after super.render so vanilla item tooltips appear over the finished screen.
        renderTooltip(g, mouseX, mouseY);
    }

    // ------------------------------------------------------------------ redstone

    private void drawRedstone(GuiGraphics g, int mx, int my) {
        MachineTheme.button(g, REDSTONE_X, BUTTON_Y, 20, 18, inside(mx, my, REDSTONE_X, BUTTON_Y, 20, 18));
        RedstoneMode mode = menu.redstoneMode();
        // STOPPED has no texture here and is drawn as a dark square with a red centre; any other
        // mode not listed falls to the disabled icon.
        if (mode == RedstoneMode.STOPPED) {
            // stopped is drawn in code as a red square
            g.fill(210, 4, 222, 16, 0xFF2B2B2B);
            g.fill(212, 6, 220, 14, 0xFFE03030);
        } else {
            ResourceLocation icon = switch (mode) {
                case HIGH -> MekanismGuiTextures.REDSTONE_HIGH;
                case LOW -> MekanismGuiTextures.REDSTONE_LOW;
                default -> MekanismGuiTextures.REDSTONE_DISABLED;
            };
            g.blit(icon, 207, BUTTON_Y, 0, 0, 18, 18, 18, 18);
        }
        if (inside(mx, my, REDSTONE_X, BUTTON_Y, 20, 18)) {
            tip(REDSTONE_X, BUTTON_Y, 20, 18, FROST,
                    Component.translatable(MekanismGuiTextures.redstoneKey(mode)));
        }
    }

    // ------------------------------------------------------------------ power

    private void drawPower(GuiGraphics g, int mx, int my) {
        recess(g, POWER_X, PIPE_Y + 7, POWER_W, 64);
        // Energy scaled to the 60 px bar, with the multiply done in long so 60 * energy cannot
        // overflow an int; half of capacity gives 30 px.
        int filled = (int) ((long) 60 * menu.energy() / AirSeparationUnitBlockEntity.energyCapacity());
        // bottom = 23 + 7 + 60 + 2 = 92, and the bar grows upward from there.
        int bottom = PIPE_Y + 7 + 60 + 2;
        g.fill(POWER_X + 2, bottom - filled, POWER_X + 10, bottom, AMBER);
        // A narrower, lighter strip over the left of the bar.
        g.fill(POWER_X + 2, bottom - filled, POWER_X + 5, bottom, 0xFFF3C877);
        // Five tick marks at sixths (ty = 32 + 10i); the middle one, i = 3, is longer.
        for (int i = 1; i < 6; i++) {
            int ty = PIPE_Y + 9 + 60 * i / 6;
            g.fill(POWER_X + 2, ty, POWER_X + (i == 3 ? 8 : 5), ty + 1, EDGE_DARK);
        }
        if (inside(mx, my, POWER_X, PIPE_Y + 7, POWER_W, 64)) {
            tip(POWER_X, PIPE_Y + 7, POWER_W, 64, AMBER,
                    Component.translatable("gui.galtafen.energy",
                            EnergyDisplay.format(menu.energy()),
                            EnergyDisplay.format(AirSeparationUnitBlockEntity.energyCapacity())),
                    Component.translatable("gui.galtafen.usage",
                            EnergyDisplay.format(menu.running() ? AirSeparationUnitBlockEntity.energyPerTick() : 0)),
                    Component.translatable("gui.galtafen.toggle_unit"));
        }
    }

    // ------------------------------------------------------------------ manifold

    private void drawManifold(GuiGraphics g, float time) {
        boolean running = menu.running();
        // The manifold runs from x 24 to 193, across all five cells.
        int x0 = STATUS_X - 6;
        int x1 = STATUS_X + STATUS_W - 25;
        g.fill(x0, PIPE_Y, x1, PIPE_Y + 4, EDGE_DARK);
        g.fill(x0, PIPE_Y + 1, x1 - 1, PIPE_Y + 3, running ? 0xFF3E5566 : 0xFF2A3038);
        g.fill(x0, PIPE_Y + 1, x1 - 1, PIPE_Y + 2, running ? 0xFF5A7D93 : 0xFF3A424C);

        for (int i = 0; i < AirSeparationUnitBlockEntity.TANKS; i++) {
            // Stub x = cell x + 6, so the 4 px drop is centred on the 16 px cell body.
            int sx = STATUS_X + i * (SIDE_W + 20) + 8 - 2;
            g.fill(sx, PIPE_Y + 3, sx + 4, PIPE_Y + 7, EDGE_DARK);
            g.fill(sx + 1, PIPE_Y + 3, sx + 3, PIPE_Y + 7, running ? 0xFF3E5566 : 0xFF2A3038);
        }

        if (running) {
            // The offset cycles 0-11, so dashes spaced 12 px apart drift right by 0.6 px per tick
            // while running.
            int offset = (int) (time * 0.6f) % 12;
            for (int x = x0 + offset; x < x1 - 3; x += 12) {
                g.fill(x, PIPE_Y + 1, x + 3, PIPE_Y + 3, FROST);
            }
        }
    }

    // ------------------------------------------------------------------ tank

    private void drawTank(GuiGraphics g, int tank, int mx, int my, float time) {
        int x = STATUS_X + tank * (SIDE_W + 20);
        // The mode switch and port buttons sit in an 18 px column right of the cell body.
        int side = x + SIDE_W;
        // Route -1 means no output port; 0-2 index ROUTES and PORT_COLORS.
        int route = menu.route(tank);
        ChemicalStack stack = menu.stored(tank);
        TileEntityChemicalTank.GasMode mode = menu.mode(tank);
        long capacity = AirSeparationUnitBlockEntity.TANK_CAPACITY;

        // cell body
        recess(g, x, PIPE_Y + 7, POWER_W + 4, 64);
        if (route >= 0) {
            g.renderOutline(x - 1, PIPE_Y + 6, POWER_W + 5, 65,
                    0xFF000000 | ROUTES[route].tint());
        }
        int inner = 60;
        // Fill height out of 60 px, at least 1 px for any non-empty stack and capped at 60; a
        // quarter-full tank gives 15 px.
        int filled = stack.isEmpty() ? 0
                : (int) Math.max(1, Math.min(inner, stack.getAmount() * inner / capacity));
        if (filled > 0) {
            // Drawn starting (inner - filled) px down, so the fill rises from the bottom of the
            // cell.
            MekanismGuiTextures.tiled(g, MekanismRenderer.getChemicalTexture(stack),
                    x + 2, PIPE_Y + 7 + 2 + (inner - filled), POWER_W, filled,
                    0xFF000000 | stack.getChemicalTint());
        }
        // Tick marks at quarters of the 60 px height; the middle one, i = 2, is longer.
        for (int i = 1; i < 4; i++) {
            int ty = PIPE_Y + 9 + inner * i / 4;
            g.fill(x + 2, ty, x + (i == 2 ? 8 : 5), ty + 1, 0xA00D1014);
        }

        // A cell counts as full only at capacity, in IDLE mode, and with the unit not running.
        boolean full = stack.getAmount() >= capacity && mode == TileEntityChemicalTank.GasMode.IDLE
                && !menu.running();
        // time / 10 flips parity every 10 ticks, so the red outline blinks on a 20-tick cycle.
        if (full && (int) (time / 10f) % 2 == 0) {
            g.renderOutline(x + 1, PIPE_Y + 8, POWER_W + 2, 62, RED);
        }

        // gas mode switch
        recess(g, side, PIPE_Y + 7, SIDE_W, 12);
        g.blit(MekanismGuiTextures.gasMode(mode), side + 4, PIPE_Y + 8, 0, 0, 10, 10, 10, 10);

        // output routing -- one button per port
        for (int k = 0; k < AirSeparationUnitBlockEntity.ROUTE_COUNT; k++) {
            // Port buttons are 7 px tall at y 45, 55 and 65.
            int sy = PIPE_Y + 22 + k * 10;
            int tint = 0xFF000000 | ROUTES[k].tint();
            boolean on = route == k;
            boolean over = inside(mx, my, side, sy, SIDE_W, 7);
            g.fill(side, sy, side + SIDE_W, sy + 7, 0xFFDDE1E4);
            g.fill(side, sy, side + SIDE_W - 1, sy + 7 - 1, EDGE_DARK);
            // Unselected ports are dimmed to 28% brightness, or 50% when hovered.
            g.fill(side + 1, sy + 1, side + SIDE_W - 1, sy + 7 - 1,
                    on ? tint : shade(tint, over ? 0.50f : 0.28f));
            if (on) {
                // lit top edge and centre mark on the selected port
                g.fill(side + 1, sy + 1, side + SIDE_W - 1, sy + 2, shade(tint, 1.35f));
                g.fill(side + SIDE_W / 2 - 2, sy + 2, side + SIDE_W / 2 + 2, sy + 7 - 2, 0xFFF4FAFF);
            }
        }

        // The body tooltip takes priority over the mode switch; port buttons are checked
        // separately below and do not overlap either area.
        if (inside(mx, my, x, PIPE_Y + 7, POWER_W + 4, 64)) {
            List<Component> lines = new ArrayList<>();
            lines.add(stack.isEmpty() ? MekanismLang.EMPTY.translate() : stack.getTextComponent());
            // Locale.ROOT keeps comma grouping in the amount line regardless of the client locale.
            lines.add(Component.literal(String.format(Locale.ROOT, "%,d / %,d mB",
                    stack.getAmount(), capacity)));
            lines.add(Component.translatable(LKEY + "output",
                    Component.translatable(LKEY + "port." + (route < 0 ? "none" : PORT_COLORS[route]))));
            if (full) {
                lines.add(Component.translatable(LKEY + "tank_full_hint"));
            }
            // Accent: red when full, otherwise the port tint, or frost when no route is set.
            tip(x, PIPE_Y + 7, POWER_W + 4, 64,
                    full ? RED : route >= 0 ? 0xFF000000 | ROUTES[route].tint() : FROST,
                    lines.toArray(Component[]::new));
        } else if (inside(mx, my, side, PIPE_Y + 7, SIDE_W, 12)) {
            tip(side, PIPE_Y + 7, SIDE_W, 12, FROST,
                    Component.translatable("gui.galtafen.vaf.fluid_mode"),
                    mode.getTextComponent());
        }
        for (int k = 0; k < AirSeparationUnitBlockEntity.ROUTE_COUNT; k++) {
            int sy = PIPE_Y + 22 + k * 10;
            if (inside(mx, my, side, sy, SIDE_W, 7)) {
                Component port = Component.translatable(LKEY + "port." + PORT_COLORS[k]);
                tip(side, sy, SIDE_W, 7, 0xFF000000 | ROUTES[k].tint(),
                        route == k ? Component.translatable(LKEY + "output", port) : port,
                        Component.translatable(LKEY + (route == k ? "route.on" : "route.off")),
                        Component.translatable(LKEY + "output_hint"));
            }
        }
    }

    /**
     * Returns the first tank at capacity in IDLE mode, or -1. It ignores running, since drawStatus
     * only calls it when the unit is not running.
     */
    private int fullTank() {
        for (int i = 0; i < AirSeparationUnitBlockEntity.TANKS; i++) {
            if (menu.stored(i).getAmount() >= AirSeparationUnitBlockEntity.TANK_CAPACITY
                    && menu.mode(i) == TileEntityChemicalTank.GasMode.IDLE) {
                return i;
            }
        }
        return -1;
    }

    private void drawStatus(GuiGraphics g, int mx, int my) {
        recess(g, STATUS_X, STATUS_Y, STATUS_W, STATUS_H);
        String key;
        int color;
        // The first matching state wins: stopped, no air, running, short of one tick's energy, a
        // full tank, then idle. A running unit therefore never shows tank_full.
        if (menu.redstoneMode() == RedstoneMode.STOPPED) {
            key = "stopped";
            color = RED;
        } else if (menu.noAir()) {
            key = "no_air";
            color = RED;
        } else if (menu.running()) {
            key = "running";
            color = GREEN;
        } else if (menu.energy() < AirSeparationUnitBlockEntity.energyPerTick()) {
            key = "no_energy";
            color = AMBER;
        } else if (fullTank() >= 0) {
            key = "tank_full";
            color = AMBER;
        } else {
            key = "idle";
            color = OFF;
        }
        g.fill(STATUS_X + 5, STATUS_Y + 6, STATUS_X + 11, STATUS_Y + 12, EDGE_DARK);
        g.fill(STATUS_X + 6, STATUS_Y + 7, STATUS_X + 10, STATUS_Y + 11, color);
        Component label = Component.translatable(LKEY + key);
        g.drawString(font, label, STATUS_X + 16, STATUS_Y + 5,
                color == OFF ? MUTED : color, false);
        Component usage = Component.translatable("gui.galtafen.usage",
                EnergyDisplay.format(menu.running() ? AirSeparationUnitBlockEntity.energyPerTick() : 0));
        // The usage text is right-aligned 6 px inside the status bar.
        g.drawString(font, usage, STATUS_X + STATUS_W - 6 - font.width(usage), STATUS_Y + 5,
                MUTED, false);
        if (inside(mx, my, STATUS_X, STATUS_Y, STATUS_W, STATUS_H)) {
            // For tank_full the tooltip's second line is the hint rather than the usage.
            tip(STATUS_X, STATUS_Y, STATUS_W, STATUS_H, color,
                    key.equals("tank_full")
                            ? new Component[]{label, Component.translatable(LKEY + "tank_full_hint")}
                            : new Component[]{label, usage});
        }
    }

    // ------------------------------------------------------------------ input

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Same panel-relative conversion as renderBg so the hit boxes line up with the drawing.
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        boolean left = button == 0;
        boolean right = button == 1;
        // Left click cycles the redstone mode forward, right click backward.
        if ((left || right) && inside(mx, my, REDSTONE_X, BUTTON_Y, 20, 18)) {
            click(left ? AirSeparationUnitMenu.REDSTONE_NEXT_BUTTON : AirSeparationUnitMenu.REDSTONE_PREVIOUS_BUTTON);
            return true;
        }
        // A left click on the power bar only toggles the local energy display format through
        // EnergyDisplay; no id goes to the server.
        if (left && inside(mx, my, POWER_X, PIPE_Y + 7, POWER_W, 64)) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
            EnergyDisplay.toggle();
            return true;
        }
        for (int i = 0; i < AirSeparationUnitBlockEntity.TANKS; i++) {
            // Must match the side column x computed in drawTank.
            int side = STATUS_X + i * (SIDE_W + 20) + SIDE_W;
            if ((left || right) && inside(mx, my, side, PIPE_Y + 7, SIDE_W, 12)) {
                // Mode switch ids are tank * 2, plus 1 for a right click: a right click on tank 2
                // sends 5.
                click(i * 2 + (right ? 1 : 0));
                return true;
            }
            // The left guard in the loop condition makes port buttons ignore right clicks.
            for (int k = 0; left && k < AirSeparationUnitBlockEntity.ROUTE_COUNT; k++) {
                if (inside(mx, my, side, PIPE_Y + 22 + k * 10, SIDE_W, 7)) {
                    // offset 0 clears the route, k + 1 selects port k, so clicking
                    // the lit port turns the route off
                    click(AirSeparationUnitMenu.ROUTE_BUTTON + i * 4 + (menu.route(i) == k ? 0 : k + 1));
                    return true;
                }
            }
        }
        // Clicks outside these controls go to the default container handling, such as slot clicks.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void click(int id) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
        // Sends the id to the server, where vanilla passes it to the menu's button handler.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    // ------------------------------------------------------------------ helpers

    /** Tooltip pinned beside the thing it describes instead of under the cursor. */
    private void tip(int x, int y, int w, int h, int accent, Component... lines) {
        List<SlidePopup.Line> rows = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            rows.add(new SlidePopup.Line(lines[i].getString(), i == 0 ? TEXT : MUTED));
        }
        // Elements whose centre is in the left half of the panel open the popup to their right,
        // the others to their left.
        boolean right = x + w / 2 < imageWidth / 2;
        // The popup is anchored 3 px beside the element's edge, level with its top.
        popup.show("", rows, right ? x + w + 3 : x - 3, y, right, accent);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Ranges are half-open, so a 20 px button at x 206 covers 206 through 225.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static int shade(int color, float factor) {
        // Each RGB channel is multiplied by factor and clamped at 255, and alpha is forced opaque;
        // 0x80 at 0.5 gives 0x40.
        int r = Math.min(255, (int) (((color >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((color >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((color & 0xFF) * factor));
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    private static void recess(GuiGraphics g, int x, int y, int w, int h) {
        MachineTheme.recess(g, x, y, w, h);
    }

    private static void slotFrame(GuiGraphics g, int x, int y, int inner) {
        MachineTheme.slotFrame(g, x, y, inner);
    }
}
