/*
 * Client-side terminal screen for a space observation antenna. It plays a boot animation first:
 * star art rises row by row and a dotted antenna drawing is uncovered bottom-up while a terminal
 * log prints boot lines. After boot it shows tabs. The observe tab draws a live sky from the
 * client level's time, weather and moon phase, a status panel from menu data, and a pairing
 * overlay while unlinked. The map tab hands rendering and input to an anonymous UniverseMap whose
 * hooks read the same menu. containerTick drives every animation counter and, once booted, polls
 * the link state. render stores partialTick before the label pass reads it, and pairing answers
 * and research picks go to the server as packets.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.SpaceObservationAntennaBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.Rita;
import com.galtafen.mod.client.terminal.Terminal;
import com.galtafen.mod.menu.SpaceObservationAntennaMenu;
import com.galtafen.mod.network.AntennaPairPacket;
import com.galtafen.mod.network.AntennaResearchPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.ObservationCap;
import com.galtafen.mod.research.ClientResearchData;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Observation antenna terminal: a boot sequence, a live-sky tab with the
 * antenna status panel, a universe map tab, and the prompt for pairing
 * the antenna with a network computer.
 */
public class SpaceObservationAntennaScreen extends AbstractContainerScreen<SpaceObservationAntennaMenu> {

    /**
     * Prefix joined to every translation key used on this screen, including the keys the map's
     * status and data rows look up.
     */
    private static final String KEY = "terminal.galtafen.antenna.";
    private static final int WIDTH = 320;
    private static final int HEIGHT = 232;

    /**
     * Opaque ARGB text and line colours, shared by the log, panel rows and antenna drawing.
     */
    private static final int WHITE = 0xFFE6E8EE;
    private static final int DIM = 0xFF7C808C;
    private static final int FAINT = 0xFF34363F;
    private static final int ERROR = 0xFFFF6A5A;
    private static final int VOICE = 0xFFBFD4FF;
    private static final int FRAME = 0xFF3C3F4A;
    /**
     * Window palette; its band, select and slot colours are read later for the CRT pass and the
     * overlay buttons.
     */
    private static final Frame.Palette PALETTE = new Frame.Palette(
            0xFF0A0A0D, 0xFF3C3F4A, 0xFF040406, 0xFF0D0E12,
            0xFF16171D, 0xFF24262E, WHITE, DIM, 0x08FFFFFF);

    /** Live-sky viewport (left tab): starry sky, sun/moon, weather and terrain. */
    private static final int VIEW_X = 6;
    private static final int VIEW_Y = 19;
    private static final int VIEW_W = 196;
    private static final int VIEW_H = 126;
    /**
     * The panel starts 8px right of the viewport's edge (6 + 196 = 202) and ends at 314, leaving a
     * 6px margin inside the 320px window.
     */
    private static final int PANEL_X = 210;
    private static final int PANEL_W = 104;
    private static final int PANEL_ROW = 12;

    /**
     * The log sits below the viewport, whose bottom is 19 + 126 = 145; six 10px rows from 153 end
     * at 213.
     */
    private static final int LOG_X = 6;
    private static final int LOG_Y = 153;
    private static final int LOG_ROWS = 6;

    /**
     * Overlay box width, centred in the viewport with a (196 - 176) / 2 = 10px inset on each side.
     */
    private static final int BOX_W = 176;
    private static final int BUTTON_W = 40;
    private static final int BUTTON_H = 12;

    private static final int STARS = 110;
    /**
     * Boot reveals one art row every ROW_TICKS ticks; ART_LINE_H is the row spacing in pixels and
     * also sets how fast the antenna drawing is uncovered.
     */
    private static final int ROW_TICKS = 2;
    private static final int ART_LINE_H = 9;

    /**
     * Boot star art; renderBoot turns each '*' and '+' into a twinkling character and centres the
     * grid using the first row's length.
     */
    private static final String[] ART = {
            "  .        *            .        +   ",
            "      +          .           .       ",
            " *                               *   ",
            "                                .    ",
            "   .                                 ",
            "                                +    ",
            "                                     ",
            "  +                             .    ",
            "                                     ",
            "     .                        *      ",
            "                                     ",
            "   *                             .   ",
            "                                     "
    };

    /**
     * Reveal height of the boot antenna drawing. bootTicks * 9 / 2 first reaches 120 at tick 27
     * (243 / 2 = 121, clamped to 120), which turns on the signal arcs.
     */
    private static final int DISH_TOP = 120;

    /**
     * Single log for boot text, link messages and pairing answers; containerTick ticks it and
     * renderLog draws its newest lines.
     */
    private final Terminal log = new Terminal(51);
    /**
     * Parallel per-star arrays, filled once in the constructor and indexed together in renderSky.
     */
    private final float[] starX = new float[STARS];
    private final float[] starY = new float[STARS];
    private final float[] starPhase = new float[STARS];
    private final float[] starLight = new float[STARS];
    private final int[] starSize = new int[STARS];
    /**
     * Terrain silhouette height per viewport column, counted upward from the viewport bottom.
     */
    private final int[] horizon = new int[VIEW_W];

    /**
     * Keeps the boot text from being printed twice when init runs again, for example after a
     * window resize.
     */
    private boolean started;
    private boolean booted;
    /**
     * Once set, the pairing prompt stays hidden for the rest of this screen's life, whatever the
     * server replies.
     */
    private boolean answered;
    private boolean mapTab;

