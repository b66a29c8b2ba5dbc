/*
 * Client screen for the particle accelerator menu, with a ring tab (animated ring view plus
 * control panel) and a produce tab (product cards, beamline cutaway, recipe and QIO link panel),
 * chosen by a static flag that outlives each screen instance. containerTick advances a tick
 * counter and a ring phase whose rate comes from the synced beam strength and level. render stores
 * the partial tick and rebuilds the hover popup before super.render runs renderBg in screen
 * coordinates and renderLabels in GUI-local coordinates. Clicks are hit-tested against the same
 * layout constants and become container button ids sent to the server; the screen reads all state
 * from the menu and never changes it directly.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.QioLinkPanel;
import com.galtafen.mod.client.terminal.RitaPairOverlay;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.menu.ParticleAcceleratorMenu;
import com.galtafen.mod.network.FabricationFrequenciesPacket;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Particle accelerator terminal.
 *
 * The ring tab draws the accelerator ring in a tilted view, with circulating
 * bunches whose speed follows the synced beam strength, next to the control
 * panel. The produce tab shows the product cards, the beamline cutaway, the
 * recipe and the QIO link.
 *
 * layout:
 *   320x200  [6,18]     ring view 196x168
 *            [210,..]   control panel   104 wide   status / mode / slider / start
 *            [6,106]    beamline card
 *            [162,..]   recipe / QIO link   152 wide
 */
