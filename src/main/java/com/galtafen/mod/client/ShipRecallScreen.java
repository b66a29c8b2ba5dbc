/*
 * Runs a client terminal for recalling the player's ships. It asks the server for the ship list on
 * open and every REFRESH ticks, and takes each reply through onShips. Between replies it keeps the
 * list, the selected index, the scroll offset, the target mode and the three coordinate boxes.
 * Each frame draws the panel in panel-local coordinates under a translated pose, then lets
 * super.render draw the edit boxes in screen coordinates, then lays the CRT effect over both.
 * Clicks are tested against the same rectangles the frame drew, and they send LIST, RECALL or
 * CANCEL packets.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.RemoteTerminalPacket;
import com.galtafen.mod.ship.ShipInfo;
import com.galtafen.mod.ship.ShipRecall;
import com.galtafen.mod.space.CelestialBody;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Ship recall terminal. Lists the player's ships (ships with a pending recall show a live
 * countdown and can be aborted), a target selector (our position / typed coordinates) and a
 * distance and ETA readout for the selected ship.
 */
public class ShipRecallScreen extends Screen {
    private static final String KEY = "terminal.galtafen.recall.";
    private static final int WIDTH = 300;
    private static final int HEIGHT = 206;
    private static final int TEXT_X = 8;
    private static final int LIST_Y = 20;
    private static final int ROWS = 8;
    private static final int TARGET_Y = 108;
    private static final int COORD_Y = 122;
    private static final int INFO_Y = 140;
    private static final int BUTTON_Y = 152;
    private static final int BUTTON_W = 110;
    private static final int BUTTON_H = 13;
    private static final int MESSAGE_Y = 170;

    private static final int HERE_X = 60;
    private static final int CHIP_W = 52;
    private static final int CHIP_H = 11;
    private static final int FIELD_W = 56;
    /**
     * Ticks between LIST requests, one second at the game's normal 20 ticks per second.
     */
    private static final int REFRESH = 20;
    /**
     * Panel-local left edges of the X, Y and Z input frames; the labels sit 9 pixels left of each.
     */
    private static final int[] FIELD_X = {22, 112, 202};

    private final Screen parent;
    private final EditBox[] fields = new EditBox[3];
    private List<ShipInfo> ships = List.of();
    /**
     * Index into ships, or -1 for none; onShips re-finds it by ship id whenever a new list
     * arrives.
     */
    private int selected = -1;
    private int scroll;

    private int left;
    private int top;
    private int ticks;
    /**
     * Value of ticks when the current list arrived, so countdown can subtract the time elapsed
     * since.
     */
    private int receivedAt;
    /**
     * True targets the player's own block position; false targets the typed coordinates.
     */
    private boolean here = true;
    @Nullable
    private Component message;