    /**
     * ticks drives animations on both tabs; bootTicks only advances before boot ends.
     */
    private int ticks;
    private int bootTicks;
    /**
     * -1 lies outside the encoded states 0 to 2, so the first updateLink call always prints the
     * current link status.
     */
    private int linkState = -1;
    /**
     * Written in render and read by the label-pass drawing, which receives no partial tick of its
     * own.
     */
    private float partialTick;

    private final UniverseMap map;

    public SpaceObservationAntennaScreen(SpaceObservationAntennaMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
        // Seeding from the block position gives the same antenna the same star layout on every
        // open.
        RandomSource random = RandomSource.create(menu.getBlockEntity().getBlockPos().asLong());
        for (int i = 0; i < STARS; i++) {
            starX[i] = random.nextFloat();
            // The product of two uniforms leans toward 0, so stars crowd toward the top of the
            // sky.
            starY[i] = random.nextFloat() * random.nextFloat();
            starPhase[i] = random.nextFloat() * (float) (Math.PI * 2);
            // Brightness lies in 0.35 to 1.0, and roughly one star in twelve is drawn 2px wide.
            starLight[i] = 0.35F + random.nextFloat() * 0.65F;
            starSize[i] = random.nextInt(12) == 0 ? 2 : 1;
        }
        for (int i = 0; i < VIEW_W; i++) {
            // The three sine amplitudes sum to at most 6, and the cast truncates toward zero, so
            // heights stay within 3 to 15px.
            horizon[i] = 9
                    + (int) (3.0F * Mth.sin(i * 0.06F) + 2.0F * Mth.sin(i * 0.17F + 1.3F) + Mth.sin(i * 0.41F));
        }
        // The hooks below read this screen's menu, so the map reflects this antenna's link, data
        // pool and current target.
        this.map = new UniverseMap(menu.getBlockEntity().getBlockPos().asLong()) {
            @Override
            protected void statusRow(GuiGraphics graphics, int y) {
                row(graphics, y, "map.label.status",
                        I18n.get(KEY + (menu.isLinked() ? "map.tracked" : "map.nolink")),
                        menu.isLinked() ? 0xFF7FE08A : ERROR);
            }

            @Override
            protected void panel(GuiGraphics graphics, int mouseX, int mouseY, int y, Bodies.Body body, boolean focused) {
                // pool is the menu's observation count and cap comes from client research state;
                // the row turns orange once pool reaches cap, and the research panel is drawn one
                // row plus 2px lower.
                int pool = menu.getObservation();
                int cap = ObservationCap.cap(ClientResearchData::isCompleted,
                        ClientResearchData::hasSatellite, ClientResearchData::get);
                row(graphics, y, "map.label.data", compact(pool) + "/" + compact(cap),
                        pool >= cap ? 0xFFFFB347 : VOICE);
                researchPanel(graphics, mouseX, mouseY, y + PANEL_ROW + 2, body, focused);
            }

            @Override
            protected boolean observing(Bodies.Body body) {
                // Identity comparison, so only the menu's current target counts as being observed.
                return body == menu.getTarget();
            }

            @Override
            protected int observation() {
                return menu.getObservation();
            }
        };
    }