public class ParticleAcceleratorScreen extends AbstractContainerScreen<ParticleAcceleratorMenu>
        implements QioFrequencyScreen {

    /**
     * Every translation key is this prefix plus a suffix such as "status.cooldown" or
     * "label.rita".
     */
    private static final String KEY_PREFIX = "terminal.galtafen.accelerator.";

    private static final int WIDTH = 320;
    private static final int HEIGHT = 200;

    /**
     * ARGB colours; the high byte is alpha, so 0xFF is opaque and alpha() scales that byte.
     */
    private static final int FRAME = 0xFF1F3F55;
    private static final int SLOT = 0xFF0A1822;
    private static final int SELECT = 0xFF123048;
    private static final int FAINT = 0xFF14303F;
    private static final int DIM = 0xFF2A7FA0;
    private static final int TEXT = 0xFF7FE8FF;
    private static final int WHITE = 0xFFE4F6FF;
    private static final int WARN = 0xFFFFB066;
    private static final int ICE = 0xFFC8F4FF;
    private static final int GOLD = 0xFFE2B452;
    private static final int GOOD = 0xFF7FE08A;
    private static final int MAGNET = 0xFF2D5BD6;
    private static final int MAGNET_DARK = 0xFF1A3478;
    private static final int CLADDING = 0xFF26313C;
    private static final int CLADDING_DARK = 0xFF161D25;
    private static final int VIOLET = 0xFFB07CFF;
    private static final int SILICON = 0xFF2A3440;

    /**
     * Shared by the window frame, tabs, status bar, RITA overlay and QIO link panel; its band()
     * colour also feeds the CRT overlay.
     */
    private static final Frame.Palette PALETTE = new Frame.Palette(
            0xFF0A1016, 0xFF1F3F55, 0xFF04080C, 0xFF0A1620,
            0xFF0A1822, 0xFF123048, 0xFF7FE8FF, 0xFF2A7FA0, 0x0A9CE8FF);
    private static final SlidePopup.Style POPUP = new SlidePopup.Style(0xF00A121A, 0xFF1F3F55, 0xFFE4F6FF);

    // ring viewport
    private static final int VIEW_X = 6;
    private static final int VIEW_Y = 18;
    private static final int VIEW_W = 196;
    private static final int VIEW_H = 168;
    /**
     * Centre and semi-axes of the ring's outer rim in GUI-local pixels. The tilt comes from RY
     * being smaller than RX.
     */
    private static final int CX = 104;
    private static final int CY = 100;
    private static final int RX = 86;
    private static final int RY = 50;
    /**
     * Horizontal channel width. The inner rim uses RX - BAND = 77 across and a fixed 44.6 down, so
     * the channel keeps the outer rim's aspect ratio.
     */
    private static final int BAND = 9;

    // control panel
    private static final int PANEL_X = 210;
    private static final int PANEL_W = 104;
    private static final int PANEL_ROW = 11;
    /**
     * First row y, shared by the panel rows, the first product card and the recipe heading.
     */
    private static final int ROWS_Y = 20;
    private static final int MODE_Y = 122;
    private static final int MODE_H = 12;
    private static final int START_Y = 156;
    private static final int START_H = 14;
    /**
     * Top of the slider track. Clicks, drags, hover and the popup all use the band from SLIDER_Y -
     * 2 to SLIDER_Y + 8.
     */
    private static final int SLIDER_Y = 99;

    // production tab
    private static final int CARD_X = 6;
    private static final int CARD_W = 148;
    private static final int CARD_H = 38;
    private static final int LINE_Y = 106;
    private static final int LINE_H = 80;
    private static final int RECIPE_X = 162;
    private static final int RECIPE_W = 152;

    /**
     * Number of evenly spaced bunches drawn around the pipe.
     */
    private static final int BUNCHES = 8;
    /**
     * Length of one research collision event; a new seeded set of tracks starts every 40 ticks.
     */
    private static final int EVENT_TICKS = 40;

    /**
     * Static, so the last chosen tab carries over to the next accelerator screen opened in the
     * same client session.
     */
    private static boolean ringTab = true;

    /**
     * Placed in the recipe column at y 110 on the produce tab; clicks and scrolls reach it in
     * GUI-local coordinates.
     */
    private final QioLinkPanel link = new QioLinkPanel(RECIPE_X, LINE_Y + 4, RECIPE_W, 4);
    private final SlidePopup popup = new SlidePopup(POPUP);
    private final RitaPairOverlay ritaPair = new RitaPairOverlay(PALETTE);

    /**
     * Counts containerTick calls; drives animation offsets, the event seed, the spark seed and the
     * CRT overlay.
     */
    private int ticks;
    /**
     * Accumulated ring angle in radians. It only grows, and cos/sin absorb any multiple of 2π.
     */
    private float phase;
    /**
     * Partial tick of the current frame, saved by render so the draws inside renderLabels can
     * interpolate between ticks.
     */
    private float partial;
    /**
     * Set by a press on the slider band and cleared by any mouse release, so a drag keeps working
     * after the pointer leaves the band.
     */
    private boolean dragging;

    /**
     * The image size must be set here, before init centres leftPos and topPos on 320x200.
     */
    public ParticleAcceleratorScreen(ParticleAcceleratorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
    }

    // ─── server sync ────────────────────────────────────────────────────

    @Override
    public void onFrequencies(List<FabricationFrequenciesPacket.Info> infos) {
        // Frequency lists pushed from the network go straight to the link panel, which draws them
        // on the produce tab.
        link.setFrequencies(infos);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
        // Advances by the per-tick speed; renderRing adds speed() * partial on top to smooth
        // frames between ticks.
        phase += speed();
    }

    /** Ring phase advance per tick, from the synced beam strength and level. */
    private float speed() {
        float beam = menu.beam();
        if (beam <= 0) return 0f;
        return 0.01f + 0.22f * beam * beam * (0.7f + 0.3f * menu.level());
    }

    // ─── slider math (screen-space x) ───────────────────────────────────

    private static final int SLIDER_STEP = 26;

    /** Level 1..4 for a screen-space click along the slider track. */
    private int sliderLevel(double mouseX) {
        // The cast applies to the whole local offset before dividing: local x 60 gives 60 / 26 =
        // 2, so level 3. Points left of the panel truncate to 0 or below, and the clamp lifts them
        // to 1.
        int level = (int) (mouseX - leftPos - PANEL_X) / SLIDER_STEP + 1;
        return Mth.clamp(level, 1, ParticleAcceleratorBlockEntity.MAX_LEVEL);
    }

    /**
     * Sends a button only when the level changes, so dragging within one segment sends nothing. It
     * always returns true so the press or drag counts as handled.
     */
    private boolean setSlider(double mouseX) {
        int level = sliderLevel(mouseX);
        // level buttons are 10..13
        if (level != menu.level()) button(ParticleAcceleratorMenu.BUTTON_LEVEL + level - 1);
        return true;
    }

    // ─── input ──────────────────────────────────────────────────────────

    private boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Takes screen coordinates and tests them against a GUI-local rectangle; the right and
        // bottom edges are excluded.
        double lx = mx - leftPos;
        double ly = my - topPos;
        return lx >= x && lx < x + w && ly >= y && ly < y + h;
    }

    /**
     * Skips both the sound and the send when there is no client or game mode. Otherwise it sends a
     * container button click with this menu's id, which the server-side menu handles.
     */
    private void button(int id) {
        if (minecraft == null || minecraft.gameMode == null) return;
        Frame.tabSound();
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The RITA pair overlay gets every button first, so while it takes a click nothing beneath
        // it reacts.
        if (ritaPair.mouseClicked(menu.link(), leftPos, topPos, WIDTH, HEIGHT, mx, my)) return true;
        // Only the left button drives the terminal controls; other buttons go to the container's
        // default handling.
        if (button != 0) return super.mouseClicked(mx, my, button);

        // Tab 0 is the ring tab and tab 1 the produce tab; switching only flips the static flag on
        // the client.
        for (int i = 0; i < 2; i++) {
            if (inside(mx, my, Frame.tabX(WIDTH, 2, i), 2, Frame.TAB_W, 11)) {
                ringTab = i == 0;
                Frame.tabSound();
                return true;
            }
        }
        if (ringTab) {
            // The mode buttons are stacked 14 pixels apart (MODE_H plus a 2-pixel gap), matching
            // modeButton's draw positions.
            if (inside(mx, my, PANEL_X, MODE_Y, PANEL_W, MODE_H)) {
                button(ParticleAcceleratorMenu.BUTTON_RESEARCH);
                return true;
            }
            if (inside(mx, my, PANEL_X, MODE_Y + MODE_H + 2, PANEL_W, MODE_H)) {
                button(ParticleAcceleratorMenu.BUTTON_PRODUCTION);
                return true;
            }
            if (inside(mx, my, PANEL_X, START_Y, PANEL_W, START_H)) {
                button(ParticleAcceleratorMenu.BUTTON_TOGGLE);
                return true;
            }
            // A press on the slider both starts a drag and sets the level at once.
            if (inside(mx, my, PANEL_X, SLIDER_Y - 2, PANEL_W, 10)) {
                dragging = true;
                return setSlider(mx);
            }
        } else {
            // A click on a locked card falls through. NANITES sends BUTTON_NANITES and any other
            // product sends BUTTON_EXOTIC.
            for (ParticleAcceleratorBlockEntity.Product product : ParticleAcceleratorBlockEntity.Product.values()) {
                if (inside(mx, my, CARD_X, cardY(product), CARD_W, CARD_H) && unlocked(product)) {
                    button(product == ParticleAcceleratorBlockEntity.Product.NANITES ? ParticleAcceleratorMenu.BUTTON_NANITES : ParticleAcceleratorMenu.BUTTON_EXOTIC);
                    return true;
                }
            }
            // The link panel takes GUI-local coordinates; a click it handles gets the tab sound
            // here.
            if (link.click(mx - leftPos, my - topPos)) {
                Frame.tabSound();
                return true;
            }
        }
        // Anything not handled above, such as inventory slot clicks, goes to the container screen.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dragX, double dragY) {
        // Slider drags only count on the ring tab; otherwise the event gets the default container
        // drag behaviour.
        return (dragging && ringTab) ? setSlider(mx) : super.mouseDragged(mx, my, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Cleared for every button, so a right-button release also ends a slider drag.
        dragging = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // Scrolling only reaches the link panel on the produce tab, and falls back to the default
        // when the panel does not use it.
        return (!ringTab && link.scroll(mx - leftPos, my - topPos, sy))
                || super.mouseScrolled(mx, my, sx, sy);
    }

    private boolean unlocked(ParticleAcceleratorBlockEntity.Product product) {
        // Only exotic matter can be locked; every other product always counts as unlocked.
        return product != ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER || menu.exoticUnlocked();
    }

    private static int cardY(ParticleAcceleratorBlockEntity.Product product) {
        // Cards are 38 tall with a 4-pixel gap, so ordinal 0 sits at y 20 and ordinal 1 at y 62.
        return ROWS_Y + product.ordinal() * (CARD_H + 4);
    }

    // ─── drawing helpers ────────────────────────────────────────────────

    private static int alpha(int color, float amount) {
        // Scales the colour's own alpha rather than replacing it: an opaque colour at 0.6 gets 255
        // * 0.6 = 153 (0x99). The amount is clamped to 0..1 first.
        return ((int) (Mth.clamp(amount, 0f, 1f) * (color >>> 24))) << 24 | (color & 0xFFFFFF);
    }

    /**
     * Blends each RGB channel linearly and always returns an opaque colour. Example: red 0x14
     * toward 0x7F at t 0.35 gives 20 + 0.35 * 107 = 57.
     */
    private static int lerp(int c0, int c1, float t) {
        t = Mth.clamp(t, 0f, 1f);
        int r = (int) Mth.lerp(t, (c0 >> 16) & 0xFF, (c1 >> 16) & 0xFF);
        int g = (int) Mth.lerp(t, (c0 >> 8) & 0xFF, (c1 >> 8) & 0xFF);
        int b = (int) Mth.lerp(t, c0 & 0xFF, c1 & 0xFF);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Rounds to the nearest pixel and fills one 1x1 cell; all the ellipse and track drawing goes
     * through this.
     */
    private static void plot(GuiGraphics g, double x, double y, int color) {
        int px = (int) Math.round(x);
        int py = (int) Math.round(y);
        g.fill(px, py, px + 1, py + 1, color);
    }

    /**
     * Lower-cases the enum name so statuses line up with keys such as "status.cooldown" and
     * "hint.cooldown".
     */
    private static String statusKey(ParticleAcceleratorBlockEntity.Status status) {
        return status.name().toLowerCase(Locale.ROOT);
    }

    /**
     * The default branch covers any status not listed, including NO_POWER, which then shows red.
     */
    private static int statusColor(ParticleAcceleratorBlockEntity.Status status) {
        return switch (status) {
            case STREAMING, PRODUCING -> GOOD;
            case COOLDOWN -> WARN;
            case RAMPING -> ICE;
            case STOPPED -> DIM;
            default -> 0xFFFF6655;
        };
    }

    /**
     * Scrolls text that does not fit the given width; it also gets the GUI origin along with the
     * local position.
     */
    private void marquee(GuiGraphics g, String text, int x, int y, int width, int color) {
        MonoText.marquee(g, font, text, x, y, width, color, leftPos, topPos);
    }

    // ─── background ─────────────────────────────────────────────────────

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mx, int my) {
        // renderBg runs untranslated, so every position adds leftPos/topPos, while inside() still
        // takes the raw mouse position.
        int x = leftPos, y = topPos;

        Frame.window(g, x, y, WIDTH, HEIGHT, PALETTE);
        MonoText.draw(g, font, I18n.get(KEY_PREFIX + "title"), x + 6, y + 3, WHITE);

        for (int i = 0; i < 2; i++) {
            int tx = Frame.tabX(WIDTH, 2, i);
            Frame.tab(g, font, x + tx, y + 2,
                    I18n.get(KEY_PREFIX + (i == 0 ? "tab.ring" : "tab.produce")),
                    ringTab == (i == 0), inside(mx, my, tx, 2, Frame.TAB_W, 11), PALETTE);
        }

        // beam energy readout left of the tabs
        String gev = gev();
        // Right-aligns the GeV readout so it ends 8 pixels left of the first tab. It is bright
        // only while a beam is present.
        MonoText.draw(g, font, gev, x + Frame.tabX(WIDTH, 2, 0) - 8 - font.width(gev), y + 3,
                menu.beam() > 0f ? ICE : DIM);
    }

    private String gev() {
        // Locale.ROOT keeps the decimal point a '.' whatever the player's locale, always with two
        // decimals.
        return I18n.get(KEY_PREFIX + "gev", String.format(Locale.ROOT, "%.2f", menu.gev()));
    }

    private String hint(ParticleAcceleratorBlockEntity.Status status) {
        // Converts the cooldown from ticks to whole seconds, rounding up: 21 ticks gives 2, 20
        // gives 1 and 0 gives 0.
        return I18n.get(KEY_PREFIX + "hint." + statusKey(status), (menu.cooldown() + 19) / 20);
    }

    // ─── foreground ─────────────────────────────────────────────────────

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // Coordinates here are GUI-local, because the container screen translates by
        // leftPos/topPos before renderLabels.
        if (ringTab) {
            renderRing(g);
            renderPanel(g, mx, my);
        } else {
            renderCards(g, mx, my);
            renderBeamline(g);
            renderRecipe(g);
            // The link panel shows the block entity's QIO link name and the ordinal of its mode.
            var be = menu.getBlockEntity();
            link.draw(g, font, be.qioLink().name(), be.qioLink().mode().ordinal(),
                    menu.qioLinked(), mx - leftPos, my - topPos, PALETTE);
        }

        int linkState = menu.link();
        String clock = Frame.clock(minecraft != null ? minecraft.level : null);
        // Number of monospace cells left for the link text once margins and the clock are taken
        // out. A 30-pixel clock leaves (320 - 12 - 30 - 10) / CELL_W cells.
        int columns = (WIDTH - 12 - font.width(clock) - 10) / MonoText.CELL_W;
        Frame.statusBar(g, font, WIDTH, HEIGHT,
                MonoText.clip(I18n.get(KEY_PREFIX + "link." + linkState), columns),
                linkState == QuantumComputerBlockEntity.LINK_LINKED ? TEXT : 0xFFFF6655,
                minecraft != null ? minecraft.level : null, PALETTE);

        // Flushes the buffered draws so the CRT overlay lands on top of the finished content; the
        // popup is drawn after it so it stays clear of the scanlines.
        g.flush();
        Frame.crt(g, WIDTH, HEIGHT, ticks, PALETTE.band());
        popup.render(g, font, leftPos, topPos, 16, HEIGHT - 14);
    }

    // ─── ring view ──────────────────────────────────────────────────────

    private void renderRing(GuiGraphics g) {
        int vx = VIEW_X, vy = VIEW_Y;

        // dark backdrop with a faint grid
        g.fill(vx, vy, vx + VIEW_W, vy + VIEW_H, 0xFF060B10);
        // Grid lines every 12 pixels, offset from the edge, in a translucent dark blue.
        for (int gx = vx + 8; gx < vx + VIEW_W; gx += 12) {
            g.fill(gx, vy, gx + 1, vy + VIEW_H, 0x30142A3A);
        }
        for (int gy = vy + 6; gy < vy + VIEW_H; gy += 12) {
            g.fill(vx, gy, vx + VIEW_W, gy + 1, 0x30142A3A);
        }

        float beam = menu.beam();
        // Animation clock in ticks with a fraction, used for effects tied to elapsed time rather
        // than ring speed.
        float offset = ticks + partial;

        // torus body: far wall above the channel, near wall below it
        for (int dx = -RX; dx <= RX; dx++) {
            // Half-heights of the outer and inner ellipses at column dx. Columns with |dx| of 77
            // or more have no hole, so inner is 0 and the column becomes solid wall.
            double outer = RY * Math.sqrt(Math.max(0, 1 - (double) dx * dx / (RX * RX)));
            double inner = Math.abs(dx) < RX - BAND
                    ? 44.6 * Math.sqrt(1 - (double) dx * dx / ((RX - BAND) * (RX - BAND))) : 0;
            int px = CX + dx;
            int top0 = (int) Math.round(CY - outer);
            int top1 = (int) Math.round(CY - inner);
            int bot0 = (int) Math.round(CY + inner);
            int bot1 = (int) Math.round(CY + outer);
            // The far wall spans from the outer top to the inner top and the near wall mirrors it
            // below. Math.max keeps at least one pixel where the two meet.
            g.fill(px, top0, px + 1, Math.max(top0 + 1, top1), CLADDING_DARK);
            g.fill(px, bot0, px + 1, Math.max(bot0 + 1, bot1), CLADDING);
            // shadow under the outer rim
            g.fill(px, bot1 - 1, px + 1, bot1 + 2, 0xFF0E141A);
        }

        // The rim brightens with the beam: at 0 it sits 35% of the way from FAINT to TEXT, and at
        // 1 it is full TEXT.
        int core = lerp(FAINT, TEXT, 0.35f + 0.65f * beam);

        // outer rim (brighter on the near half) and inner rim
        for (int i = 0; i < 720; i++) {
            double th = i * Math.PI / 360;
            plot(g, CX + RX * Math.cos(th), CY + RY * Math.sin(th),
                    Math.sin(th) > 0 ? core : alpha(core, 0.6f));
            plot(g, CX + (RX - BAND) * Math.cos(th), CY + 44.6 * Math.sin(th), alpha(core, 0.5f));
        }
        // magnets across the channel, each with a lamp on the centerline
        for (int m = 0; m < 24; m++) {
            // Twenty-four magnets 15° apart, offset by 7.5° so none sits on an axis.
            double th = Math.toRadians(7.5 + m * 15);
            double c = Math.cos(th), s = Math.sin(th);
            int magnet = s > 0 ? 0xFF4A5A68 : 0xFF33404C;
            // Each magnet runs from the outer rim inward. At j = 9 it reaches x offset 77 and y
            // offset 50 - 5.4 = 44.6, which lands exactly on the inner rim. The second plot makes
            // it two pixels wide.
            for (int j = 0; j <= BAND; j++) {
                plot(g, CX + (RX - j) * c, CY + (RY - j * 0.6) * s, magnet);
                plot(g, CX + (RX - j) * c + 1, CY + (RY - j * 0.6) * s, magnet);
            }
            // The lamp sits on the channel centreline: (86 + 77) / 2 = 81.5 across and (50 + 44.6)
            // / 2 = 47.3 down, the same ellipse the pipe and bunches use.
            plot(g, CX + 81.5 * c, CY + 47.3 * s, beam > 0 ? TEXT : FAINT);
        }

        // beam pipe — one unbroken loop tracing the channel centerline
        double pr = 81.5;
        double pry = 47.3;
        // The pipe goes from MAGNET_DARK toward MAGNET as the beam strength rises.
        int pipe = beam > 0 ? lerp(MAGNET_DARK, MAGNET, beam) : MAGNET_DARK;
        for (int i = 0; i < 540; i++) {
            double th = i * Math.PI * 2 / 540;
            plot(g, CX + pr * Math.cos(th), CY + pry * Math.sin(th), pipe);
        }

        // RITA's controller on the external wall (the front)
        double ctl = Math.PI / 2;
        int cx = (int) Math.round(CX + RX * Math.cos(ctl));
        int cy = (int) Math.round(CY + RY * Math.sin(ctl));
        g.fill(cx - 3, cy - 1, cx + 4, cy + 3, beam > 0 ? GOLD : 0xFF6A5A30);
        MonoText.draw(g, font, I18n.get(KEY_PREFIX + "controller"),
                cx - font.width(I18n.get(KEY_PREFIX + "controller")) / 2, cy + 5, DIM);

        // production port: a duct from the ring to a small output box
        if (menu.mode() == ParticleAcceleratorBlockEntity.Mode.PRODUCTION) {
            renderPort(g, beam, offset);
        }

        // the circulating bunches
        if (beam > 0) {
            // Interpolates the phase within the tick so the bunches move smoothly between
            // containerTick calls.
            float circulate = phase + speed() * partial;
            // Seeded with ticks / 3, so the spark pattern stays the same across frames and changes
            // every third tick instead of flickering each frame.
            Random bunchFlicker = new Random(ticks / 3);
            for (int i = 0; i < BUNCHES; i++) {
                double th = circulate + i * Math.PI * 2 / BUNCHES;
                // comet tail trailing each bunch
                for (int t = 8; t >= 0; t--) {
                    double back = th - t * 0.025 * (0.4 + beam);
                    int c = t == 0 ? WHITE : alpha(lerp(TEXT, MAGNET, t / 8f), (1f - t / 9f) * beam);
                    plot(g, CX + pr * Math.cos(back), CY + pry * Math.sin(back), c);
                }
                double bx = CX + pr * Math.cos(th);
                double by = CY + pry * Math.sin(th);
                g.fill((int) Math.round(bx) - 1, (int) Math.round(by), (int) Math.round(bx) + 1, (int) Math.round(by) + 1, WHITE);
                // high-energy sparks off the bright bunches
                if (beam > 0.5f && bunchFlicker.nextFloat() < beam * 0.5f) {
                    // The derivative of (pr cos θ, pry sin θ) is the tangent in the direction of
                    // motion. Normalising it lets the sparks run 2 to 9 pixels straight ahead,
                    // fading as they go.
                    double dx = -Math.sin(th) * pr, dy = Math.cos(th) * pry;
                    double len = Math.sqrt(dx * dx + dy * dy);
                    for (int s = 2; s < 10; s++) {
                        plot(g, bx + dx / len * s, by + dy / len * s, alpha(ICE, 1f - s / 10f));
                    }
                }
            }
        }

        // The core is drawn last so its text and animation sit over the ring.
        renderCore(g, beam, offset);
    }

    /** Production port: a duct from the outer rim to the output box. */
    private void renderPort(GuiGraphics g, float beam, float offset) {
        // take-off point on the outer rim
        double th = Math.toRadians(-37.5);
        double sx = CX + RX * Math.cos(th);
        double sy = CY + RY * Math.sin(th);
        int px = VIEW_X + VIEW_W - 14;
        int py = VIEW_Y + 10;
        boolean exotic = menu.product() == ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER;
        int vent = exotic ? VIOLET : ICE;

        // the output box
        g.fill(px - 6, py - 4, px + 8, py + 6, SLOT);
        g.renderOutline(px - 6, py - 4, 14, 10, beam > 0 ? vent : FRAME);

        // straight duct from the rim to the box
        int len = (int) Math.max(Math.abs(px - sx), Math.abs(py - sy));
        for (int i = 0; i <= len; i++) {
            plot(g, sx + (px - 6 - sx) * i / len, sy + (py - sy) * i / len, FRAME);
        }

        // flow cue while producing
        if (beam > 0 && menu.status() == ParticleAcceleratorBlockEntity.Status.PRODUCING) {
            for (int t = 0; t < 4; t++) {
                // Four dots a quarter apart, each moving 0.05 of the duct per tick, so each one
                // crosses it in 20 ticks.
                float p = (offset * 0.05f + t / 4f) % 1f;
                plot(g, sx + (px - 6 - sx) * p, sy + (py - sy) * p, vent);
            }
        }
    }

    /** Centre of the ring: a beam-off notice, or the current mode's core animation. */
    private void renderCore(GuiGraphics g, float beam, float offset) {
        var status = menu.status();
        // With no beam the centre only shows text: the cooldown label in WARN during cooldown,
        // otherwise "beam off" in DIM when stopped and red for any other status.
        if (beam <= 0) {
            String text = I18n.get(KEY_PREFIX + (status == ParticleAcceleratorBlockEntity.Status.COOLDOWN
                    ? "status.cooldown" : "beam_off"));
            MonoText.draw(g, font, text, CX - font.width(text) / 2, CY - 4,
                    status == ParticleAcceleratorBlockEntity.Status.STOPPED ? DIM
                            : status == ParticleAcceleratorBlockEntity.Status.COOLDOWN ? WARN : 0xFFFF6655);
            return;
        }
        if (menu.mode() == ParticleAcceleratorBlockEntity.Mode.RESEARCH) {
            // Research tracks appear only while STREAMING. The exotic vortex runs at full strength
            // only while PRODUCING and dims to 0.3 otherwise.
            renderEvents(g, status == ParticleAcceleratorBlockEntity.Status.STREAMING, offset);
        } else if (menu.product() == ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER) {
            renderVortex(g, status == ParticleAcceleratorBlockEntity.Status.PRODUCING ? 1f : 0.3f, offset);
        } else {
            renderWafer(g, status == ParticleAcceleratorBlockEntity.Status.PRODUCING, offset);
        }
    }

    /**
     * The segment count scales with the horizontal radius (6 per pixel), and step > 1 skips points
     * to leave a dotted ellipse. ax 51.2 gives 307 segments.
     */
    private void ellipseDots(GuiGraphics g, int cx, int cy, double ax, double ay, int color, int step) {
        int segments = (int) (ax * 6);
        for (int i = 0; i < segments; i += step) {
            double th = i * Math.PI * 2 / segments;
            plot(g, cx + ax * Math.cos(th), cy + ay * Math.sin(th), color);
        }
    }

    /** Research: detector rings, and collision event tracks while streaming. */
    private void renderEvents(GuiGraphics g, boolean streaming, float offset) {
        // detector stations (muon chambers and calorimeter shells)
        for (int r = 8; r <= 32; r += 8) {
            // Four stations at r 8 to 32, 1.6 wide and 0.9 tall to match the tilt. The outermost
            // is solid FRAME; the inner ones are every other dot in FAINT.
            ellipseDots(g, CX, CY, r * 1.6, r * 0.9, r == 32 ? FRAME : FAINT, r == 32 ? 1 : 2);
        }
        if (!streaming) return;

        // Event index and its age from 0 to 40 ticks. Seeding with ev * 31 + 7 draws the same
        // tracks on every frame of one event and a new layout for the next.
        int ev = (int) (offset / EVENT_TICKS);
        float age = offset - ev * EVENT_TICKS;
        Random track = new Random(ev * 31L + 7);
        // Each event has 7 to 14 tracks. They fade linearly to nothing over the event and reach
        // full length after 6 ticks.
        int tracks = 7 + track.nextInt(8);
        float fade = 1f - age / EVENT_TICKS;
        float grow = Math.min(1f, age / 6f);
        for (int t = 0; t < tracks; t++) {
            double ang0 = track.nextDouble() * Math.PI * 2;
            double curl = (track.nextDouble() - 0.5) * 0.12;
            boolean muon = track.nextFloat() < 0.15f;
            // About 15% of tracks are muons with a fixed reach of 40 in WARN; the rest reach 14 to
            // 34 in TEXT or GOLD.
            double reach = (muon ? 40 : 14 + track.nextDouble() * 20) * grow;
            int col = muon ? WARN : track.nextBoolean() ? TEXT : GOLD;
            double x = 0;
            double y = 0;
            double ang = ang0;
            // Walks in 0.7 steps, turning by curl per unit of length, then scales x by 1.6 and y
            // by 0.9 so tracks share the ellipse aspect.
            for (double s = 0; s < reach; s += 0.7) {
                x += Math.cos(ang) * 0.7;
                y += Math.sin(ang) * 0.7;
                ang += curl * 0.7;
                plot(g, CX + x * 1.6, CY + y * 0.9, alpha(col, fade));
            }
            // flare at the track end
            if (!muon && grow >= 1f) {
                int fx = (int) Math.round(CX + x * 1.6);
                int fy = (int) Math.round(CY + y * 0.9);
                g.fill(fx - 1, fy - 1, fx + 1, fy + 1, alpha(GOLD, fade));
            }
        }
        // the interaction point
        g.fill(CX - 1, CY - 1, CX + 2, CY + 2, alpha(WHITE, 0.5f + 0.5f * fade));
    }

    /** Nanites: a silicon wafer being written, one die at a time. */
    private void renderWafer(GuiGraphics g, boolean streaming, float offset) {
        int wr = 30;
        int wry = 17;
        for (int dx = -wr; dx <= wr; dx++) {
            // Wafer ellipse 30 by 17 in SILICON, with a 2-pixel shadow band under each column.
            int half = (int) Math.round(wry * Math.sqrt(1 - (dx * dx) / (double) (wr * wr)));
            g.fill(CX + dx, CY - half, CX + dx + 1, CY + half + 1, SILICON);
            g.fill(CX + dx, CY + half + 1, CX + dx + 1, CY + half + 3, 0xFF161C24);
        }

        List<int[]> dies = new ArrayList<>();
        // A 10 by 8 grid of 4x3 dies is tested, keeping those whose farthest edges, with a
        // half-pixel margin and normalised by the wafer radii, stay within 0.89. Die (-24, -3)
        // gives 0.803² + 0.2² = 0.685 and is kept; die (21, -15) gives 0.803² + 0.886² > 0.89 and
        // is dropped.
        for (int dy = -15; dy <= 13; dy += 4) {
            for (int dx = -24; dx <= 21; dx += 5) {
                double fx = Math.max(Math.abs(dx - 0.5), Math.abs(dx + 3.5)) / (wr + 0.5);
                double fy = Math.max(Math.abs(dy - 0.5), Math.abs(dy + 2.5)) / (wry + 0.5);
                if (fx * fx + fy * fy <= 0.89) dies.add(new int[] {dx, dy});
            }
        }
        // Progress maps onto the die list in raster order, top row first and left to right within
        // a row.
        int printed = (int) (menu.progress() * dies.size());
        for (int i = 0; i < dies.size(); i++) {
            int[] d = dies.get(i);
            // Written dies cycle through five shades by index so the pattern looks mottled;
            // unwritten ones stay dark.
            int c = i < printed ? lerp(0xFF3C8FA8, TEXT, (i % 5) / 5f) : 0xFF1E2833;
            g.fill(CX + d[0], CY + d[1], CX + d[0] + 4, CY + d[1] + 3, c);
        }
        // the write beam over the next die
        if (streaming && printed < dies.size()) {
            int[] d = dies.get(printed);
            int headX = CX + d[0] + 2;
            float glow = 0.6f + 0.4f * Mth.sin(offset * 1.3f);
            g.fill(headX, CY - 34, headX + 1, CY + d[1], alpha(ICE, glow));
            g.fill(CX + d[0] - 1, CY + d[1] - 1, CX + d[0] + 5, CY + d[1] + 4, alpha(WHITE, 0.4f * glow));
        }
        // The counter plate scales the same progress to the nanite batch count, truncating.
        int written = (int) (menu.progress() * ParticleAcceleratorBlockEntity.Product.NANITES.count);
        String plate = I18n.get(KEY_PREFIX + "wafer", written, ParticleAcceleratorBlockEntity.Product.NANITES.count);
        MonoText.draw(g, font, plate, CX - font.width(plate) / 2, CY + wry + 5, streaming ? TEXT : DIM);
    }

    /** Exotic matter: spiral arms wound around a dark core. */
    private void renderVortex(GuiGraphics g, float strength, float offset) {
        // Spin grows with strength: 0.08 * 1.5 = 0.12 rad per tick at full strength against 0.064
        // at 0.3.
        float spin = offset * 0.08f * (0.5f + strength);
        // Four arms a quarter turn apart, each 34 points with radius from 3 out to 32.7 turning
        // 0.22 rad per point. At the tip alpha falls to 1 - 33/40 of strength.
        for (int ring = 0; ring < 4; ring++) {
            for (int seg = 0; seg < 34; seg++) {
                double radius = 3 + seg * 0.9;
                double th = ring * Math.PI / 2 + seg * 0.22 - spin;
                int c = alpha(lerp(VIOLET, 0xFF2A1A48, seg / 34f), strength * (1f - seg / 40f));
                plot(g, CX + radius * 1.6 * Math.cos(th), CY + radius * 0.9 * Math.sin(th), c);
            }
        }
        // breathing core
        float pulse = 0.5f + 0.5f * Mth.sin(offset * 0.2f);
        ellipseDots(g, CX, CY, 7 + 2 * pulse, 4 + pulse, alpha(VIOLET, 0.4f + 0.6f * pulse * strength), 1);
        // dark centre
        for (int dx = -5; dx <= 5; dx++) {
            // Solid black ellipse 11 pixels wide and 7 tall over the spiral's centre.
            int h = (int) Math.round(3.0 * Math.sqrt(1.0 - dx * dx / 25.0));
            g.fill(CX + dx, CY - h, CX + dx + 1, CY + h + 1, 0xFF000000);
        }
        // Percentage truncated toward zero.
        String progress = I18n.get(KEY_PREFIX + "exotic_progress",
                (int) (menu.progress() * 100));
        MonoText.draw(g, font, progress, CX - font.width(progress) / 2, CY + 24,
                strength >= 1f ? VIOLET : DIM);
    }

    // ─── control panel ──────────────────────────────────────────────────

    private void row(GuiGraphics g, int y, String label, String value, int color) {
        // The label sits on the left in DIM. The value is right-aligned when it fits in the space
        // left, and otherwise scrolls in that space.
        String name = I18n.get(KEY_PREFIX + "label." + label);
        MonoText.draw(g, font, name, PANEL_X, y, DIM);
        int budget = PANEL_W - font.width(name) - 4;
        if (font.width(value) <= budget) {
            MonoText.draw(g, font, value, PANEL_X + PANEL_W - font.width(value), y, color);
        } else {
            marquee(g, value, PANEL_X + PANEL_W - budget, y, budget, color);
        }
    }

    private String modeName() {
        // Research shows its own label; production shows the selected product's item name in upper
        // case.
        return menu.mode() == ParticleAcceleratorBlockEntity.Mode.RESEARCH
                ? I18n.get(KEY_PREFIX + "mode.research")
                : I18n.get(menu.product().output.get().getDescriptionId()).toUpperCase(Locale.ROOT);
    }

    private void bar(GuiGraphics g, int y, float fraction, int color) {
        g.renderOutline(PANEL_X, y, PANEL_W, 6, FRAME);
        // The fill width is the clamped fraction of the 102 interior pixels.
        g.fill(PANEL_X + 1, y + 1,
                PANEL_X + 1 + (int) ((PANEL_W - 2) * Mth.clamp(fraction, 0, 1)), y + 5, color);
    }

    private void renderPanel(GuiGraphics g, int mx, int my) {
        var status = menu.status();
        // The draw row shows the block entity's draw for the current mode, product and level only
        // while a beam is present and the status is not NO_POWER; otherwise it shows 0.
        boolean drawing = menu.beam() > 0 && status != ParticleAcceleratorBlockEntity.Status.NO_POWER;
        // Stored energy as a whole percentage of capacity, so half full reads 50.
        int percent = (int) (menu.energy() * 100 / ParticleAcceleratorBlockEntity.ENERGY_CAPACITY);

        int row = ROWS_Y;
        row(g, row, "status", I18n.get(KEY_PREFIX + "status." + statusKey(status)), statusColor(status));
        // Rows fall at y 20, 31, 42, 53, 64, 75 and 86. The RITA row at index 5 (y 75) is the one
        // ringPopup targets with PANEL_ROW * 5.
        row(g, row += PANEL_ROW, "mode", modeName(),
                menu.mode() == ParticleAcceleratorBlockEntity.Mode.RESEARCH ? GOLD
                        : menu.product() == ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER ? VIOLET : TEXT);
        row(g, row += PANEL_ROW, "beam", gev(), menu.beam() >= 1 ? ICE : menu.beam() > 0 ? TEXT : DIM);
        row(g, row += PANEL_ROW, "power", percent + "%", percent > 0 ? TEXT : 0xFFFF6655);
        row(g, row += PANEL_ROW, "draw", EnergyDisplay.format(drawing
                ? ParticleAcceleratorBlockEntity.draw(menu.mode(), menu.product(), menu.level()) : 0L), DIM);
        row(g, row += PANEL_ROW, "rita",
                I18n.get(KEY_PREFIX + "rita." + menu.link()),
                menu.link() == QuantumComputerBlockEntity.LINK_LINKED ? TEXT : 0xFFFF6655);
        row(g, row += PANEL_ROW, "qio",
                I18n.get(KEY_PREFIX + (menu.qioLinked() ? "qio.linked" : "qio.none")),
                menu.qioLinked() ? TEXT : DIM);
        // The slider uses its own fixed y rather than the row counter.
        slider(g, mx, my);
        // Two row steps past the last row puts the power bar at y 108, between the slider band and
        // the mode buttons.
        bar(g, row += PANEL_ROW + PANEL_ROW, percent / 100f, WHITE);

        modeButton(g, MODE_Y, I18n.get(KEY_PREFIX + "mode.research"),
                menu.mode() == ParticleAcceleratorBlockEntity.Mode.RESEARCH, GOLD, mx, my);
        modeButton(g, MODE_Y + MODE_H + 2, I18n.get(KEY_PREFIX + "mode.production"),
                menu.mode() == ParticleAcceleratorBlockEntity.Mode.PRODUCTION, TEXT, mx, my);

        boolean running = menu.running();
        // While running the button reads stop and is outlined in red; otherwise it reads start in
        // green.
        int tone = running ? 0xFFFF6655 : GOOD;
        g.fill(PANEL_X, START_Y, PANEL_X + PANEL_W, START_Y + START_H,
                inside(mx, my, PANEL_X, START_Y, PANEL_W, START_H) ? SELECT : SLOT);
        g.renderOutline(PANEL_X, START_Y, PANEL_W, START_H, tone);
        String button = I18n.get(KEY_PREFIX + (running ? "stop" : "start"));
        MonoText.draw(g, font, button, PANEL_X + (PANEL_W - font.width(button)) / 2, START_Y + 3, tone);

        // The hint scrolls below the start button at y 174, in the status colour.
        marquee(g, hint(status), PANEL_X, START_Y + START_H + 4, PANEL_W, statusColor(status));
    }

    /** Four-position beam level slider; the chip marks the current level. */
    private void slider(GuiGraphics g, int mx, int my) {
        int levels = ParticleAcceleratorBlockEntity.MAX_LEVEL;
        // With four levels the step is 26 and the chip sits at the right end of the current
        // segment: level 2 puts it at 210 + 52 = 262.
        int step = PANEL_W / levels;
        int length = step * levels;
        int chipX = PANEL_X + step * menu.level();
        boolean hot = dragging || inside(mx, my, PANEL_X, SLIDER_Y - 2, PANEL_W, 10);
        g.fill(PANEL_X + 1, SLIDER_Y + 1, chipX - 1, SLIDER_Y + 5, FAINT);
        // realized beam energy against the full scale
        float realized = menu.gev() / (levels * ParticleAcceleratorBlockEntity.GEV_PER_LEVEL);
        g.fill(PANEL_X + 1, SLIDER_Y + 1,
                PANEL_X + 1 + (int) ((length - 2) * Mth.clamp(realized, 0, 1)), SLIDER_Y + 5, ICE);
        g.renderOutline(PANEL_X, SLIDER_Y, length, 6, hot ? DIM : FRAME);
        // Dividers between segments; there is one fewer than the number of levels.
        for (int i = 1; i < levels; i++) {
            g.fill(PANEL_X + step * i, SLIDER_Y + 1, PANEL_X + step * i + 1, SLIDER_Y + 5, FRAME);
        }
        g.fill(chipX - 2, SLIDER_Y - 2, chipX, SLIDER_Y, WHITE);
        g.fill(chipX - 2, SLIDER_Y + 6, chipX, SLIDER_Y + 8, WHITE);
    }

    private void modeButton(GuiGraphics g, int y, String label, boolean active, int color, int mx, int my) {
        boolean hot = inside(mx, my, PANEL_X, y, PANEL_W, MODE_H);
        // An active button keeps its selected fill even under the pointer; hover only lightens an
        // inactive one.
        g.fill(PANEL_X, y, PANEL_X + PANEL_W, y + MODE_H, active ? SELECT : hot ? 0xFF0E2232 : SLOT);
        g.renderOutline(PANEL_X, y, PANEL_W, MODE_H, active ? color : FRAME);
        if (active) g.fill(PANEL_X + 3, y + 4, PANEL_X + 7, y + 8, color);
        MonoText.draw(g, font, label, PANEL_X + 11, y + 2, active ? color : DIM);
    }

    // ─── production tab ────────────────────────────────────────────────

    private String rate(ParticleAcceleratorBlockEntity.Product product) {
        // Seconds per batch shrink with level: 200 ticks at level 2 round to 5 seconds.
        return I18n.get(KEY_PREFIX + "rate", product.count,
                Math.round(product.ticks / 20f / menu.level()));
    }

    private void renderCards(GuiGraphics g, int mx, int my) {
        for (ParticleAcceleratorBlockEntity.Product product : ParticleAcceleratorBlockEntity.Product.values()) {
            int y = cardY(product);
            boolean open = unlocked(product);
            boolean active = menu.product() == product;
            boolean hot = open && inside(mx, my, CARD_X, y, CARD_W, CARD_H);
            int tone = product == ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER ? VIOLET : TEXT;

            // Locked cards never show a hover fill. Their item icon is dimmed by a translucent
            // overlay and the rate lines give way to a locked notice.
            g.fill(CARD_X, y, CARD_X + CARD_W, y + CARD_H, active ? SELECT : hot ? 0xFF0E2232 : SLOT);
            g.renderOutline(CARD_X, y, CARD_W, CARD_H, active ? tone : FRAME);
            g.renderItem(new ItemStack(product.output.get()), CARD_X + 4, y + 4);
            if (!open) g.fill(CARD_X + 4, y + 4, CARD_X + 20, y + 20, 0xC0060B10);

            String name = I18n.get(product.output.get().getDescriptionId()).toUpperCase(Locale.ROOT);
            // The name is clipped to the cells that fit in the 124 pixels to the right of the
            // icon.
            MonoText.draw(g, font, MonoText.clip(name, (CARD_W - 24) / MonoText.CELL_W), CARD_X + 24, y + 4,
                    open ? active ? tone : WHITE : DIM);
            if (open) {
                MonoText.draw(g, font, rate(product), CARD_X + 24, y + 14, DIM);
                MonoText.draw(g, font,
                        I18n.get(KEY_PREFIX + "card_draw", EnergyDisplay.format(ParticleAcceleratorBlockEntity.scaled(product.draw))),
                        CARD_X + 24, y + 24, DIM);
            } else {
                MonoText.draw(g, font, I18n.get(KEY_PREFIX + "locked"), CARD_X + 24, y + 14, 0xFFFF6655);
            }
        }
    }

    /** Beamline cutaway: ring arc → straight with bunches → output station. */
    private void renderBeamline(GuiGraphics g) {
        int x = CARD_X, y = LINE_Y, w = CARD_W, h = LINE_H;
        // Cutaway box at the card column under the cards, 148 by 80.
        g.fill(x, y, x + w, y + h, 0xFF060B10);
        g.renderOutline(x, y, w, h, FRAME);
        MonoText.draw(g, font, I18n.get(KEY_PREFIX + "beamline"), x + 4, y + 3, DIM);

        float offset = ticks + partial;
        boolean producing = menu.mode() == ParticleAcceleratorBlockEntity.Mode.PRODUCTION
                && menu.status() == ParticleAcceleratorBlockEntity.Status.PRODUCING;
        boolean exotic = menu.product() == ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER;
        int tone = exotic ? VIOLET : ICE;

        // The beam axis sits 46 pixels into the box.
        int track = y + 46;

        // ring arc feeding into the straight (a thin cross-section)
        for (int dy = -24; dy <= 24; dy++) {
            // A 30-radius arc shifted left by 22: at dy 0 it sits at x + 26 and at dy ±24 at x +
            // 14, so it bows right toward the straight's seam at x + 28. Every sixth row gets a
            // darker magnet mark.
            int arcX = x + 18 + (int) Math.round(Math.sqrt(30 * 30 - dy * dy) - 22);
            g.fill(arcX, track + dy, arcX + 4, track + dy + 1, dy % 6 == 0 ? 0xFF4A5A68 : CLADDING);
            g.fill(arcX + 1, track + dy, arcX + 2, track + dy + 1, menu.beam() > 0 ? MAGNET : MAGNET_DARK);
        }

        // the straight with its flanges
        int seamX = x + 28;
        // The straight runs from x + 28 to x + 106, with flanges every 18 pixels from x + 38.
        int propEnd = x + w - 42;
        g.fill(seamX, track - 2, propEnd, track + 3, CLADDING_DARK);
        g.fill(seamX, track, propEnd, track + 1, producing ? alpha(tone, 0.5f) : FAINT);
        for (int flangeX = seamX + 10; flangeX < propEnd; flangeX += 18) {
            g.fill(flangeX, track - 4, flangeX + 3, track + 5, 0xFF33404C);
        }
        if (producing) {
            for (int b = 0; b < 6; b++) {
                // Six bunches, each moving 0.04 of the straight per tick, so each crosses it in 25
                // ticks.
                float p = (offset * 0.04f + b / 6f) % 1f;
                int bx = seamX + (int) ((propEnd - seamX) * p);
                g.fill(bx, track, bx + 2, track + 1, tone);
            }
        }

        // the end station
        int tx = x + w - 40;
        // The station is 34 by 36 and centred on the track: its top is 18 above and its bottom 18
        // below.
        int ty = track - 18;
        g.fill(tx, ty, tx + 34, ty + 36, SLOT);
        g.renderOutline(tx, ty, 34, 36, producing ? tone : FRAME);

        if (exotic) {
            float pulse = 0.5f + 0.5f * Mth.sin(offset * 0.2f);
            ellipseDots(g, tx + 17, track, 11, 11, alpha(VIOLET, producing ? 0.4f + 0.6f * pulse : 0.3f), 1);
            g.fill(tx + 15, track - 2, tx + 20, track + 3, 0xFF000000);
        } else {
            // nanite station: a plate, the silicon target and a scan line while producing
            g.fill(tx + 6, ty + 6, tx + 8, ty + 30, 0xFF4A5A68);
            g.fill(tx + 20, ty + 8, tx + 28, ty + 28, SILICON);
            if (producing) {
                // The scan line sweeps 20 rows and restarts every 40 ticks.
                int ry = ty + 8 + (int) ((offset * 0.5f) % 20);
                g.fill(tx + 8, ry, tx + 28, ry + 1, alpha(tone, 0.8f));
            }
        }

        // Outside production mode the station caption is replaced by a scrolling warning that
        // production mode is needed.
        if (menu.mode() == ParticleAcceleratorBlockEntity.Mode.PRODUCTION) {
            String summary = I18n.get(exotic ? KEY_PREFIX + "station.exotic" : KEY_PREFIX + "station.nanites");
            MonoText.draw(g, font, MonoText.clip(summary, (w - 8) / MonoText.CELL_W), x + 4, y + h - 12,
                    producing ? tone : DIM);
        } else {
            marquee(g, I18n.get(KEY_PREFIX + "needs_production"), x + 4, y + h - 12, w - 8, WARN);
        }
    }

    private void renderRecipe(GuiGraphics g) {
        ParticleAcceleratorBlockEntity.Product product = menu.product();
        int x = RECIPE_X;
        int y = ROWS_Y;

        MonoText.draw(g, font, I18n.get(KEY_PREFIX + "recipe"), x, y, DIM);
        y += 12;

        // Each input takes a 20-pixel row from y 32, with the amount held read from stock(i). It
        // turns green once the stock covers the required count.
        for (int i = 0; i < product.inputs.size(); i++) {
            ParticleAcceleratorBlockEntity.Input input = product.inputs.get(i);
            ItemStack stack = new ItemStack(input.item().get());
            g.fill(x, y, x + 18, y + 18, FRAME);
            g.fill(x + 1, y + 1, x + 17, y + 17, SLOT);
            g.renderItem(stack, x + 1, y + 1);

            int stored = menu.stock(i);
            MonoText.draw(g, font, MonoText.clip(stack.getHoverName().getString(), 21), x + 22, y, WHITE);
            MonoText.draw(g, font,
                    I18n.get(KEY_PREFIX + "need", QioLinkPanel.compact(stored), input.count()),
                    x + 22, y + 9, stored >= input.count() ? GOOD : 0xFFFF6655);
            y += 20;
        }

        ItemStack output = new ItemStack(product.output.get());
        int tone = product == ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER ? VIOLET : TEXT;
        g.fill(x, y, x + 18, y + 18, tone);
        g.fill(x + 1, y + 1, x + 17, y + 17, SLOT);
        g.renderItem(output, x + 1, y + 1);
        MonoText.draw(g, font, I18n.get(KEY_PREFIX + "output", product.count), x + 22, y, tone);
        // The output's stored amount always comes from stock slot 2, not from a slot tied to the
        // input count.
        MonoText.draw(g, font, I18n.get(KEY_PREFIX + "stored", QioLinkPanel.compact(menu.stock(2))), x + 22, y + 9, DIM);
        y += 22;

        g.renderOutline(x, y, RECIPE_W, 6, FRAME);
        // The progress bar spans the column's 150 interior pixels.
        g.fill(x + 1, y + 1, x + 1 + (int) ((RECIPE_W - 2) * menu.progress()), y + 5, tone);
    }

    // ─── hover popups ───────────────────────────────────────────────────

    private static SlidePopup.Line line(String text, int color) {
        return new SlidePopup.Line(text, color);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // The partial tick must be saved before super.render, which calls renderLabels and the
        // animation draws that read it.
        partial = partialTick;
        // The popup is cleared and rebuilt from the current hover each frame, before renderLabels
        // draws it.
        popup.clear();
        if (ringTab) ringPopup(mx, my);
        else productPopup(mx, my);

        super.render(g, mx, my, partialTick);
        renderTooltip(g, mx, my);

        // the real item in its slot; the popup carries the commentary
        if (!ringTab) {
            ItemStack hover = hoveredItem(mx, my);
            if (hover != null) g.renderTooltip(font, hover, mx, my);
        }
        // The RITA overlay is drawn last so it covers everything else, matching its first turn in
        // mouseClicked.
        ritaPair.render(g, font, menu.link(), leftPos, topPos, WIDTH, HEIGHT, mx, my);
    }

    @Nullable
    private ItemStack hoveredItem(int mx, int my) {
        ParticleAcceleratorBlockEntity.Product product = menu.product();
        // Tests one row past the inputs. Index n is the output, because renderRecipe draws the
        // output at the y that follows the last input.
        for (int i = 0; i <= product.inputs.size(); i++) {
            if (inside(mx, my, RECIPE_X, ROWS_Y + 12 + i * 20, 18, 18)) {
                return new ItemStack(i < product.inputs.size()
                        ? product.inputs.get(i).item().get() : product.output.get());
            }
        }
        return null;
    }

    /**
     * Only the first match shows a popup, in the order listed. Each is anchored 4 pixels left of
     * the panel; the ring view popup only appears while a beam is present.
     */
    private void ringPopup(int mx, int my) {
        var status = menu.status();
        int anchor = PANEL_X - 4;
        if (inside(mx, my, PANEL_X, ROWS_Y, PANEL_W, PANEL_ROW)) {
            popup.show(I18n.get(KEY_PREFIX + "status." + statusKey(status)),
                    List.of(line(hint(status), TEXT)),
                    anchor, ROWS_Y - 4, false, statusColor(status));
        } else if (inside(mx, my, PANEL_X, SLIDER_Y - 2, PANEL_W, 10)) {
            int level = menu.level();
            popup.show(I18n.get(KEY_PREFIX + "slider"), List.of(
                    line(I18n.get(KEY_PREFIX + "slider.target", level * ParticleAcceleratorBlockEntity.GEV_PER_LEVEL), ICE),
                    line(I18n.get(KEY_PREFIX + "slider.effect", level, level * level), TEXT),
                    line(I18n.get(KEY_PREFIX + "slider.desc"), DIM)),
                    anchor, SLIDER_Y - 6, false, ICE);
        } else if (inside(mx, my, PANEL_X, ROWS_Y + PANEL_ROW * 5, PANEL_W, PANEL_ROW)) {
            popup.show(I18n.get(KEY_PREFIX + "label.rita"),
                    List.of(line(I18n.get(KEY_PREFIX + "pair." + menu.link()), TEXT)),
                    anchor, ROWS_Y + PANEL_ROW * 5 - 4, false, TEXT);
        } else if (inside(mx, my, PANEL_X, MODE_Y, PANEL_W, MODE_H)) {
            popup.show(I18n.get(KEY_PREFIX + "mode.research"),
                    List.of(line(I18n.get(KEY_PREFIX + "mode.research.desc", ParticleAcceleratorBlockEntity.RESEARCH_BOOST), TEXT)),
                    anchor, MODE_Y - 4, false, GOLD);
        } else if (inside(mx, my, PANEL_X, MODE_Y + MODE_H + 2, PANEL_W, MODE_H)) {
            popup.show(I18n.get(KEY_PREFIX + "mode.production"),
                    List.of(line(I18n.get(KEY_PREFIX + "mode.production.desc"), TEXT)),
                    anchor, MODE_Y + MODE_H - 2, false, TEXT);
        } else if (inside(mx, my, VIEW_X, VIEW_Y, VIEW_W, VIEW_H) && menu.beam() > 0) {
            String key = menu.mode() == ParticleAcceleratorBlockEntity.Mode.RESEARCH ? "core.research"
                    : menu.product() == ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER ? "core.exotic" : "core.nanites";
            popup.show(I18n.get(KEY_PREFIX + key), List.of(line(I18n.get(KEY_PREFIX + key + ".desc"), TEXT)),
                    anchor, VIEW_Y + 20, true, TEXT);
        }
    }

    /**
     * The first line describes the product. A locked card adds a red notice, and an open card
     * outside production mode adds the needs-production warning. The popup opens to the right of
     * the card.
     */
    private void productPopup(int mx, int my) {
        for (ParticleAcceleratorBlockEntity.Product product : ParticleAcceleratorBlockEntity.Product.values()) {
            int y = cardY(product);
            if (inside(mx, my, CARD_X, y, CARD_W, CARD_H)) {
                String key = KEY_PREFIX + "product." + product.name().toLowerCase(Locale.ROOT);
                List<SlidePopup.Line> lines = new ArrayList<>();
                lines.add(line(I18n.get(key), TEXT));
                if (!unlocked(product)) lines.add(line(I18n.get(KEY_PREFIX + "locked.desc"), 0xFFFF6655));
                else if (menu.mode() != ParticleAcceleratorBlockEntity.Mode.PRODUCTION) {
                    lines.add(line(I18n.get(KEY_PREFIX + "needs_production"), WARN));
                }
                popup.show(I18n.get(product.output.get().getDescriptionId()), lines,
                        CARD_X + CARD_W + 4, y, true,
                        product == ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER ? VIOLET : TEXT);
            }
        }
    }
}