    public ShipRecallScreen(Screen parent) {
        super(Component.translatable(KEY + "title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        left = (width - WIDTH) / 2;
        top = (height - HEIGHT) / 2;
        for (int i = 0; i < 3; i++) {
            // init runs again whenever the screen is rebuilt, for example on a window resize, so
            // each box's typed text is carried over into its replacement.
            String previous = fields[i] == null ? "" : fields[i].getValue();
            // Widgets are drawn by super.render outside the panel's translated pose, so the box
            // needs absolute coordinates, inset 3 pixels into the frame drawn at FIELD_X.
            EditBox box = new EditBox(font, left + FIELD_X[i] + 3,
                    top + COORD_Y + 2, FIELD_W - 6, 9, Component.literal("xyz".substring(i, i + 1)));
            box.setBordered(false);
            box.setMaxLength(9);
            box.setTextColor(0xFF33FF66);
            // Allows an optional leading minus and at most 8 digits, so "" and "-" are accepted
            // while typing; 8 digits always fit in an int for the later parse.
            box.setFilter(text -> text.matches("-?\\d{0,8}"));
            box.setValue(previous);
            box.visible = !here;
            fields[i] = addRenderableWidget(box);
        }
        // The reply comes back through onShips; until then the list shows as empty.
        ModNetwork.sendToServer(RemoteTerminalPacket.of(RemoteTerminalPacket.Action.LIST, 0));
    }

    /**
     * Keeps the selection on the same ship even if the order changes: with ship id 7 selected at
     * index 2, a new list holding it at index 0 selects 0, and a list without it clears the
     * selection. A null flash leaves any earlier message showing.
     */
    public void onShips(List<ShipInfo> list, @Nullable Component flash) {
        int selectedId = selectedShip() == null ? -1 : selectedShip().id();
        ships = list;
        receivedAt = ticks;
        selected = -1;
        for (int i = 0; i < ships.size(); i++) {
            if (ships.get(i).id() == selectedId) {
                selected = i;
            }
        }
        if (flash != null) {
            message = flash;
        }
    }

    @Override
    public void tick() {
        // The pre-increment means the first repeat request goes out at tick 20, then at 40, 60 and
        // so on.
        if (++ticks % REFRESH == 0) {
            ModNetwork.sendToServer(RemoteTerminalPacket.of(RemoteTerminalPacket.Action.LIST, 0));
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The terminal window paints the frame — skip the vanilla darkening pass.
    }

    @Nullable
    private ShipInfo selectedShip() {
        return selected >= 0 && selected < ships.size() ? ships.get(selected) : null;
    }

    /** Locally extrapolated seconds until the ship's recall arrives, or -1 if none is pending. */
    private int countdown(ShipInfo ship) {
        // A negative server value means no recall is pending. Otherwise whole elapsed seconds are
        // subtracted: 30 seconds reported and 45 ticks since arrival gives 30 - 2 = 28. The result
        // is clamped at 0, so a pending recall never shows a negative count.
        return ship.recallSeconds() < 0 ? -1
                : Math.max(0, ship.recallSeconds() - (ticks - receivedAt) / 20);
    }

    @Nullable
    private BlockPos coords() {
        // X and Z are required, so an empty or lone "-" value there throws and yields null. Y
        // falls back to 0 in those cases, and exactY tells the server whether Y was really typed.
        try {
            int x = Integer.parseInt(fields[0].getValue());
            int z = Integer.parseInt(fields[2].getValue());
            String yText = fields[1].getValue();
            int y = yText.isEmpty() || yText.equals("-") ? 0 : Integer.parseInt(yText);
            return new BlockPos(x, y, z);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /** True when the Y field holds an explicit number. */
    private boolean exactY() {
        return !fields[1].getValue().isEmpty() && !fields[1].getValue().equals("-");
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the world behind the panel, because renderBackground is overridden to draw nothing.
        renderTransparentBackground(graphics);
        int mx = mouseX - left;
        int my = mouseY - top;
        // Character width that all panel text is clipped or wrapped to.
        int columns = 47;

        graphics.pose().pushPose();
        // From here to popPose everything is drawn relative to the panel corner, matching the mx
        // and my offsets used for hover tests.
        graphics.pose().translate(left, top, 0);
        Frame.window(graphics, 0, 0, WIDTH, HEIGHT, RemoteHubScreen.PALETTE);
        MonoText.draw(graphics, font, I18n.get(KEY + "title"), 6, 3, 0xFF33FF66);
        int bx = Frame.tabX(WIDTH, 1, 0);
        Frame.tab(graphics, font, bx, 2, I18n.get(KEY + "back"), false,
                inside(mx, my, bx, 2, CHIP_W, CHIP_H), RemoteHubScreen.PALETTE);

        if (ships.isEmpty()) {
            MonoText.draw(graphics, font, MonoText.clip(I18n.get(KEY + "none"), columns),
                    TEXT_X, LIST_Y, 0xFF1F8F3F);
        }
        // The upper bound on scroll is applied here, because mouseScrolled only stops at zero. Ten
        // ships with 8 rows allow at most 2, and fewer than 8 ships force 0.
        scroll = Math.max(0, Math.min(scroll, ships.size() - ROWS));
        for (int i = scroll; i < ships.size() && i < scroll + ROWS; i++) {
            ShipInfo ship = ships.get(i);
            int rowY = LIST_Y + (i - scroll) * 10;
            if (i == selected || inside(mx, my, 6, rowY - 1, WIDTH - 12, 10)) {
                graphics.fill(6, rowY - 1, WIDTH - 6, rowY + 10 - 1,
                        i == selected ? RemoteHubScreen.PALETTE.select()
                                : RemoteHubScreen.PALETTE.slot());
            }
            // A pending countdown takes priority. Otherwise recallable ships show nothing and the
            // rest are marked as crew only.
            String status = countdown(ship) >= 0
                    ? I18n.get(KEY + "en_route", countdown(ship))
                    : (ship.role().canRecall() ? "" : I18n.get(KEY + "crew_only"));
            String rowText = I18n.get(KEY + "row", ship.title(), ship.dimensionName(), ship.coords());
            // The row text is clipped to leave the status width plus one spacer column, and the
            // status is then right-aligned 8 pixels from the panel edge.
            int statusColumns = MonoText.length(status);
            MonoText.draw(graphics, font,
                    MonoText.clip(rowText, columns - statusColumns - 1), TEXT_X, rowY,
                    ship.role().canRecall() ? 0xFF33FF66 : 0xFF1F8F3F);
            if (!status.isEmpty()) {
                MonoText.draw(graphics, font, status, WIDTH - 8 - MonoText.width(status), rowY,
                        countdown(ship) >= 0 ? 0xFFFFD166 : 0xFF1F8F3F);
            }
        }

        // Target section.
        graphics.fill(6, 103, WIDTH - 6, 104, RemoteHubScreen.PALETTE.frame());
        MonoText.draw(graphics, font, I18n.get(KEY + "target"), TEXT_X, TARGET_Y + 2, 0xFF1F8F3F);
        chip(graphics, HERE_X, I18n.get(KEY + "here"), here, inside(mx, my, HERE_X, TARGET_Y, CHIP_W, CHIP_H));
        chip(graphics, HERE_X + CHIP_W + 4, I18n.get(KEY + "coords"), !here,
                inside(mx, my, HERE_X + CHIP_W + 4, TARGET_Y, CHIP_W, CHIP_H));

        Minecraft mc = Minecraft.getInstance();
        // In "here" mode the boxes are hidden and the player's block position is printed in their
        // place.
        if (here) {
            BlockPos pos = mc.player.blockPosition();
            MonoText.draw(graphics, font, MonoText.clip(
                    I18n.get(KEY + "here_at", pos.getX(), pos.getY(), pos.getZ()), columns),
                    TEXT_X, COORD_Y + 2, 0xFF7FE8FF);
        } else {
            for (int i = 0; i < 3; i++) {
                MonoText.draw(graphics, font, "XYZ".substring(i, i + 1),
                        FIELD_X[i] - 9, COORD_Y + 2, 0xFF1F8F3F);
                graphics.fill(FIELD_X[i], COORD_Y, FIELD_X[i] + FIELD_W, COORD_Y + CHIP_H + 1,
                        RemoteHubScreen.PALETTE.slot());
                graphics.renderOutline(FIELD_X[i], COORD_Y, FIELD_W, CHIP_H + 1,
                        fields[i].isFocused() ? 0xFF33FF66 : RemoteHubScreen.PALETTE.frame());
            }
            // The hint shows only while Y is empty and unfocused, in line with the Y-defaults-to-0
            // rule in coords.
            if (fields[1].getValue().isEmpty() && !fields[1].isFocused()) {
                MonoText.draw(graphics, font, I18n.get(KEY + "y_auto"), FIELD_X[1] + 3, COORD_Y + 2, 0xFF1F8F3F);
            }
        }

        // ETA readout for the current selection.
        ShipInfo ship = selectedShip();
        // Null only in typed mode when X or Z does not parse.
        BlockPos target = here ? mc.player.blockPosition() : coords();
        String info;
        int infoColor = 0xFF7FE8FF;
        if (ship == null) {
            info = I18n.get(KEY + "select");
            infoColor = 0xFF1F8F3F;
        } else if (!ship.role().canRecall()) {
            info = I18n.get(KEY + "no_rights");
            infoColor = 0xFFFF6655;
        } else if (target == null) {
            info = I18n.get(KEY + "bad_coords");
            infoColor = 0xFFFF6655;
        } else {
            // The route runs from the ship's dimension and position to the bottom centre of the
            // target block in the player's current dimension.
            ShipRecall.Route route = ShipRecall.route(mc.level.registryAccess(), ship.dimension(),
                    ship.pos(), mc.level.dimension().location(), Vec3.atBottomCenterOf(target));
            // Distances are shown in light years when the route has any, and otherwise in
            // kilometres converted from the block distance.
            String range = route.ly() > 0 ? String.format(Locale.ROOT, "%.2f LY", route.ly())
                    : CelestialBody.shortKm(CelestialBody.toKm(route.blocks())) + " KM";
            info = I18n.get(KEY + "eta", ShipRecall.seconds(route), range);
        }
        MonoText.draw(graphics, font, MonoText.clip(info, columns), TEXT_X, INFO_Y, infoColor);

        // Action button — recall, or abort while enroute.
        boolean enroute = ship != null && countdown(ship) >= 0;
        boolean disabled = ship == null || !ship.role().canRecall() || (!enroute && target == null);
        int buttonX = (WIDTH - BUTTON_W) / 2;
        boolean over = inside(mx, my, buttonX, BUTTON_Y, BUTTON_W, BUTTON_H);
        graphics.fill(buttonX, BUTTON_Y, buttonX + BUTTON_W, BUTTON_Y + BUTTON_H,
                !disabled && over ? RemoteHubScreen.PALETTE.select() : RemoteHubScreen.PALETTE.slot());
        graphics.renderOutline(buttonX, BUTTON_Y, BUTTON_W, BUTTON_H,
                disabled ? RemoteHubScreen.PALETTE.frame() : (enroute ? 0xFFFF6655 : 0xFF33FF66));
        String action = I18n.get(KEY + (enroute ? "abort" : "send"));
        MonoText.draw(graphics, font, action, buttonX + (BUTTON_W - MonoText.width(action)) / 2, BUTTON_Y + 3,
                disabled ? 0xFF1F8F3F : (enroute ? 0xFFFF6655 : 0xFF33FF66));

        if (message != null) {
            // Wrapped to the panel width and cut to two lines so it stays above the status bar.
            List<String> lines = MonoText.wrap(message.getString(), columns);
            for (int i = 0; i < lines.size() && i < 2; i++) {
                MonoText.draw(graphics, font, lines.get(i), TEXT_X, MESSAGE_Y + i * 10, 0xFF7FE8FF);
            }
        }
        Frame.statusBar(graphics, font, WIDTH, HEIGHT,
                I18n.get(KEY + "status", ships.size()), 0xFF1F8F3F,
                mc.level, RemoteHubScreen.PALETTE);
        graphics.pose().popPose();

        // Visibility is re-synced every frame just before super.render draws the boxes.
        for (EditBox field : fields) {
            field.visible = !here; // the boxes only show while typing coordinates
        }
        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.pose().pushPose();
        graphics.pose().translate(left, top, 0);
        // Drawn after super.render so the scanline overlay covers the edit boxes too.
        Frame.crt(graphics, WIDTH, HEIGHT, ticks, RemoteHubScreen.PALETTE.band());
        graphics.pose().popPose();
    }

    /**
     * An active chip is highlighted and outlined. An inactive one shows the hover colour when
     * hovered and the header colour otherwise.
     */
    private void chip(GuiGraphics graphics, int x, String label, boolean active, boolean hovered) {
        graphics.fill(x, TARGET_Y, x + CHIP_W, TARGET_Y + CHIP_H,
                active ? RemoteHubScreen.PALETTE.select()
                        : (hovered ? RemoteHubScreen.PALETTE.slot()
                                : RemoteHubScreen.PALETTE.header()));
        graphics.renderOutline(x, TARGET_Y, CHIP_W, CHIP_H,
                active ? 0xFF33FF66 : RemoteHubScreen.PALETTE.frame());
        MonoText.draw(graphics, font, label, x + (CHIP_W - MonoText.width(label)) / 2, TARGET_Y + 2,
                active ? 0xFF33FF66 : 0xFF1F8F3F);
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // Half-open bounds: x itself is inside and x + w is not, so adjacent 10-pixel rows never
        // both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Converted to panel-local coordinates, matching the rectangles drawn under the translated
        // pose.
        int mx = (int) mouseX - left;
        int my = (int) mouseY - top;
        // Only the left button is handled here; other buttons go straight to the default widget
        // handling.
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        int bx = Frame.tabX(WIDTH, 1, 0);
        if (inside(mx, my, bx, 2, CHIP_W, CHIP_H)) {
            Frame.tabSound();
            onClose();
            return true;
        }
        // Uses the same visible-row window and row rectangles as render, so a click selects the
        // row shown under the cursor.
        for (int i = scroll; i < ships.size() && i < scroll + ROWS; i++) {
            if (inside(mx, my, 6, LIST_Y + (i - scroll) * 10 - 1,
                    WIDTH - 12, 10)) {
                selected = i;
                Frame.tabSound();
                return true;
            }
        }
        if (inside(mx, my, HERE_X, TARGET_Y, CHIP_W, CHIP_H)
                || inside(mx, my, HERE_X + CHIP_W + 4, TARGET_Y, CHIP_W, CHIP_H)) {
            // Either chip lands here, and mode becomes "here" only when the left chip was hit.
            here = inside(mx, my, HERE_X, TARGET_Y, CHIP_W, CHIP_H);
            for (EditBox field : fields) {
                field.visible = !here;
                field.setFocused(false);
            }
            // Switching to typed coordinates moves keyboard focus to the X box, and switching back
            // clears it.
            setFocused(here ? null : fields[0]);
            fields[0].setFocused(!here);
            Frame.tabSound();
            return true;
        }
        ShipInfo ship = selectedShip();
        // Mirrors render's enabled check except for coordinates. In typed mode with unparsable X
        // or Z, the click sends nothing but is still consumed with a sound.
        if (ship != null && ship.role().canRecall()
                && inside(mx, my, (WIDTH - BUTTON_W) / 2, BUTTON_Y, BUTTON_W, BUTTON_H)) {
            if (countdown(ship) >= 0) {
                ModNetwork.sendToServer(RemoteTerminalPacket.of(RemoteTerminalPacket.Action.CANCEL, ship.id()));
            } else if (here) {
                // The "here" recall carries only the ship id. The typed variant adds the parsed
                // position, a false flag and whether Y was explicit.
                ModNetwork.sendToServer(RemoteTerminalPacket.of(RemoteTerminalPacket.Action.RECALL, ship.id()));
            } else if (coords() != null) {
                ModNetwork.sendToServer(new RemoteTerminalPacket(RemoteTerminalPacket.Action.RECALL,
                        ship.id(), coords(), false, exactY()));
            }
            Frame.tabSound();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling up (positive scrollY) moves the window toward the first ship, one row per
        // wheel notch. The upper clamp waits for the next render.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        return true;
    }
}