    /** Map zoom wheel. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The map only gets the wheel after boot and while its tab is active; otherwise the
        // default handling runs.
        if (booted && mapTab && map.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void init() {
        super.init();
        if (!started) {
            started = true;
            log.print(I18n.get(KEY + "boot.title"), WHITE);
            // The remaining boot lines are queued after the title, each with its own delay
            // argument.
            log.printAfter(I18n.get(KEY + "boot.optics"), DIM, 8);
            log.printAfter(I18n.get(KEY + "boot.mount"), DIM, 8);
            log.printAfter(I18n.get(KEY + "boot.catalog"), DIM, 8);
            log.printAfter(I18n.get(KEY + "boot.uplink"), DIM, 10);
        }
    }

    private SpaceObservationAntennaBlockEntity antenna() {
        return menu.getBlockEntity();
    }

    private String playerName() {
        // Falls back to an empty name when no player is present; the name is used in the online
        // greeting.
        return minecraft != null && minecraft.player != null ? minecraft.player.getGameProfile().getName() : "";
    }

    @Nullable
    private ClientLevel level() {
        return minecraft != null ? minecraft.level : null;
    }

    private boolean canPrompt() {
        // The prompt shows until the player answers and only while the menu reports a pairing
        // candidate.
        return !answered && menu.hasCandidate();
    }

    private void finishBoot() {
        booted = true;
        // The boot counter is parked at a large value and pending log output is skipped, so the
        // boot text completes at once.
        bootTicks = Integer.MAX_VALUE / 2;
        log.skip();
    }

    private void updateLink() {
        // Encodes the link as 2 linked, 1 lost or 0 none, with linked taking precedence. Only a
        // change is printed: going from linked to lost logs uplink.lost once, not every tick.
        int state = menu.isLinked() ? 2 : menu.isLinkLost() ? 1 : 0;
        if (state == linkState) {
            return;
        }
        linkState = state;
        switch (state) {
            case 2 -> {
                log.print(I18n.get(KEY + "uplink.ok"), WHITE);
                // When Rita.hearsRain accepts the current rain state, Rita.rain writes into the
                // log in place of the streamed greeting.
                if (Rita.hearsRain(level() != null && level().isRaining())) {
                    Rita.rain(log);
                } else {
                    log.stream(Rita.prefix() + I18n.get(KEY + "rita.online", playerName()), VOICE);
                }
            }
            case 1 -> log.print(I18n.get(KEY + "uplink.lost"), ERROR);
            default -> {
                log.print(I18n.get(KEY + "uplink.failed"), ERROR);
                // When unlinked, the log shows the pairing question if a candidate exists;
                // otherwise it shows a hint for a declined pairing or a missing computer.
                if (canPrompt()) {
                    log.print(I18n.get(KEY + "candidate"), VOICE);
                } else {
                    log.print(I18n.get(KEY + "hint." + (menu.isDeclined() ? "declined" : "no_computer")), DIM);
                }
            }
        }
    }

    private void answer(boolean accept) {
        // answered is set before the packet goes out, so the prompt and its buttons disappear at
        // once.
        answered = true;
        ModNetwork.sendToServer(new AntennaPairPacket(accept));
        log.print(I18n.get(KEY + (accept ? "pairing" : "hint.declined")), DIM);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
        log.tick();
        if (!booted) {
            bootTicks++;
            // Boot ends after all 13 rows have shown (13 * 2 = 26 ticks) plus 20 ticks, and only
            // once the log has finished printing. Link polling starts only after that, so link
            // messages follow the boot text.
            if (bootTicks >= ART.length * ROW_TICKS + 20 && !log.isBusy()) {
                finishBoot();
            }
        } else {
            updateLink();
        }
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Escape always reaches the default handling, so the screen can be closed even during
        // boot.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            return super.keyPressed(key, scan, modifiers);
        }
        // During boot, any other key skips the animation and is consumed.
        if (!booted) {
            finishBoot();
            return true;
        }
        // Y accepts and N declines, only on the observe tab while the prompt is active.
        if (!mapTab && canPrompt() && (key == GLFW.GLFW_KEY_Y || key == GLFW.GLFW_KEY_N)) {
            answer(key == GLFW.GLFW_KEY_Y);
            return true;
        }
        if (mapTab && key == GLFW.GLFW_KEY_BACKSPACE) {
            map.zoomOut();
            return true;
        }
        // Enter or Space skips output that is still printing; once the log is idle, they fall
        // through.
        if (log.isBusy() && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE)) {
            log.skip();
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // During boot, a click skips the animation instead of acting.
        if (!booted) {
            finishBoot();
            return true;
        }
        int tabs = tabs();
        for (int i = 0; i < tabs; i++) {
            // Tab hit boxes are 11px tall at y = 2. Tab 2 opens the system map screen instead of
            // switching, and tabs 0 and 1 set mapTab.
            if (inside(mouseX, mouseY, Frame.tabX(WIDTH, tabs, i), 2, Frame.TAB_W, 11)) {
                Frame.tabSound();
                if (i == 2 && minecraft != null && minecraft.level != null) {
                    SystemMapScreen.openFrom(minecraft.level.dimension(), this);
                } else {
                    mapTab = i == 1;
                }
                return true;
            }
        }
        // The map gets clicks first; the panel check below runs only when the map does not consume
        // the click.
        if (mapTab && map.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // A left click on the first panel row in the map's focused view asks the server to
        // research the focused body. This happens only when UniverseMap.state gives 1 and the body
        // is not already the menu's target.
        if (mapTab && button == 0 && map.focusedView()
                && inside(mouseX, mouseY, PANEL_X, UniverseMap.START_Y, PANEL_W, PANEL_ROW)) {
            Bodies.Body target = map.focus();
            if (UniverseMap.state(target) == 1
                    && target != menu.getTarget()) {
                ModNetwork.sendToServer(new AntennaResearchPacket(target.research()));
                return true;
            }
        }
        // The button rectangles repeat the layout renderOverlay uses for the prompt box, so hit
        // areas and drawn buttons line up.
        if (!mapTab && canPrompt()) {
            int boxY = boxY(true);
            if (inside(mouseX, mouseY, yesX(), boxY + boxH(true) - BUTTON_H - 5, BUTTON_W, BUTTON_H)) {
                answer(true);
                return true;
            }
            if (inside(mouseX, mouseY, noX(), boxY + boxH(true) - BUTTON_H - 5, BUTTON_W, BUTTON_H)) {
                answer(false);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The third (system) tab is only offered when the universe map
     * reports a telescope; otherwise there are two tabs.
     */
    private static int tabs() {
        return UniverseMap.telescope() ? 3 : 2;
    }

    private boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Converts to window-local coordinates; the rectangle is half-open, so x + w and y + h
        // fall outside.
        double localX = mouseX - leftPos;
        double localY = mouseY - topPos;
        return localX >= x && localX < x + w && localY >= y && localY < y + h;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // renderBg draws at screen coordinates, so leftPos and topPos are added here, unlike the
        // label pass where drawing is already offset.
        Frame.window(graphics, leftPos, topPos, WIDTH, HEIGHT, PALETTE);
        MonoText.draw(graphics, font, I18n.get(KEY + "boot.title"), leftPos + 6, topPos + 3, WHITE);
        int tabs = tabs();
        for (int i = 0; i < tabs; i++) {
            int tx = Frame.tabX(WIDTH, tabs, i);
            Frame.tab(graphics, font, leftPos + tx, topPos + 2,
                    I18n.get(KEY + "tab." + (i == 0 ? "observe" : i == 1 ? "map" : "system")),
                    mapTab == (i == 1), inside(mouseX, mouseY, tx, 2, Frame.TAB_W, 11), PALETTE);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // The boot animation replaces the tab content until boot ends, and the pairing overlay
        // appears only while unlinked. The log and status bar are drawn in every state.
        if (booted) {
            if (mapTab) {
                map.render(graphics, font, leftPos, topPos, ticks, partialTick, mouseX, mouseY);
            } else {
                renderSky(graphics);
                renderPanel(graphics);
                if (!menu.isLinked()) {
                    renderOverlay(graphics, mouseX, mouseY);
                }
            }
        } else {
            renderBoot(graphics);
        }
        renderLog(graphics);
        boolean linked = menu.isLinked();
        Frame.statusBar(graphics, font, WIDTH, HEIGHT,
                I18n.get(KEY + (linked ? "status.online" : "status.offline")),
                linked ? WHITE : ERROR, level(), PALETTE);
        // Flushing first puts every queued draw underneath the CRT pass.
        graphics.flush();
        Frame.crt(graphics, WIDTH, HEIGHT, ticks, PALETTE.band());
    }

    private void renderBoot(GuiGraphics graphics) {
        int columns = ART[0].length();
        // Centres the art grid using monospaced cell width.
        int x = (WIDTH - columns * MonoText.CELL_W) / 2;
        int y = 23;
        // Rows are revealed from the bottom up, and the topmost revealed row is dimmed. For
        // example, bootTicks 6 gives 3 rows, 10 to 12, with row 10 dim.
        int shown = Math.min(ART.length, bootTicks / ROW_TICKS);
        for (int row = ART.length - shown; row < ART.length; row++) {
            StringBuilder line = new StringBuilder(ART[row]);
            for (int col = 0; col < line.length(); col++) {
                char c = line.charAt(col);
                if (c == '*' || c == '+') {
                    // Each star cycles through "*+.+" with a phase set by time (every 6 ticks) and
                    // by its row and column, so neighbouring stars flicker out of step.
                    line.setCharAt(col, "*+.+".charAt((ticks / 6 + row * 7 + col * 3) % 4));
                }
            }
            MonoText.drawGrid(graphics, font, line.toString(), x, y + row * ART_LINE_H,
                    row == ART.length - shown ? DIM : WHITE);
        }
        // baseY is 23 + 13 * 9 - 2 = 138. The scissor band grows upward 4.5px per tick from baseY
        // + 1, uncovering the antenna from its base. Scissor uses screen coordinates, hence the
        // added offsets.
        int baseY = y + ART.length * ART_LINE_H - 2;
        int revealed = Math.min(DISH_TOP, bootTicks * ART_LINE_H / ROW_TICKS);
        graphics.enableScissor(leftPos, topPos + baseY - revealed,
                leftPos + WIDTH, topPos + baseY + 1);
        // 160 is the horizontal centre of the 320px window.
        renderAntenna(graphics, 160, baseY, revealed == DISH_TOP);
        graphics.disableScissor();
    }

    /**
     * The antenna drawn out of 1px dots: hills, turntable, feed tower and
     * a tilted dish with its feed. Once the drawing is fully revealed,
     * signal arcs cycle out in front of the feed.
     */
    private void renderAntenna(GuiGraphics graphics, int cx, int baseY, boolean complete) {
        // Hill dots every 2px across 192px, left out within 34px of the centre so the turntable
        // stands clear. Hill height ranges from 9 - 11 to 9 + 11.
        int left = cx - 96;
        int right = cx + 96;
        for (int x = left; x <= right; x += 2) {
            int hill = (int) (7.0F * Mth.sin(x * 0.05F) + 4.0F * Mth.sin(x * 0.13F + 1.0F)) + 9;
            if (Math.abs(x - cx) > 34) {
                graphics.fill(x, baseY - hill, x + 1, baseY - hill + 1, FAINT);
            }
        }
        // Turntable and bogie deck.
        UniverseMap.dotted(graphics, left, baseY, right, baseY, DIM);
        graphics.renderOutline(cx - 30, baseY - 8, 61, 8, DIM);
        for (int i = 0; i < 4; i++) {
            graphics.fill(cx - 24 + i * 6, baseY - 5, cx - 21 + i * 6, baseY - 3, FAINT);
            graphics.fill(cx + 7 + i * 6, baseY - 5, cx + 10 + i * 6, baseY - 3, FAINT);
        }
        // Side strut, a low hut and a small mast on the left.
        UniverseMap.dotted(graphics, cx + 30, baseY - 8, cx + 40, baseY, DIM);
        graphics.renderOutline(left + 6, baseY - 6, 26, 6, FAINT);
        UniverseMap.dotted(graphics, left + 40, baseY - 22, left + 40, baseY, DIM);
        UniverseMap.dotted(graphics, left + 37, baseY - 6, left + 40, baseY - 22, FAINT);
        UniverseMap.dotted(graphics, left + 43, baseY - 6, left + 40, baseY - 22, FAINT);

        // Feed tower: legs, cross bracing, a mid deck and the top cap.
        int towerTop = baseY - 58;
        int deck = baseY - 34;
        UniverseMap.dotted(graphics, cx - 19, baseY - 8, cx - 8, towerTop, WHITE);
        UniverseMap.dotted(graphics, cx + 19, baseY - 8, cx + 8, towerTop, WHITE);
        UniverseMap.dotted(graphics, cx - 17, baseY - 8, cx + 14, deck, DIM);
        UniverseMap.dotted(graphics, cx + 17, baseY - 8, cx - 14, deck, DIM);
        UniverseMap.dotted(graphics, cx - 13, deck, cx + 8, towerTop, DIM);
        UniverseMap.dotted(graphics, cx + 13, deck, cx - 8, towerTop, DIM);
        graphics.fill(cx - 15, deck - 1, cx + 16, deck + 2, WHITE);
        graphics.fill(cx - 10, towerTop - 2, cx + 11, towerTop + 1, WHITE);

        // Dish as an ellipse with its aperture plane tilted 24 degrees.
        float tilt = 0.41887903F;
        // u runs along the dish's long axis and v along its short axis. n = (sin, -cos) points up
        // and to the right on screen, toward the feed.
        float ux = Mth.cos(tilt);
        float uy = Mth.sin(tilt);
        float vx = -Mth.sin(tilt);
        float vy = Mth.cos(tilt);
        float nx = Mth.sin(tilt);
        float ny = -Mth.cos(tilt);
        int dcx = cx + 2;
        // Dish hub 76px above the base; with baseY 138 in the boot view it sits at y 62.
        int dcy = baseY - 76;
        float radiusX = 50.0F;
        float radiusY = 20.0F;

        // Mount from the tower top to the dish hub.
        UniverseMap.dotted(graphics, cx, towerTop - 2, dcx, dcy + 8, WHITE);
        graphics.fill(dcx - 3, dcy + 4, dcx + 4, dcy + 11, WHITE);

        // Rim, with a dim lower edge along its near half, then the spokes.
        for (int t = 0; t < 360; t += 4) {
            float c = Mth.cos(t * Mth.DEG_TO_RAD);
            float s = Mth.sin(t * Mth.DEG_TO_RAD);
            int px = dcx + Math.round(ux * radiusX * c + vx * radiusY * s);
            int py = dcy + Math.round(uy * radiusX * c + vy * radiusY * s);
            if (s > 0.0F) {
                graphics.fill(px, py + 4, px + 1, py + 5, DIM);
            }
            graphics.fill(px, py, px + 2, py + 1, WHITE);
        }
        // Twelve spokes 30 degrees apart; those on the lower half also get a short drop matching
        // the rim's thickness.
        for (int t = 0; t < 360; t += 30) {
            float c = Mth.cos(t * Mth.DEG_TO_RAD);
            float s = Mth.sin(t * Mth.DEG_TO_RAD);
            if (s > 0.0F) {
                int px = dcx + Math.round(ux * radiusX * c + vx * radiusY * s);
                int py = dcy + Math.round(uy * radiusX * c + vy * radiusY * s);
                UniverseMap.dotted(graphics, px, py, px, py + 4, DIM);
            }
            UniverseMap.dotted(graphics, dcx, dcy, dcx + Math.round(ux * radiusX * c + vx * radiusY * s),
                    dcy + Math.round(uy * radiusX * c + vy * radiusY * s), FAINT);
        }
        // Two inner rings at 1/3 and 2/3 of the rim radii.
        for (int ring = 1; ring <= 2; ring++) {
            float k = ring / 3.0F;
            for (int t = 0; t < 360; t += 6) {
                float c = Mth.cos(t * Mth.DEG_TO_RAD);
                float s = Mth.sin(t * Mth.DEG_TO_RAD);
                int px = dcx + Math.round(ux * radiusX * k * c + vx * radiusY * k * s);
                int py = dcy + Math.round(uy * radiusX * k * c + vy * radiusY * k * s);
                graphics.fill(px, py, px + 1, py + 1, FAINT);
            }
        }
        // Dot grid across the inner dish, brighter on the left half.
        for (int ex = -48; ex <= 48; ex += 3) {
            for (int ey = -18; ey <= 18; ey += 3) {
                // Keeps grid points within 0.55 of the normalised ellipse, about 74% of the
                // radius. ex 30, ey 0 gives 0.36 and is kept; ex 39 gives 0.61 and is skipped.
                if (ex * ex / (radiusX * radiusX) + ey * ey / (radiusY * radiusY) > 0.55F) {
                    continue;
                }
                int px = dcx + Math.round(ux * ex + vx * ey);
                int py = dcy + Math.round(uy * ex + vy * ey);
                graphics.fill(px, py, px + 1, py + 1, ex < 0 ? DIM : FAINT);
            }
        }

        // Struts from the rim to the focus, and the feed at the focus.
        int focusX = dcx + Math.round(nx * 40.0F);
        int focusY = dcy + Math.round(ny * 40.0F);
        // Three struts from rim angles to the feed; 270 degrees is the far end of the short axis
        // and is drawn brightest.
        for (int t : new int[]{270, 195, 345}) {
            float c = Mth.cos(t * Mth.DEG_TO_RAD);
            float s = Mth.sin(t * Mth.DEG_TO_RAD);
            int px = dcx + Math.round(ux * radiusX * c + vx * radiusY * s);
            int py = dcy + Math.round(uy * radiusX * c + vy * radiusY * s);
            UniverseMap.dotted(graphics, px, py, focusX, focusY, t == 270 ? WHITE : DIM);
        }
        UniverseMap.dotted(graphics, focusX, focusY, focusX + 3, focusY - 8, WHITE);
        graphics.fill(focusX - 2, focusY - 1, focusX + 3, focusY + 3, WHITE);

        if (complete) {
            // Up to three signal arcs in front of the feed, cycling every few ticks.
            int wave = (ticks / 4) % 4;
            for (int i = 3 - wave; i < 3; i++) {
                int radius = 14 + i * 9;
                // A step of 0.5 / radius keeps dots about half a pixel apart along each arc, which
                // spans ±0.6 rad around the normal.
                for (float ang = -0.6F; ang <= 0.6F; ang += 0.5F / radius) {
                    float dirX = nx * Mth.cos(ang) - ny * Mth.sin(ang);
                    float dirY = nx * Mth.sin(ang) + ny * Mth.cos(ang);
                    int px = focusX + Math.round(dirX * radius);
                    int py = focusY + Math.round(dirY * radius);
                    graphics.fill(px, py, px + 1, py + 1, VOICE);
                }
            }
        }
    }

    /** Live-sky backdrop, framed as the antenna's viewfinder. */
    private void renderSky(GuiGraphics graphics) {
        ClientLevel level = level();
        float pt = partialTick;
        boolean hasSky = level != null && level.dimensionType().hasSkyLight();
        // Star brightness is doubled and clamped so night reaches full strength early. Dimensions
        // without skylight count as full night, and a missing level means no rain.
        float night = hasSky ? Mth.clamp(level.getStarBrightness(pt) * 2.0F, 0.0F, 1.0F) : 1.0F;
        float rain = level != null ? level.getRainLevel(pt) : 0.0F;

        // Sky colour fades from grey to near-black as night rises; the gradient blends halfway
        // toward a dark blue-grey at the bottom.
        int sky = UniverseMap.lerp(0xFF2E323D, 0xFF030305, night);
        int bottom = VIEW_Y + VIEW_H;
        // Scissor takes screen coordinates while the fills below use window-local ones.
        graphics.enableScissor(leftPos + VIEW_X, topPos + VIEW_Y,
                leftPos + VIEW_X + VIEW_W, topPos + bottom);
        graphics.fillGradient(VIEW_X, VIEW_Y, VIEW_X + VIEW_W, bottom,
                sky, UniverseMap.lerp(sky, 0xFF1A1B22, 0.5F));

        // Stars drift with the time of day; twinkle follows screen ticks.
        float time = level != null ? level.getDayTime() % 24000L + pt : 0.0F;
        // A full day shifts the stars two viewport widths, wrapped by the modulo; at day time 6000
        // the drift is 98px.
        float drift = time / 24000.0F * VIEW_W * 2.0F;
        // Rain can dim stars by up to 90%, and below 0.02 visibility the star loop is skipped.
        float visible = night * (1.0F - rain * 0.9F);
        if (visible > 0.02F) {
            for (int i = 0; i < STARS; i++) {
                int sx = VIEW_X + (int) ((starX[i] * VIEW_W + drift) % VIEW_W);
                // Scaling by 110 keeps stars within the top 110 of the viewport's 126px.
                int sy = VIEW_Y + (int) (starY[i] * 110.0F);
                float twinkle = 0.55F + 0.45F * Mth.sin((ticks + pt) * 0.09F + starPhase[i]);
                // twinkle runs from 0.1 to 1.0, so alpha stays at or below 255 * visible * light.
                int alpha = (int) (255.0F * visible * twinkle * starLight[i]);
                graphics.fill(sx, sy, sx + starSize[i], sy + starSize[i], (alpha << 24) | 0xFFFFFF);
            }
        }
        if (hasSky) {
            // The moon is drawn half a day cycle after the sun, placing it on the opposite side of
            // the arc.
            float angle = level.getTimeOfDay(pt);
            drawBody(graphics, angle, true, level.getMoonPhase());
            drawBody(graphics, angle + 0.5F, false, level.getMoonPhase());
        }
        if (rain > 0.0F) {
            // The rain tint reaches alpha 112 at full rain. The 40 streaks keep fixed columns per
            // index, fall 6px per tick and wrap inside the viewport height.
            graphics.fill(VIEW_X, VIEW_Y, VIEW_X + VIEW_W, bottom, ((int) (rain * 112.0F) << 24) | 0x202228);
            int streak = ((int) (rain * 80.0F) << 24) | 0xFFFFFF;
            for (int i = 0; i < 40; i++) {
                int rx = VIEW_X + (i * 53 + i * i * 7) % VIEW_W;
                int ry = VIEW_Y + (i * 37 + ticks * 6) % VIEW_H;
                graphics.fill(rx, ry, rx + 1, ry + 4, streak);
            }
        }
        // Terrain silhouette with a faint ridge line on top.
        for (int i = 0; i < VIEW_W; i++) {
            // Fills each column from the bottom up to its horizon height, then draws a 1px ridge
            // on top.
            graphics.fill(VIEW_X + i, bottom - horizon[i], VIEW_X + i + 1, bottom, 0xFF07070A);
            graphics.fill(VIEW_X + i, bottom - horizon[i], VIEW_X + i + 1, bottom - horizon[i] + 1, FAINT);
        }
        graphics.disableScissor();

        // The antenna's viewfinder: a frame, a reticle and corner marks.
        graphics.renderOutline(VIEW_X - 1, VIEW_Y - 1, VIEW_W + 2, VIEW_H + 2, FRAME);
        int cx = VIEW_X + VIEW_W / 2;
        int cy = 75;
        // Translucent reticle: four 9px arms with a 3px gap around (cx, cy).
        int reticle = 0x70FFFFFF;
        graphics.fill(cx - 12, cy, cx - 3, cy + 1, reticle);
        graphics.fill(cx + 4, cy, cx + 13, cy + 1, reticle);
        graphics.fill(cx, cy - 12, cx + 1, cy - 3, reticle);
        graphics.fill(cx, cy + 4, cx + 1, cy + 13, reticle);
        corner(graphics, VIEW_X + 2, VIEW_Y + 2, 1, 1);
        corner(graphics, VIEW_X + VIEW_W - 3, VIEW_Y + 2, -1, 1);
        corner(graphics, VIEW_X + 2, bottom - 3, 1, -1);
        corner(graphics, VIEW_X + VIEW_W - 3, bottom - 3, -1, -1);
    }

    private static void corner(GuiGraphics graphics, int x, int y, int dx, int dy) {
        int color = 0x90FFFFFF;
        // Draws an L of two 6px arms; dx and dy choose which way each arm points, so each corner
        // mark faces into the viewport.
        graphics.fill(Math.min(x, x + 5 * dx), y, Math.max(x, x + 5 * dx) + 1, y + 1, color);
        graphics.fill(x, Math.min(y, y + 5 * dy), x + 1, Math.max(y, y + 5 * dy) + 1, color);
    }

    private void drawBody(GuiGraphics graphics, float angle, boolean sun, int moonPhase) {
        // angle is a fraction of a full turn. x swings up to 0.42 * 196 ≈ 82px from the centre,
        // and y = 133 - cos * 94 runs from 39 at the top to 227. Bodies below the viewport bottom
        // (145) are skipped; angle 0.25 puts a body at (186, 133).
        float radians = angle * (float) (Math.PI * 2);
        int cx = VIEW_X + VIEW_W / 2 + (int) (Mth.sin(radians) * VIEW_W * 0.42F);
        int cy = 133 - (int) (Mth.cos(radians) * 94.0F);
        if (cy > VIEW_Y + VIEW_H) {
            return;
        }
        if (sun) {
            // Faint halo around a bright core.
            UniverseMap.disc(graphics, cx, cy, 9, 0x22FFFFFF);
            UniverseMap.disc(graphics, cx, cy, 5, 0xFFF4F4F2);
            return;
        }
        int r = 6;
        // Phase 0 leaves the shadow disc 12px to the side, so the moon is almost fully lit; phase
        // 4 gives shadow 0 and a fully dark disc. The sign moves the shadow to the other side for
        // phases past 4.
        int quarter = moonPhase <= 4 ? moonPhase : 8 - moonPhase;
        float shadow = 2 * r * (1.0F - quarter / 4.0F) * (moonPhase < 4 ? 1 : -1);
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                if (dx * dx + dy * dy <= r * r) {
                    boolean lit = (dx - shadow) * (dx - shadow) + dy * dy > r * r;
                    graphics.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, lit ? 0xFFD9DBE2 : 0xFF1C1D24);
                }
            }
        }
    }

    private void renderPanel(GuiGraphics graphics) {
        ClientLevel level = level();
        long time = level != null ? level.getDayTime() % 24000L : 0L;
        boolean hasSky = level != null && level.dimensionType().hasSkyLight();
        boolean raining = level != null && level.isRaining();

        boolean linked = menu.isLinked();
        // Even when linked, the status reads standby if it rains, the dimension has no skylight,
        // the sky view is blocked, or there is no power.
        String status = !linked ? "offline"
                : raining || !hasSky || !menu.hasSkyView() || !menu.isPowered() ? "standby" : "observing";
        String weather = !hasSky ? "none"
                : level.isThundering() ? "storm" : raining ? "rain" : "clear";
        // Day covers ticks below 12000, dusk 12000 to 12999, night up to 22999 and dawn the rest;
        // 12500 reads as dusk.
        String cycle = time < 12000L ? "day" : time < 13000L ? "dusk" : time < 23000L ? "night" : "dawn";
        String link = linked ? "online" : menu.isLinkLost() ? "lost" : "none";

        // Azimuth is wrapped into 0 to 360 before formatting.
        float az = Mth.positiveModulo(antenna().getAzimuth(partialTick), 360.0F);
        float el = antenna().getElevation(partialTick);

        int y = VIEW_Y;
        row(graphics, y, "label.status", I18n.get(KEY + "value." + status), linked ? WHITE : ERROR);
        y += PANEL_ROW;
        row(graphics, y, "label.sky", I18n.get(KEY + "value." + weather), raining ? DIM : WHITE);
        y += PANEL_ROW;
        row(graphics, y, "label.view",
                I18n.get(KEY + (menu.hasSkyView() ? "value.open" : "value.blocked")),
                menu.hasSkyView() ? WHITE : ERROR);
        y += PANEL_ROW;
        row(graphics, y, "label.cycle", I18n.get(KEY + "value." + cycle), WHITE);
        y += PANEL_ROW;
        row(graphics, y, "label.moon", I18n.get(KEY + "moon." + (level != null ? level.getMoonPhase() : 0)), WHITE);
        y += PANEL_ROW;
        row(graphics, y, "label.link", I18n.get(KEY + "value." + link), linked ? WHITE : ERROR);
        y += PANEL_ROW;
        row(graphics, y, "label.azimuth", String.format(Locale.ROOT, "%.1f\u00b0", az), DIM);
        y += PANEL_ROW;
        row(graphics, y, "label.elevation", String.format(Locale.ROOT, "%.1f\u00b0", el), DIM);

        int energy = menu.getEnergy();
        int capacity = menu.getCapacity();
        // Multiplying as a long keeps energy * 100 from overflowing int, and zero capacity shows
        // 0%. The bar is 102px wide at 100%, so 50% fills 51px.
        int percent = capacity > 0 ? (int) (energy * 100L / capacity) : 0;
        y += PANEL_ROW + 4;
        row(graphics, y, "label.energy", percent + "%", WHITE);
        int barY = y + PANEL_ROW;
        graphics.renderOutline(PANEL_X, barY, PANEL_W, 6, FRAME);
        graphics.fill(PANEL_X + 1, barY + 1, PANEL_X + 1 + (PANEL_W - 2) * percent / 100, barY + 5, WHITE);
    }

    private void row(GuiGraphics graphics, int y, String label, String value, int color) {
        MonoText.draw(graphics, font, I18n.get(KEY + label), PANEL_X, y, DIM);
        // The label is left-aligned and the value right-aligned to the panel edge.
        MonoText.draw(graphics, font, value, PANEL_X + PANEL_W - font.width(value), y, color);
    }

    private int boxH(boolean prompt) {
        return prompt ? 60 : 42;
    }

    private int boxY(boolean prompt) {
        // Centres the box vertically in the viewport, then raises it 6px; for the 60px prompt box
        // this gives 19 + 33 - 6 = 46.
        return VIEW_Y + (VIEW_H - boxH(prompt)) / 2 - 6;
    }

    private int yesX() {
        // The two buttons sit 8px apart, centred on the viewport's middle.
        return VIEW_X + VIEW_W / 2 - BUTTON_W - 4;
    }

    private int noX() {
        return VIEW_X + VIEW_W / 2 + 4;
    }

    private void renderOverlay(GuiGraphics graphics, int mouseX, int mouseY) {
        boolean prompt = canPrompt();
        int boxX = VIEW_X + (VIEW_W - BOX_W) / 2;
        int boxY = boxY(prompt);
        int boxH = boxH(prompt);
        graphics.fill(boxX, boxY, boxX + BOX_W, boxY + boxH, 0xE0040406);
        graphics.renderOutline(boxX, boxY, BOX_W, boxH, prompt ? WHITE : ERROR);
        if (prompt) {
            centered(graphics, I18n.get(KEY + "overlay.detected"), boxY + 6, WHITE);
            centered(graphics, I18n.get(KEY + "overlay.network"), boxY + 17, DIM);
            centered(graphics, I18n.get(KEY + "overlay.pair"), boxY + 28, WHITE);
            int buttonY = boxY + boxH - BUTTON_H - 5;
            button(graphics, yesX(), buttonY, I18n.get(KEY + "overlay.yes"), mouseX, mouseY);
            button(graphics, noX(), buttonY, I18n.get(KEY + "overlay.no"), mouseX, mouseY);
        } else {
            boolean lost = menu.isLinkLost();
            centered(graphics, I18n.get(KEY + (lost ? "overlay.lost" : "overlay.not_detected")), boxY + 8, ERROR);
            String hint = lost ? "overlay.lost_hint"
                    : menu.isDeclined() ? "overlay.declined_hint" : "overlay.pair_hint";
            // The hint is wrapped to the viewport width in cells minus 5, and at most two lines
            // are shown.
            List<String> lines = MonoText.wrap(I18n.get(KEY + hint), VIEW_W / MonoText.CELL_W - 5);
            for (int i = 0; i < lines.size() && i < 2; i++) {
                centered(graphics, lines.get(i), boxY + 20 + i * 10, DIM);
            }
        }
    }

    private void button(GuiGraphics graphics, int x, int y, String label, int mouseX, int mouseY) {
        boolean hovered = inside(mouseX, mouseY, x, y, BUTTON_W, BUTTON_H);
        // A hovered button uses the palette's select fill and a white outline and label.
        graphics.fill(x, y, x + BUTTON_W, y + BUTTON_H, hovered ? PALETTE.select() : PALETTE.slot());
        graphics.renderOutline(x, y, BUTTON_W, BUTTON_H, hovered ? WHITE : FRAME);
        MonoText.draw(graphics, font, label, x + (BUTTON_W - font.width(label)) / 2, y + 2, hovered ? WHITE : DIM);
    }

    private void centered(GuiGraphics graphics, String text, int y, int color) {
        MonoText.draw(graphics, font, text, VIEW_X + (VIEW_W - font.width(text)) / 2, y, color);
    }

    private void renderLog(GuiGraphics graphics) {
        graphics.fill(LOG_X - 2, LOG_Y - 4, WIDTH - LOG_X + 2, LOG_Y - 3, FRAME);
        List<Terminal.Line> view = log.view();
        // Only the newest LOG_ROWS lines are shown, 10px apart, with older lines scrolled off the
        // top.
        int start = Math.max(0, view.size() - LOG_ROWS);
        for (int i = start; i < view.size(); i++) {
            Terminal.Line line = view.get(i);
            MonoText.draw(graphics, font, line.text(), LOG_X, LOG_Y + (i - start) * 10, line.color());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Stored before super.render, which calls the background and label passes that read this
        // field.
        this.partialTick = partialTick;
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
