/*
 * Draws a zoomable map of space inside a fixed viewport with a side panel, and handles the clicks
 * and scrolls on it. Two fields drive everything: the focused body and the layer, where layer 0 is
 * a close-up of the focus and layers 1 to 5 are zoomed-out maps. Each frame, render stores the
 * font, position and tick values in fields and then calls renderMap. That method picks the Earth
 * close-up, renderBody for other close-ups, or renderLayer for the maps, and each path draws its
 * own panel. Surface colours come from procedural noise and a per-body switch, and the static
 * planetImage reuses that code to bake textures. A single SlidePopup is cleared at the start of
 * every frame, and hover code shows it again while the mouse stays over a target.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.megastructure.ClientMegastructures;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.space.CelestialBody;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Subclasses must supply statusRow and panel, and may override observing and observation. Drawing
 * uses panel-local coordinates. Mouse positions arrive in screen coordinates, so inside()
 * subtracts leftPos and topPos, and every scissor call adds them back.
 */
public abstract class UniverseMap {
    /**
     * Prefix for every translation key looked up here; the rest of the key names the widget or
     * label.
     */
    static final String KEY = "terminal.galtafen.antenna.";
    /**
     * Package-visible colour constants shared with subclasses and with the panel helpers (row,
     * researchPanel).
     */
    static final int WIDTH = 320, WHITE = 0xFFE6E8EE, DIM = 0xFF7C808C, FAINT = 0xFF34363F, ERROR = 0xFFFF6A5A,
            VOICE = 0xFFBFD4FF, FRAME = 0xFF3C3F4A;
    /**
     * Viewport rectangle in panel-local pixels. Scissors, hit tests, the frame outline and the
     * manual clipping in solarDot all use these four values.
     */
    static final int VIEW_X = 6, VIEW_Y = 19, VIEW_W = 196, VIEW_H = 126; // [6,202) x [19,145)
    /**
     * The panel starts 8 px right of the viewport's right edge (6 + 196 = 202, + 8 = 210) and ends
     * at 314, leaving 6 px inside WIDTH 320.
     */
    static final int PANEL_X = 210, PANEL_W = 104;
    /**
     * Vertical step between panel rows, and the height of the start button.
     */
    static final int PANEL_ROW = 12, BUTTON_H = 12;
    // Background starfield, fixed by the seed.
    private static final int STARS = 110;
    /**
     * Star positions are stored as fractions in [0, 1) and scaled by VIEW_W and VIEW_H when drawn.
     */
    private final float[] starX = new float[STARS];
    private final float[] starY = new float[STARS];
    /**
     * Per-star offset in radians for the twinkle sine, so stars do not pulse in step.
     */
    private final float[] starPhase = new float[STARS];
    /**
     * Base brightness in [0.35, 1.0), multiplied into the alpha. The Earth view also uses it to
     * stretch star height.
     */
    private final float[] starLight = new float[STARS];
    private final int[] starSize = new int[STARS]; // mostly 1 px, a few 2 px
    private Font font;
    /**
     * Written at the start of every render call. inside(), the scissors and marquee read these
     * values, so hit tests use the position from the last rendered frame.
     */
    private int leftPos, topPos, ticks;
    /**
     * Fraction of a tick since the last tick; it is added to ticks so animation stays smooth
     * between ticks.
     */
    private float partialTick;

    /**
     * The starfield is fully decided by the seed. Changing the order or number of random calls in
     * this loop changes the layout for every seed.
     */
    protected UniverseMap(long seed) {
        RandomSource random = RandomSource.create(seed);
        for (int index = 0; index < STARS; index++) {
            starX[index] = random.nextFloat();
            // The product of two uniform values leans toward 0; its mean is 0.25, so most stars
            // sit in the upper part of the view.
            starY[index] = random.nextFloat() * random.nextFloat(); // pile toward the top
            starPhase[index] = random.nextFloat() * Mth.TWO_PI;
            starLight[index] = 0.35F + random.nextFloat() * 0.65F;
            // Roughly one star in twelve gets a 2 px square instead of a single pixel.
            starSize[index] = random.nextInt(12) == 0 ? 2 : 1;
        }
    }

    /** Draws the status row of the side panel at {@code y}. */
    protected abstract void statusRow(GuiGraphics graphics, int y);

    /** Draws the side panel for {@code body}; {@code button} allows a clickable start control. */
    protected abstract void panel(GuiGraphics graphics, int mouseX, int mouseY, int y, Bodies.Body body, boolean button);

    /** Whether {@code body} is currently being observed. */
    protected boolean observing(Bodies.Body body) {
        // Default for maps with no observation running; researchPanel reads it to choose between
        // the running and available states.
        return false;
    }

    /** Observation collected so far toward the observed body. */
    protected int observation() {
        // researchPanel clamps this to the research cost before it shows progress, so a larger
        // value cannot overfill the bar.
        return 0;
    }

    // layer 0 shows the focused body up close; layers 1-5 are zoomed-out maps.
    private Bodies.Body focus = Bodies.EARTH;

    /**
     * Read by callers to know which body the close-up and the panel refer to.
     */
    public Bodies.Body focus() {
        return focus;
    }

    public int layer() {
        return layer;
    }

    /**
     * True in the close-up, whether of Earth or of another body.
     */
    public boolean focusedView() {
        return layer == 0;
    }

    /** Shows {@code body} up close. */
    public void focusOn(Bodies.Body body) {
        // Always drops to layer 0, whatever map layer was showing.
        focus = body;
        layer = 0;
    }

    /** Draws the map viewport and its side panel. */
    public void render(GuiGraphics graphics, Font font, int leftPos, int topPos, int ticks, float partialTick,
            int mouseX, int mouseY) {
        // These values are cached so that helpers without parameters (inside, row, marquee,
        // zoomBar) can use this frame's font and origin.
        this.font = font;
        this.leftPos = leftPos;
        this.topPos = topPos;
        this.ticks = ticks;
        this.partialTick = partialTick;
        // Clearing first means a popup only stays visible while some hover check in this frame
        // calls show() again.
        popup.clear();
        renderMap(graphics, mouseX, mouseY);
        // The popup paints last and outside the map's scissor.
        popup.render(graphics, font, leftPos, topPos, VIEW_Y, VIEW_Y + VIEW_H);
    }

    /**
     * Checks run in priority order: zoom buttons, right-click zoom out, bodies on the current map
     * layer, moons in the close-up, and finally the anchor marker. The first match consumes the
     * click.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks outside the viewport return false so the caller can route them to its own
        // controls.
        if (!inside(mouseX, mouseY, VIEW_X, VIEW_Y, VIEW_W, VIEW_H))
            return false;
        // The zoom buttons lie inside the viewport (x 177 to 201), so they must be tested before
        // body hits.
        if (button == 0 && zoomClick(mouseX, mouseY))
            return true;
        // Any right-click in the viewport zooms out, even when the current view cannot zoom out
        // any further.
        if (button == 1) { zoomOut(); return true; }
        // On a map layer, a left-click on a visible non-moon body of this layer opens its
        // close-up. Bodies.ALL order decides which body wins when hit circles overlap.
        if (button == 0 && layer >= 1) {
            for (Bodies.Body body : Bodies.ALL)
                if (!body.isMoon() && body.layer() == layer && visible(body) && hitSolar(body, mouseX, mouseY)) {
                    focus = body; layer = 0; return true;
                }
        }
        // In a close-up, a click on a visible moon marker moves the focus to that moon; the layer
        // stays at 0.
        if (button == 0 && layer == 0) {
            Bodies.Body hit = moonAt(mouseX, mouseY);
            if (hit != null) { focus = hit; return true; }
        }
        // The anchor hit box is 13 x 13 px centred on the marker, the same box renderLayer uses
        // for its hover state.
        if (button == 0 && anchorShown() && inside(mouseX, mouseY, anchorX() - 6, anchorY() - 6, 13, 13)) {
            zoomIn();   // the anchor marker zooms back in
            return true;
        }
        return false;
    }

    /**
     * Over the viewport, scrolling down (negative) zooms out and scrolling up zooms in. Over the
     * panel it scrolls the description instead.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        if (scrollY != 0 && inside(mouseX, mouseY, VIEW_X, VIEW_Y, VIEW_W, VIEW_H)) {
            if (scrollY < 0)
                zoomOut();
            else
                zoomIn();
            return true;
        }
        // scrolling over the panel moves the description
        if (scrollY != 0 && descMax > 0 && inside(mouseX, mouseY, PANEL_X, VIEW_Y, PANEL_W + 4, VIEW_H)) {
            // Each scroll notch moves one line. The clamp keeps the value in [0, descMax], and
            // descMax comes from the last researchPanel draw.
            descScroll = Mth.clamp(descScroll + (scrollY < 0 ? 1 : -1), 0, descMax);
            return true;
        }
        return false;
    }

    /**
     * Half-open rectangle test in panel-local space: the left and top edges count as inside, the
     * right and bottom edges do not.
     */
    boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        double localX = mouseX - leftPos, localY = mouseY - topPos;
        return localX >= x && localX < x + width && localY >= y && localY < y + height;
    }

    @Nullable
    private ClientLevel level() {
        // Returns null when no world is loaded, for example on a menu screen.
        return Minecraft.getInstance().level;
    }

    /**
     * Steps along the longer axis (Chebyshev length) and plots every second step. Example: (0,0)
     * to (4,2) gives steps 4 and plots (0,0), (2,1), (4,2).
     */
    static void dotted(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i += 2) {
            // When both ends coincide, steps is 0 and this branch avoids dividing by zero, so a
            // single pixel is drawn.
            int x = steps == 0 ? x0 : x0 + Math.round((float) (x1 - x0) * i / steps);
            int y = steps == 0 ? y0 : y0 + Math.round((float) (y1 - y0) * i / steps);
            graphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Same stepping as dotted but plots every step, so the line has no gaps along its longer axis.
     */
    static void line(GuiGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x0 : x0 + Math.round((float) (x1 - x0) * i / steps);
            int y = steps == 0 ? y0 : y0 + Math.round((float) (y1 - y0) * i / steps);
            graphics.fill(x, y, x + 1, y + 1, color);
        }
    }

    /**
     * Fills one horizontal span per row. Example r = 2: dy = 0 gives w = 2, a span 5 px wide, and
     * dy = ±2 gives a single pixel. r = 0 draws one pixel, and a negative r draws nothing.
     */
    static void disc(GuiGraphics graphics, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int w = (int) Math.sqrt(r * r - dy * dy);
            graphics.fill(cx - w, cy + dy, cx + w + 1, cy + dy + 1, color);
        }
    }

    // Earth's terrain: one row per 5 degrees of latitude from the north pole, 72 columns of 5 degrees of
    // longitude from -180. Each entry is an inclusive column run tagged '#' land, 'd' desert or 'i' ice;
    // everything else is ocean.
    private static final String[] WORLD = {
            "0-71i", "0-71i",
            "12-20#,22-32i,39-40#,48-49#,55-56#",
            "3-8#,11-23#,25-32i,40-42#,49-71#",
            "2-24#,25-30i,37-71#",
            "2-16#,20-23#,26-28i,31-33#,37-71#",
            "3-16#,21-24#,27-28i,35-35#,37-71#",
            "9-25#,34-66#,67-69#",
            "11-25#,35-65#",
            "11-24#,34-36#,38-39#,40-44#,47-62#,63-64#",
            "11-21#,34-35#,38-38#,40-64#",
            "12-20#,34-48d,49-60#,63-63#",
            "13-15#,19-19#,33-47d,48-61#",
            "13-16#,19-20#,32-47d,49-53#,55-60#",
            "15-18#,32-44#,44-47d,50-52#,55-57#",
            "17-19#,32-46#,51-52#,56-57#,60-61#",
            "19-24#,33-44#,52-52#,56-56#,58-60#",
            "20-26#,37-44#,55-57#,58-60#",
            "20-29#,38-44#,56-57#,58-60#,62-66#",
            "20-29#,38-43#,57-59#,63-66#",
            "20-28#,38-43#,60-60#",
            "22-28#,38-43#,44-45#,61-65#",
            "22-27#,38-42#,44-45#,58-66#,59-64d",
            "22-26#,39-42#,58-66#,59-64d",
            "21-25#,39-41#,59-66#",
            "21-24#,64-66#,70-71#",
            "21-23#,65-65#,70-71#",
            "21-22#,69-70#",
            "21-22#",
            "",
            "23-24i",
            "0-71i", "0-71i", "0-71i", "0-71i", "0-71i",
    };
    /**
     * Decoded terrain grid, one char per 5° cell. It is filled once by the static block below and
     * read only by earthColor.
     */
    private static final char[][] EARTH = new char[WORLD.length][72];

    static {
        // Every cell is filled with ocean first, so empty rows and gaps between spans stay ocean.
        for (int row = 0; row < WORLD.length; row++)
            Arrays.fill(EARTH[row], '.');   // ocean
        // Empty rows are skipped because "".split(",") yields one empty span, and charAt(-1) on it
        // would throw during class init.
        for (int row = 0; row < WORLD.length; row++) if (!WORLD[row].isEmpty())
            for (String span : WORLD[row].split(",")) {
                // The last character of a span is its terrain kind; the rest is the column range.
                char kind = span.charAt(span.length() - 1);
                // Example: "12-20#" becomes "12-20" and then ["12", "20"].
                String[] range = span.substring(0, span.length() - 1).split("-");
                // The range is inclusive, and later spans overwrite earlier ones. In
                // "58-66#,59-64d", columns 59 to 64 end up as desert inside the land run.
                for (int column = Integer.parseInt(range[0]); column <= Integer.parseInt(range[1]); column++)
                    EARTH[row][column] = kind;
            }
    }

    /**
     * Converts radians to degrees. Longitude is shifted by 180 and wrapped into [0, 360), so
     * lonRad 0 maps to column 36. The row counts down from the north pole: lat 0 gives row (90 -
     * 0) / 5 = 18. With 36 rows, lat -90 would give row 36, and the clamp pulls it back to 35.
     */
    private static int earthColor(float lonRad, float latRad) {
        float lon = Mth.positiveModulo(lonRad * 57.295776F + 180.0F, 360.0F);
        float lat = latRad * 57.295776F;
        int col = Mth.clamp((int) (lon / 5.0F), 0, 71);
        int row = Mth.clamp((int) ((90.0F - lat) / 5.0F), 0, WORLD.length - 1);
        return switch (EARTH[row][col]) {
            // Land colour depends on distance from the equator, in three bands: under 15°, under
            // 45° and beyond.
            case '#' -> Math.abs(lat) < 15 ? -13730510
                    : Math.abs(lat) < 45 ? -11756998
                    : -12883142;
            case 'd' -> -3561125;
            case 'i' -> -1379592;
            default -> -14984026;
        };
    }

    /**
     * Strict point-in-ellipse test for an axis-aligned ellipse centred at (cx, cy). A point
     * exactly on the edge, such as x = cx + rx with y = cy, gives 1 and is outside.
     */
    private static boolean blob(float x, float y, float cx, float cy, float rx, float ry) {
        float dx = (x - cx) / rx, dy = (y - cy) / ry;
        return dx * dx + dy * dy < 1.0F;
    }

    /**
     * x and y are normalised disc coordinates in [-1, 1], and px and py are pixel offsets used
     * only for grain. Tests run in priority order: the rayed crater centre, then its rays, then
     * two small bright craters, then maria or highland colour.
     */
    private static int moonColor(float x, float y, int px, int py) {
        boolean maria = blob(x, y, -0.55F, -0.05F, 0.36F, 0.42F)
                || blob(x, y, -0.30F, -0.50F, 0.30F, 0.26F)
                || blob(x, y, 0.08F, -0.40F, 0.17F, 0.16F)
                || blob(x, y, 0.30F, -0.10F, 0.22F, 0.19F)
                || blob(x, y, 0.68F, -0.28F, 0.12F, 0.10F)
                || blob(x, y, 0.62F, 0.15F, 0.13F, 0.19F)
                || blob(x, y, -0.20F, 0.42F, 0.20F, 0.16F)
                || blob(x, y, -0.55F, 0.36F, 0.10F, 0.10F)
                || blob(x, y, 0.02F, -0.80F, 0.35F, 0.06F)
                || blob(x, y, -0.05F, -0.08F, 0.12F, 0.10F)
                || blob(x, y, 0.17F, 0.04F, 0.08F, 0.07F);
        // Grain comes from the same integer hash as the Earth clouds, keyed on pixel offsets, so
        // it stays fixed as the moon is redrawn.
        int grain = cloud(px, py) ? 1 : 0;
        // A rayed crater with its fan of rays.
        if (blob(x, y, -0.12F, 0.78F, 0.050F, 0.050F)) return -855834;
        // Angle and distance from the rayed crater's centre at (-0.12, 0.78).
        double ray = Math.atan2(y - 0.78F, x + 0.12F);
        float rayDist = (float) Math.hypot(x + 0.12F, y - 0.78F);
        // |sin(6.5θ)| > 0.93 keeps only narrow angular spokes. The distance limits start the rays
        // just outside the crater and end them at 0.55.
        if (rayDist < 0.55F && rayDist > 0.06F && Math.abs(Math.sin(ray * 6.5)) > 0.93)
            return -2566452;
        // Two small bright craters.
        if (blob(x, y, -0.50F, -0.32F, 0.040F, 0.040F) || blob(x, y, -0.33F, -0.12F, 0.045F, 0.045F)) return -1776936;
        return maria ? (grain == 1 ? -11709864 : -10919832)
                : (grain == 1 ? -5724513 : -4408654);
    }

    /**
     * Integer hash of a cell. Halving u makes patches two cells wide, and a cell counts as cloud
     * when the low byte is 0 to 99 of 0 to 255.
     */
    private static boolean cloud(int u, int v) {
        int h = (u >> 1) * 374761393 + v * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFF) < 100;
    }

    /**
     * Marquee scroll speed in pixels per second, and the pause in seconds at each end.
     */
    private static final double MARQUEE_SPEED = 12.0, MARQUEE_PAUSE = 1.5;
    /**
     * One popup shared by every hover source. Because of this, only the last show() in a frame
     * takes effect.
     */
    private final SlidePopup popup = new SlidePopup(SlidePopup.RITA);
    /**
     * The start button's top edge; with BUTTON_H 12 it ends at 145, the viewport's bottom edge.
     */
    static final int START_Y = 133;
    /**
     * Layers run 0 to 5, and LAYER_COUNT - 1 (5) is the outermost map.
     */
    private static final int LAYER_COUNT = 6;
    private int layer;   // 0 = focused body; 1-5 = zoomed-out maps
    /**
     * The "-" button covers x 177 to 187 and the "+" button covers 190 to 200 (offset 13), both
     * inside the viewport's right edge at 202.
     */
    private static final int ZOOM_X = 177, ZOOM_Y = 22, ZOOM_SIZE = 11;
    /**
     * Compared by identity in researchPanel so that switching bodies resets the scroll to the top.
     */
    private Bodies.Body descBody;   // resets the scroll when the selection changes
    /**
     * Both are written by researchPanel and read by mouseScrolled, so panel scrolling works only
     * after a frame has drawn a description.
     */
    private int descScroll, descMax;

    /**
     * 2 means completed, 1 unlocked, 0 locked. Completion is checked first, so a completed node
     * reports 2 even if it is also unlocked.
     */
    static int state(Bodies.Body body) {
        return ClientResearchData.isCompleted(body.research()) ? 2
                : ClientResearchData.isUnlocked(body.research()) ? 1 : 0;
    }

    /**
     * Examples: 9999 gives "9999", 12345 gives "12.3k" (Locale.ROOT forces the dot), 123456 gives
     * "123k" by truncating integer division. Negative numbers fall into the first branch.
     */
    static String compact(int n) {
        if (n < 10_000) return String.valueOf(n);
        if (n < 100_000) return String.format(Locale.ROOT, "%.1fk", n / 1_000F);
        return (n / 1_000) + "k";
    }

    // Whether the body has a dimension to land on.
    static boolean landable(Bodies.Body body) {
        ClientLevel level = Minecraft.getInstance().level;
        return level != null
                && level.registryAccess().registry(CelestialBody.REGISTRY)
                        .flatMap(registry -> registry.getOptional(body.research()))
                        .flatMap(CelestialBody::dimension).isPresent();
    }

    /**
     * Only the telescope satellite at Earth counts. Owning it reveals every body and unlocks every
     * zoom layer.
     */
    static boolean telescope() {
        return ClientResearchData.hasSatellite(SatelliteType.TELESCOPE.key(Bodies.EARTH.research()));
    }

    /**
     * Earth is visible from the start. Other bodies need unlocked or completed research, or the
     * Earth telescope.
     */
    static boolean visible(Bodies.Body node) {
        return node == Bodies.EARTH || state(node) > 0 || telescope();
    }

    /**
     * On layers 2 and up, orbit is a horizontal offset from the view centre (x 104) and offset is
     * a vertical offset from y 82. On layer 1, the Sun sits at (14, 82) and each planet is placed
     * on its orbit circle. Example: orbit 50 with offset 30 gives (14 + 40, 112).
     */
    private static int[] solarPos(Bodies.Body body) {
        // y 82 is the viewport's vertical centre (19 + 126 / 2), and x 14 is 8 px inside its left
        // edge.
        int cx = 14, cy = 82;
        if (body.layer() >= 2)
            return new int[]{VIEW_X + VIEW_W / 2 + body.orbit(), cy + body.offset()};
        if (body == Bodies.SUN) return new int[]{cx, cy};
        return new int[]{cx + (int) Math.sqrt(body.orbit() * body.orbit() - body.offset() * body.offset()),
                cy + body.offset()};
    }

    /**
     * Follows parent links up to the top, for example from a moon to its planet, so outline() can
     * keep the focused system framed.
     */
    private Bodies.Body solarRoot() {
        Bodies.Body root = focus;
        while (root.parent() != null) root = Bodies.get(root.parent());
        return root;
    }

    /**
     * Horizontal centre of the viewport, x 104.
     */
    private int anchorX() { return VIEW_X + VIEW_W / 2; }

    private int anchorY() {
        // The marker drops to y 114 on layer 4, below the galaxy drawn around the centre.
        return 82 + (layer == 4 ? 32 : 0);
    }

    /**
     * Shown on layers 2 to 5. On layer 5 it hides once the Milky Way is visible, because the
     * galaxy itself is then drawn and clicked there.
     */
    private boolean anchorShown() {
        return layer > 1 && !(layer == 5 && visible(Bodies.MILKY_WAY));
    }

    /**
     * The steps are special-cased in order. From the Milky Way close-up, zoom in goes to the
     * galaxy map (layer 4). From layer 5, it opens the Milky Way close-up once that is visible.
     * From layer 1, it resets the focus to Earth unless the focus is a layer-1 body. Otherwise it
     * drops one layer, and the result never goes below 0.
     */
    private void zoomIn() {
        if (layer == 0 && focus == Bodies.MILKY_WAY) { layer = 4; return; }
        if (layer == 5 && visible(Bodies.MILKY_WAY)) { focus = Bodies.MILKY_WAY; layer = 0; return; }
        if (layer == 1 && focus.layer() != 1) focus = Bodies.EARTH;
        layer = Math.max(0, layer - 1);
    }

    // The outermost layer reachable: the first layer with unfinished research, or all with a telescope.
    private static int maxLayer() {
        if (telescope()) return 5;
        for (int ceiling = 1; ceiling < LAYER_COUNT - 1; ceiling++) {
            final int limit = ceiling;
            if (Bodies.ALL.stream().anyMatch(node -> node.layer() == limit && state(node) != 2))
                return ceiling == 1 && (state(Bodies.EARTH) != 2 || state(Bodies.MOON) != 2) ? 0 : ceiling;
        }
        return LAYER_COUNT - 1;
    }

    /**
     * In a close-up, a body with a parent can always step out to that parent. Otherwise the next
     * layer is the focus's own layer (from a close-up) or one more. Example: Earth close-up with
     * the Moon unresearched makes maxLayer 0, so next = 1 fails.
     */
    private boolean canZoomOut() {
        if (layer == 0 && focus.parent() != null) return true;
        int next = layer == 0 ? focus.layer() : layer + 1;
        return next < LAYER_COUNT && next <= maxLayer();
    }

    /**
     * Mirrors the canZoomOut cases so a blocked zoom changes nothing.
     */
    public void zoomOut() {
        if (!canZoomOut()) return;
        if (layer == 0 && focus.parent() != null) {
            focus = Bodies.get(focus.parent());
            return;
        }
        // From a parentless close-up it jumps straight to the body's own map layer, not to layer
        // 1.
        if (layer == 0) { layer = focus.layer(); return; }
        // From the galaxy map, with the Milky Way visible, it opens the Milky Way close-up instead
        // of layer 5.
        if (layer == 4 && visible(Bodies.MILKY_WAY)) { focus = Bodies.MILKY_WAY; layer = 0; return; }
        layer = Math.min(LAYER_COUNT - 1, layer + 1);
    }

    /**
     * Drawn after the viewport scissor is released, so the buttons are never clipped.
     */
    private void zoomBar(GuiGraphics graphics, int mouseX, int mouseY) {
        // "-" and "+" buttons; a button that cannot act is drawn dim.
        for (int i = 0; i < 2; i++) {
            int x = ZOOM_X + i * 13;
            // "+" counts as active only where zoomIn changes something: on a map layer, or in the
            // Milky Way close-up.
            boolean on = i == 0 ? canZoomOut() : layer > 0 || focus == Bodies.MILKY_WAY;
            // Hover highlight is only applied to an active button.
            boolean hit = on && inside(mouseX, mouseY, x, ZOOM_Y, ZOOM_SIZE, ZOOM_SIZE);
            graphics.fill(x, ZOOM_Y, x + ZOOM_SIZE, ZOOM_Y + ZOOM_SIZE, hit ? -14933456 : -16250352);
            graphics.renderOutline(x, ZOOM_Y, ZOOM_SIZE, ZOOM_SIZE, on ? -9459457 : FAINT);
            MonoText.draw(graphics, font, i == 0 ? "-" : "+", x + 3, ZOOM_Y + 1, on ? WHITE : FAINT);
        }
    }

    /**
     * Uses the same geometry as zoomBar. It does not check whether the button is enabled, because
     * zoomOut and zoomIn ignore clicks that cannot act.
     */
    private boolean zoomClick(double mouseX, double mouseY) {
        if (inside(mouseX, mouseY, ZOOM_X, ZOOM_Y, ZOOM_SIZE, ZOOM_SIZE)) { zoomOut(); return true; }
        if (inside(mouseX, mouseY, ZOOM_X + 13, ZOOM_Y, ZOOM_SIZE, ZOOM_SIZE)) { zoomIn(); return true; }
        return false;
    }

    /**
     * Draw order: clipped background, starfield, the layer's own scene, anchor and titles. After
     * the scissor is released come the frame, the zoom bar and then the panel.
     */
    private void renderLayer(GuiGraphics graphics, int mouseX, int mouseY) {
        int bottom = VIEW_Y + VIEW_H;
        int midX = VIEW_X + VIEW_W / 2, midY = VIEW_Y + VIEW_H / 2;
        // Scissor coordinates are in screen space, hence the leftPos and topPos offsets.
        graphics.enableScissor(leftPos + VIEW_X, topPos + VIEW_Y, leftPos + VIEW_X + VIEW_W, topPos + bottom);
        graphics.fillGradient(VIEW_X, VIEW_Y, VIEW_X + VIEW_W, bottom, -16645364, -16117712);
        for (int index = 0; index < STARS; index++) {
            int x = VIEW_X + (int) (starX[index] * VIEW_W), y = VIEW_Y + (int) (starY[index] * VIEW_H);
            // Twinkle factor in [0.2, 1.0], advancing 0.07 rad per tick with each star's own
            // phase.
            float light = 0.6F + 0.4F * Mth.sin(ticks * 0.07F + starPhase[index]);
            // Alpha is 255 × brightness × twinkle, so the brightest star peaks at 255 and the
            // shift cannot spill past the alpha byte.
            graphics.fill(x, y, x + starSize[index], y + starSize[index],
                    (int) (255 * starLight[index] * light) << 24 | 0xFFFFFF);
        }
        // Layer 5, and any value outside 1 to 4, draws the galaxies map.
        if (layer == 1) renderSolar(graphics, mouseX, mouseY);
        else if (layer == 2) renderOuter(graphics, mouseX, mouseY);
        else if (layer == 3) renderStars(graphics, mouseX, mouseY);
        else if (layer == 4) renderGalaxy(graphics, mouseX, mouseY);
        else renderGalaxies(graphics, mouseX, mouseY);
        if (anchorShown()) {
            // Blinking marker; steady while hovered.
            int ax = anchorX(), ay = anchorY();
            boolean hit = inside(mouseX, mouseY, ax - 6, ay - 6, 13, 13);
            // Toggles every 10 ticks, and stays on the bright colour while hovered.
            int pulse = hit || ticks / 10 % 2 == 0 ? -8396662 : -11558822;
            graphics.fill(ax - 4, ay - 4, ax + 5, ay + 5, -16447729);
            graphics.renderOutline(ax - 4, ay - 4, 9, 9, pulse);
            graphics.fill(ax - 1, ay - 1, ax + 2, ay + 2, pulse);
            String anchor = I18n.get(KEY + "map.anchor." + Math.max(layer, 2));
            MonoText.draw(graphics, font, anchor, ax - font.width(anchor) / 2, ay + 8, -8396662);
        }
        String title = I18n.get(KEY + "map.layer." + layer);
        MonoText.draw(graphics, font, title, VIEW_X + 4, VIEW_Y + 4, WHITE);
        String empty = I18n.get(KEY + "map.layer.empty");
        // Text shown on layers above 1 when none of that layer's bodies is visible yet.
        if (layer > 1 && Bodies.ALL.stream().noneMatch(node -> node.layer() == layer && visible(node)))
            MonoText.draw(graphics, font, empty, midX - font.width(empty) / 2, bottom - 12, DIM);
        // The scissor is released here so the frame, zoom bar and panel can draw outside the
        // viewport.
        graphics.disableScissor();
        graphics.renderOutline(VIEW_X - 1, VIEW_Y - 1, VIEW_W + 2, VIEW_H + 2, FRAME);
        zoomBar(graphics, mouseX, mouseY);
        int y = VIEW_Y;
        // The layer is shown 1-based, so layer 0 reads "1/6" and layer 5 reads "6/6".
        row(graphics, y, "map.label.layer", (layer + 1) + "/" + LAYER_COUNT, WHITE); y += PANEL_ROW;
        row(graphics, y, "map.label.body", title, VOICE); y += PANEL_ROW;
        // Extra 6 px gap between the status row and the body panel.
        statusRow(graphics, y); y += PANEL_ROW + 6;
        // The body panel shows, in priority order, the hovered body, then the focus if it lives on
        // this layer, then the Milky Way on layer 5. button=false suppresses the start control on
        // maps.
        if (layer >= 1) {
            Bodies.Body marker = solarHit(mouseX, mouseY);
            if (marker == null && focus.layer() == layer) marker = focus;
            if (marker == null && layer == LAYER_COUNT - 1 && visible(Bodies.MILKY_WAY)) marker = Bodies.MILKY_WAY;
            // Returning here skips the hint text, which is only shown when no body is described.
            if (marker != null) { panel(graphics, mouseX, mouseY, y, marker, false); return; }
        }
        // The wrap width is in monospace cells (panel width / cell width); at most 8 lines are
        // drawn.
        List<String> hint = MonoText.wrap(I18n.get(KEY + "map.layer.hint"), PANEL_W / MonoText.CELL_W);
        for (int line = 0; line < hint.size() && line < 8; line++)
            MonoText.draw(graphics, font, hint.get(line), PANEL_X, y + line * 10, DIM);
    }

    private void renderMap(GuiGraphics graphics, int mouseX, int mouseY) {
        // Map layers and non-Earth close-ups have their own renderers; what follows is the Earth
        // close-up only.
        if (layer != 0) { renderLayer(graphics, mouseX, mouseY); return; }
        if (focus != Bodies.EARTH) { renderBody(graphics, mouseX, mouseY); return; }
        int bottom = VIEW_Y + VIEW_H;
        graphics.enableScissor(leftPos + VIEW_X, topPos + VIEW_Y, leftPos + VIEW_X + VIEW_W, topPos + bottom);
        graphics.fillGradient(VIEW_X, VIEW_Y, VIEW_X + VIEW_W, bottom, -16645364, -16117712);
        for (int i = 0; i < STARS; i++) {
            // Stars here are pushed higher the dimmer they are: the y factor 0.6 + 0.4 ×
            // brightness ranges over about [0.74, 1).
            int x = VIEW_X + (int) (starX[i] * VIEW_W), y = VIEW_Y + (int) (starY[i] * VIEW_H * 1F * (0.6F + 0.4F * starLight[i]));
            float light = 0.6F + 0.4F * Mth.sin(ticks * 0.07F + starPhase[i]);
            // Three of every five stars take a tint from this switch; the rest use the default
            // case.
            int hue = switch (i % 5) { case 0 -> -4929281; case 1 -> -5712; case 2 -> -14176; default -> -1; };
            int alpha = (int) (255 * starLight[i] * light);
            // Masking the hue to its RGB bytes lets the computed alpha replace its own.
            graphics.fill(x, y, x + starSize[i], y + starSize[i], alpha << 24 | hue & 0xFFFFFF);
        }
        // Earth up close and rotating, its moon small beside it.
        int cx = VIEW_X + 78, cy = VIEW_Y + 65, r = 42;
        // The back half of the orbit is drawn now and the front half after the globe, so
        // satellites pass behind and in front.
        orbit(graphics, cx, cy, 62, Bodies.EARTH, false);
        // Seven halo discs from radius 56 down to 44, drawn outermost first. Alpha rises from 8 to
        // 20, and the overlapping layers make the edge glow brighter near the surface.
        for (int halo = 7; halo >= 1; halo--)
            disc(graphics, cx, cy, r + halo * 2, ((8 - halo) * 2 + 6) << 24 | 0x4FA3FF);
        ClientLevel level = level();
        // Rotation follows world game time so it stays steady across screen reopenings; ticks is
        // the fallback without a world.
        float spin = ((level != null ? level.getGameTime() : ticks) + partialTick) * 0.003F;
        int cell = 3;
        // The globe is sampled in 3 px cells to keep the number of fills down.
        for (int dy = -r; dy < r; dy += cell)
            for (int dx = -r; dx < r; dx += cell) {
                float px = dx + cell * 0.5F, py = dy + cell * 0.5F;
                if (px * px + py * py > r * r) continue;
                // Orthographic back-projection. lat = asin(py / r). The cosLat floor avoids
                // dividing by zero at the poles, and the clamp keeps asin's argument legal.
                // Example: px = 0 gives lon = spin, the centre meridian.
                float lat = (float) Math.asin(py / r);
                float cosLat = (float) Math.sqrt(Math.max(0.0001F, 1F - (py / r) * (py / r)));
                float lon = (float) Math.asin(Mth.clamp(px / r / cosLat, -1F, 1F)) + spin;
                // Latitude is negated because screen y grows downward, so positive py is the
                // southern half of the globe.
                int terrain = earthColor(lon, -lat);
                // Light comes from the left. px = -r clamps to 1, px = 0 gives about 0.92, and px
                // = r gives about 0.49, never below 0.2.
                float light = Mth.clamp(0.30F + 0.85F * (1F - (px + r * 0.55F) / (2F * r)), 0.2F, 1F);
                terrain = lerp(-16579057, terrain, light);
                int cu = Mth.floor((lon + spin * 1.5F) * 7), cv = Mth.floor((lat + 1.6F) * 7);   // clouds drift faster than the ground
                if (cloud(cu, cv)) {
                    // Looks at the cloud cells above and below to pick a tone for tops, interiors
                    // and lower edges. Lower-edge cells blend in at 0.6, the others at 0.4.
                    int puffTone = cloud(cu, cv - 1) ? -722949 : -1;
                    int cloudTone = cloud(cu, cv + 1) ? puffTone : -3550496;
                    terrain = lerp(terrain, lerp(-16579057, cloudTone, Math.max(light, 0.25F)), cloudTone == -3550496 ? 0.6F : 0.4F);
                }
                graphics.fill(cx + dx, cy + dy, cx + dx + cell, cy + dy + cell, terrain);
            }
        for (int dy = -r; dy <= r; dy += cell) {   // atmosphere rim on the right edge
            // Rounded down to a multiple of the cell size so the rim lines up with the stepped
            // edge of the globe.
            int w = (int) Math.sqrt(r * r - dy * dy) / cell * cell;
            graphics.fill(cx + w + 1, cy + dy, cx + w + 3, cy + dy + cell, 0x554FA3FF);
        }
        // Front half of the orbit, drawn over the globe.
        orbit(graphics, cx, cy, 62, Bodies.EARTH, true);

        // The Moon is drawn at (168, 55) with radius 16, in 2 px cells.
        int moonX = VIEW_X + 162, moonY = VIEW_Y + 36, moonR = 16;
        for (int dy = -moonR; dy < moonR; dy += 2)
            for (int dx = -moonR; dx < moonR; dx += 2) {
                // Cell centre mapped into [-1, 1] disc coordinates for moonColor.
                float nx = (dx + 1F) / moonR, ny = (dy + 1F) / moonR;
                if (nx * nx + ny * ny > 1F) continue;
                float light = Mth.clamp(0.4F + 0.7F * (1F - (nx + 1F) / 2F), 0.3F, 1F);
                // The raw offsets dx and dy are passed as the grain coordinates.
                graphics.fill(moonX + dx, moonY + dy, moonX + dx + 2, moonY + dy + 2, lerp(-16448246, moonColor(nx, ny, dx, dy), light));
            }
        // Dotted link from Earth's upper right to just left of the Moon's disc.
        dotted(graphics, cx + r - 6, cy - 14, moonX - moonR - 2, moonY, -2141483777);
        String moon = I18n.get(KEY + "map.moon");
        MonoText.draw(graphics, font, moon, moonX - font.width(moon) / 2, moonY + moonR + 5,
                state(Bodies.MOON) == 2 ? -8396662 : WHITE);
        MonoText.draw(graphics, font, I18n.get(KEY + "map.earth"),
                cx - font.width(I18n.get(KEY + "map.earth")) / 2, cy + r + 6, -8396662);
        graphics.disableScissor();
        graphics.renderOutline(VIEW_X - 1, VIEW_Y - 1, VIEW_W + 2, VIEW_H + 2, FRAME);
        zoomBar(graphics, mouseX, mouseY);

        int y = VIEW_Y;
        // Earth's panel adds an orbit row that other close-ups lack.
        row(graphics, y, "map.label.body", I18n.get(KEY + "map.earth"), -8396662); y += PANEL_ROW;
        row(graphics, y, "map.label.orbit", I18n.get(KEY + "map.orbit.low"), WHITE); y += PANEL_ROW;
        statusRow(graphics, y);
        // soasRow returns the y of the row it drew, so the body panel below starts after it.
        y = soasRow(graphics, mouseX, mouseY, y, focus);
        panel(graphics, mouseX, mouseY, y + PANEL_ROW + 6, focus, true);
    }

    // Names of everything still blocking research of the node.
    static List<String> missing(Bodies.Body node, Research research) {
        boolean needTelescope = node.needsTelescope() && state(node) != 2 && !telescope();
        List<String> names = new ArrayList<>();
        if (needTelescope) names.add(satelliteName(SatelliteType.TELESCOPE));
        for (ResourceLocation id : research.requires())
            if (!ClientResearchData.isCompleted(id)) {
                Research gate = ClientResearchData.get(id);
                names.add(gate != null ? I18n.get(gate.nameKey()) : id.getPath());
            }
        for (ResourceLocation satelliteKey : research.satellites()) {
            // The Earth telescope key is skipped here because the first check already covers it,
            // so it is never listed twice.
            if (satelliteKey.equals(SatelliteType.TELESCOPE.key(Bodies.EARTH.research()))
                    || ClientResearchData.hasSatellite(satelliteKey)) continue;
            names.add(I18n.get(KEY + "map.needs_satellite",
                    I18n.get("body." + satelliteKey.getNamespace() + "." + satelliteKey.getPath() + ".name")));
        }
        return names;
    }

    /**
     * Shared body panel that subclasses can call from panel(). y advances by 10 for the state line
     * and 20 for the cost row, 32 in all, then 6 for a progress bar and 12 for a telescope
     * warning.
     */
    protected void researchPanel(GuiGraphics graphics, int mouseX, int mouseY, int y, Bodies.Body body, boolean button) {
        Research research = ClientResearchData.get(body.research());
        int bottom = VIEW_Y + VIEW_H;
        List<String> description;
        if (research != null) {
            int nodeState = state(body);
            // A completed node never counts as running, even while observing() is true.
            boolean buying = nodeState != 2 && observing(body);
            fitted(graphics, I18n.get(body.nameKey()), y, WHITE);
            boolean telescopeGate = body.needsTelescope() && nodeState != 2 && !telescope();
            if (nodeState == 0) {
                // Locked: a count of blockers, listed in a popup on hover.
                List<String> blockers = missing(body, research);
                y += 10;
                // The hover band is 10 px tall, starting one pixel above the text.
                boolean hot = inside(mouseX, mouseY, PANEL_X, y - 1, PANEL_W, 10);
                MonoText.draw(graphics, font, I18n.get(KEY + "map.locked_count", blockers.size()), PANEL_X, y,
                        hot ? WHITE : ERROR);
                if (hot) {
                    List<SlidePopup.Line> lines = new ArrayList<>();
                    lines.add(new SlidePopup.Line(I18n.get(KEY + "map.popup.observation", research.observation()), VOICE));
                    if (!blockers.isEmpty()) {
                        lines.add(new SlidePopup.Line(I18n.get(KEY + "map.needs"), DIM));
                        for (String name : blockers) lines.add(new SlidePopup.Line("- " + name, ERROR));
                    }
                    // The popup's anchor sits 4 px left of and above the hovered line.
                    popup.show(I18n.get(KEY + "map.node.locked"), lines, PANEL_X - 4, y - 4, false, ERROR);
                }
                y += PANEL_ROW;
            } else {
                MonoText.draw(graphics, font,
                        I18n.get(KEY + (buying ? "map.node.running"
                                : nodeState == 2 ? (landable(body) ? "map.node.done_landable" : "map.node.done")
                                        : "map.node.available")),
                        PANEL_X, y + 10, buying ? VOICE : nodeState == 2 ? -8396662 : -19641);
                // Clamped so the bar and the counter cannot exceed the cost.
                int shown = Math.min(observation(), research.observation());
                row(graphics, y + 20, "map.label.cost",
                        buying ? shown + " / " + research.observation() : String.valueOf(research.observation()), VOICE);
                y += 32;
                if (buying) {   // progress bar
                    // A zero cost shows a full bar and avoids dividing by zero. Example: 30 of 120
                    // over a 104 px panel fills 26 px.
                    int filled = research.observation() > 0 ? shown * PANEL_W / research.observation() : PANEL_W;
                    graphics.fill(PANEL_X, y, PANEL_X + PANEL_W, y + 3, -15462134);
                    graphics.fill(PANEL_X, y, PANEL_X + filled, y + 3, VOICE);
                    y += 6;
                }
                if (telescopeGate) {
                    MonoText.draw(graphics, font, I18n.get(KEY + "map.needs_telescope"), PANEL_X, y, ERROR);
                    y += PANEL_ROW;
                }
            }
            description = MonoText.wrap(I18n.get(research.descriptionKey()), PANEL_W / MonoText.CELL_W);
            // Start button at the bottom of the panel; it takes space from the description.
            if (nodeState == 1 && !buying && button) {
                bottom = START_Y - 2;
                boolean press = inside(mouseX, mouseY, PANEL_X, START_Y, PANEL_W, BUTTON_H);
                graphics.fill(PANEL_X, START_Y, PANEL_X + PANEL_W, START_Y + BUTTON_H, press ? -14015980 : -15462134);
                graphics.renderOutline(PANEL_X, START_Y, PANEL_W, BUTTON_H, -19641);
                String start = I18n.get(KEY + "map.start");
                MonoText.draw(graphics, font, start, PANEL_X + (PANEL_W - font.width(start)) / 2, START_Y + 2, -19641);
            }
        } else description = MonoText.wrap(I18n.get(KEY + "map.hint"), PANEL_W / MonoText.CELL_W);
        // Resets to the top whenever a different body is drawn.
        if (body != descBody) { descBody = body; descScroll = 0; }
        // Number of 10 px lines between y and bottom. Example: y 70 with bottom 145 gives 7 rows.
        int rows = Math.max(0, (bottom - y) / 10);
        descMax = Math.max(0, description.size() - rows);
        // Clamped again in case the list shrank since the last scroll, such as after a language
        // change or a new body.
        descScroll = Mth.clamp(descScroll, 0, descMax);
        for (int line = 0; line < rows && line + descScroll < description.size(); line++)
            MonoText.draw(graphics, font, description.get(line + descScroll), PANEL_X, y + line * 10, DIM);
        if (descMax > 0) {   // scrollbar
            // The thumb is proportional to the visible share of the text, with a 4 px minimum.
            // Example: 5 rows of 15 lines gives a 50 px track and a 16 px thumb.
            int track = rows * 10, thumb = Math.max(4, track * rows / description.size());
            int barX = PANEL_X + PANEL_W + 1;
            graphics.fill(barX, y, barX + 1, y + track, FAINT);
            // The thumb travels over track - thumb pixels as descScroll goes from 0 to descMax.
            int thumbY = y + (track - thumb) * descScroll / descMax;
            graphics.fill(barX, thumbY, barX + 1, thumbY + thumb, VOICE);
        }
    }

    // Deterministic value noise for the procedural surfaces.

    private static float hash(int x, int y) {
        // Integer hash of a grid point, reduced to its low 16 bits and scaled into [0, 1].
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFFFF) / 65535F;
    }

    /**
     * Value noise: hashes at the four surrounding integer corners, blended bilinearly with a
     * smoothstep fade (3f² - 2f³) so the cell seams are smooth.
     */
    private static float vnoise(float x, float y) {
        int xi = Mth.floor(x), yi = Mth.floor(y);
        float fx = x - xi, fy = y - yi;
        fx = fx * fx * (3 - 2 * fx);
        fy = fy * fy * (3 - 2 * fy);
        float top = Mth.lerp(fx, hash(xi, yi), hash(xi + 1, yi));
        float bottom = Mth.lerp(fx, hash(xi, yi + 1), hash(xi + 1, yi + 1));
        return Mth.lerp(fy, top, bottom);
    }

    /**
     * Three octaves at roughly doubling frequency. The weights 0.55, 0.3 and 0.15 sum to 1, so the
     * result stays in [0, 1].
     */
    private static float fbm(float x, float y) {
        return vnoise(x, y) * 0.55F + vnoise(x * 2.1F, y * 2.1F) * 0.3F + vnoise(x * 4.3F, y * 4.3F) * 0.15F;
    }

    // Jupiter: latitude bands by distance from the equator, separate palettes per hemisphere.

    private static final float[] JUPITER_EDGES = {0.12F, 0.33F, 0.52F, 0.72F, 1.0F};
    /**
     * Each palette pairs with JUPITER_EDGES by index, and the extra entry serves the blend past
     * the last inner edge.
     */
    private static final int[] JUPITER_NORTH = {-1452372, -5741506, -1650000, -6523306, -7566708};
    private static final int[] JUPITER_SOUTH = {-1452372, -6399434, -1385800, -6260136, -7829358};

    /**
     * s is the distance from the equator in [0, 1], and the first edge above s picks the band.
     * Within 0.025 of an inner edge the colour blends toward the next band, from a 50/50 mix at
     * the edge to the pure band 0.025 inside. Example: s = 0.11 gives a weight of 0.7 on band 0.
     */
    private static int jupiterBand(float s, boolean south) {
        int[] palette = south ? JUPITER_SOUTH : JUPITER_NORTH;
        for (int i = 0; i < JUPITER_EDGES.length; i++) {
            if (s < JUPITER_EDGES[i] || i == JUPITER_EDGES.length - 1) {
                // soft belt boundary: blend toward the next band near the edge
                float edge = JUPITER_EDGES[i] - s;
                if (i < JUPITER_EDGES.length - 1 && edge < 0.025F)
                    return lerp(palette[i + 1], palette[i], 0.5F + edge / 0.05F);
                return palette[i];
            }
        }
        return palette[palette.length - 1];
    }

    private static float wrapLon(float lon) {
        // Java's % keeps the dividend's sign, so both corrections are needed to land in [-π, π].
        // Example: 4 becomes 4 - 2π ≈ -2.28.
        float wrapped = lon % Mth.TWO_PI;
        if (wrapped > Mth.PI) wrapped -= Mth.TWO_PI;
        if (wrapped < -Mth.PI) wrapped += Mth.TWO_PI;
        return wrapped;
    }

    /**
     * Returns a two-colour palette for starSurface; the default case covers the Sun and any other
     * star.
     */
    private static int[] starColors(Bodies.Body star) {
        return switch (star.id()) {
            case "alpha_centauri" -> new int[]{-2056128, -2864};
            case "trappist_1" -> new int[]{-9433080, -2602456};
            default -> new int[]{-2068452, -8054};
        };
    }

    private static boolean isStar(Bodies.Body node) {
        // Every layer-3 body counts as a star, as does the Sun.
        return node == Bodies.SUN || node.layer() == 3;
    }

    // Granulation with occasional dark spots.
    private static int starSurface(int[] palette, float lon, float lat, float now) {
        // The granulation drifts slowly with time (0.01 per tick in x), while the dark-spot field
        // uses no time term, so spots hold still.
        float t = fbm(lon * 5F + now * 0.01F, lat * 5F);
        int color = lerp(palette[0], palette[1], t);
        if (fbm(lon * 2F + 5F, lat * 2.4F) > 0.7F) color = lerp(color, -12578812, 0.5F);
        return color;
    }

    private interface Surface {
        /**
         * Lets sphere() take any colour source, such as a body's surface, a fixed silhouette
         * colour or a star palette.
         */
        int at(float lon, float lat);
    }

    /**
     * u and v triple the angular frequency for every body. now only animates stars, through the
     * default branch. Bodies without a case, other than stars, use their flat colour.
     */
    private static int surface(Bodies.Body body, float lon, float lat, float now) {
        float u = lon * 3F, v = lat * 3F;
        return switch (body.id()) {
            // The lat sign is flipped as in the Earth close-up, because the terrain grid runs
            // north-down.
            case "earth" -> earthColor(lon, -lat);
            case "mercury" -> {
                int c = lerp(-9541534, -5199714, fbm(u * 2F, v * 2F));
                float pit = vnoise(u * 6F, v * 6F);
                // High pit noise darkens and very low noise brightens, giving scattered dark and
                // bright spots.
                yield pit > 0.78F ? lerp(c, -12699082, 0.55F) : pit < 0.14F ? lerp(c, -2699066, 0.40F) : c;
            }
            case "venus" -> {
                // The sine of v warps the band field sideways so the cloud bands wander.
                float bands = fbm(u * 0.8F + 0.6F * Mth.sin(v * 1.2F), v * 3.5F);
                float swirl = Mth.sin(lat * 4.0F + bands * 1.5F) * 0.5F + 0.5F;
                yield lerp(-1648978, -462628, swirl * 0.6F + bands * 0.40F);
            }
            case "mars" -> {
                int c = lerp(-5748694, -2322336, fbm(u * 1.5F, v * 1.5F));
                if (fbm(u * 0.8F + 9F, v * 0.9F) > 0.58F) c = lerp(c, -10867164, 0.55F);
                // Latitudes beyond 1.3 rad, near the poles, turn into caps.
                yield Math.abs(lat) > 1.3F ? lerp(c, -723720, 0.85F) : c;   // polar caps
            }
            case "jupiter" -> {
                // sin(lat) perturbed by noise and a fine ripple. Its sign chooses the hemisphere
                // palette and its magnitude chooses the band.
                float s = Mth.sin(lat) + (fbm(u * 2.5F, v * 9F) - 0.5F) * 0.07F + Mth.sin(u * 4F + lat * 20F) * 0.012F;
                int c = jupiterBand(Math.abs(s), s < 0.0F);
                float gyre = fbm(u * 6F, v * 14F) - 0.5F;
                // gyre lightens or darkens by up to 6 %, depending on its sign.
                c = lerp(c, gyre > 0.0F ? -1 : -16777216, Math.abs(gyre) * 0.12F);
                float l = wrapLon(lon - 1.0F), h = lat + 0.4F;
                float spot = l * l + h * h * 4.5F;
                // Spot centred at lon 1.0, lat -0.4, and wrapLon keeps it whole across the ±π
                // seam. Its strength rises from 0 at the edge to full once spot ≤ about 0.027.
                yield spot < 0.06F ? lerp(c, -4171718, Math.min(1F, (0.06F - spot) * 30F)) : c;
            }
            case "saturn" -> {
                float bands = Mth.sin(lat * 7.0F + fbm(u * 1.5F, v * 6F) * 1.4F) * 0.5F + 0.5F;
                int c = lerp(-3560332, -1122384, bands * 0.8F + fbm(u * 4F, v * 12F) * 0.2F);
                // Past |lat| 1.05 the colour ramps toward the pole tone, reaching it fully at
                // 1.45.
                yield Math.abs(lat) > 1.05F ? lerp(c, -6515592, Math.min(1F, (Math.abs(lat) - 1.05F) * 2.5F)) : c;
            }
            case "uranus" -> {
                float bands = Mth.sin(lat * 5.0F + fbm(u, v * 3F)) * 0.5F + 0.5F;
                // The lat² term brightens the colour toward the poles.
                yield lerp(-7352362, -4658452, bands * 0.6F + lat * lat * 0.1F);
            }
            case "neptune" -> {
                float bands = Mth.sin(lat * 8.0F + fbm(u * 1.5F, v * 5F) * 2.0F) * 0.5F + 0.5F;
                int c = lerp(-13744472, -11568928, bands);
                float l = wrapLon(lon - 0.5F), h = lat - 0.4F;
                float spot = l * l * 2F + h * h * 5F;
                // Dark oval centred at lon 0.5, lat 0.4, squashed vertically by the larger lat
                // weight.
                if (spot < 0.05F) c = lerp(c, -15063440, 0.8F);
                yield fbm(u * 3F + 20F, v * 9F) > 0.76F ? lerp(c, -1, 0.45F) : c;
            }
            case "ceres" -> {
                int c = lerp(-9408919, -6382700, fbm(u * 2.4F, v * 2.4F));
                float l = wrapLon(lon - 0.7F), h = lat - 0.3F;
                // Small bright spot with a radius of about 0.11 rad around lon 0.7, lat 0.3.
                if (l * l + h * h < 0.012F) yield -855832;
                yield vnoise(u * 7F, v * 7F) > 0.82F ? lerp(c, -12238017, 0.5F) : c;
            }
            case "moon" -> {
                int c = lerp(-5856099, -2961208, fbm(u * 3F, v * 3F));
                if (fbm(u * 0.9F + 3F, v * 0.9F) > 0.56F) c = lerp(c, -11709864, 0.7F);
                float crater = vnoise(u * 7F, v * 7F);
                yield crater > 0.84F ? lerp(c, -1053210, 0.6F) : c;
            }
            case "europa" -> {
                int c = lerp(-1910588, -725280, fbm(u * 2F, v * 2F));
                float lines = Math.abs(Mth.sin(u * 3.5F + fbm(u * 1.5F, v * 1.5F) * 5F));
                // Narrow zero crossings of a noise-warped sine become crack lines.
                if (lines < 0.09F) c = lerp(c, -6661572, 0.8F);   // cracks
                yield fbm(u + 11F, v + 4F) > 0.62F ? lerp(c, -4617630, 0.4F) : c;
            }
            case "titan" -> {
                float band = fbm(u * 0.8F, v * 2.5F);
                int c = lerp(-3637720, -1527720, band);
                yield Math.abs(lat) > 1.15F ? lerp(c, -7711720, 0.5F) : c;
            }
            case "io" -> {
                int c = lerp(-2574272, -991120, fbm(u * 1.8F, v * 1.8F));
                float paint = fbm(u * 1.2F + 7F, v * 1.2F + 3F);
                if (paint > 0.60F) c = lerp(c, -3642840, 0.7F);
                else if (paint < 0.34F) c = lerp(c, -724768, 0.6F);
                float volc = vnoise(u * 6F, v * 6F);   // volcanic vents
                // Vent cells above 0.86 ignore the base colour and ramp between two tones by vent
                // strength.
                if (volc > 0.86F) yield lerp(-14018030, -5230568, (volc - 0.86F) / 0.14F);
                yield Math.abs(lat) > 1.1F ? lerp(c, -7706040, 0.45F) : c;
            }
            case "enceladus" -> {
                int c = lerp(-1511692, -328449, fbm(u * 2.5F, v * 2.5F));
                // Stripes appear only where lat < -1, in the lower polar region in screen terms.
                if (lat < -1F && Math.abs(Mth.sin(u * 2.2F + fbm(u, v) * 2F)) < 0.12F) yield lerp(c, -9790776, 0.75F);
                yield vnoise(u * 7F, v * 7F) > 0.88F ? lerp(c, -3616036, 0.5F) : c;
            }
            case "pluto" -> {
                int c = lerp(-7706028, -2574182, fbm(u * 1.6F, v * 1.6F));
                if (lat < 0.1F && fbm(u * 0.8F + 9F, v * 2F) > 0.52F) c = lerp(c, -12965342, 0.6F);
                float l = wrapLon(lon - 0.4F), h = lat - 0.25F;
                // The allowed radius shrinks as |l| grows, which pinches the region into a heart
                // shape.
                if (l * l * 0.8F + h * h < 0.16F - Math.abs(l) * 0.12F)   // bright heart-shaped region
                    yield lerp(-725536, -1779516, vnoise(u * 5F, v * 5F));
                yield Math.abs(lat) > 1.2F ? lerp(c, -1516344, 0.5F) : c;
            }
            case "eris" -> {
                int c = lerp(-3618094, -723720, fbm(u * 2F, v * 2F));
                yield vnoise(u * 6F, v * 6F) > 0.84F ? lerp(c, -7697258, 0.5F) : c;
            }
            default -> isStar(body) ? starSurface(starColors(body), lon, lat, now) : body.color();
        };
    }

    /**
     * Radius in pixels for the close-up; bodies not listed use 42.
     */
    private static int viewRadius(Bodies.Body body) {
        return switch (body.id()) {
            case "mercury" -> 26;
            case "venus" -> 36;
            case "mars" -> 32;
            case "ceres" -> 22;
            case "pluto" -> 24;
            case "eris" -> 22;
            case "jupiter" -> 42;
            case "saturn" -> 30;
            case "uranus", "neptune" -> 32;
            case "moon" -> 34;
            case "europa" -> 30;
            case "titan" -> 34;
            case "io" -> 30;
            case "enceladus" -> 24;
            case "sun" -> 40;
            case "alpha_centauri" -> 36;
            case "trappist_1" -> 30;
            case "sagittarius_a", "crab_pulsar", "helix_nebula",
                 "milky_way", "magellanic_cloud", "andromeda" -> 36;
            default -> 42;
        };
    }

    /**
     * Radians per tick added to longitude. Negative values turn the other way, and 0 keeps
     * deep-sky objects still.
     */
    private static float spinSpeed(Bodies.Body body) {
        return switch (body.id()) {
            case "mercury" -> 0.0006F;
            case "venus" -> -0.0008F;
            case "mars" -> 0.003F;
            case "ceres" -> 0.006F;
            case "pluto" -> -0.0009F;
            case "eris" -> 0.002F;
            case "jupiter" -> 0.011F;
            case "saturn" -> 0.009F;
            case "uranus" -> -0.005F;
            case "neptune" -> 0.005F;
            case "moon" -> 0.0004F;
            case "europa", "titan", "io", "enceladus" -> 0.0012F;
            case "sun" -> 0.0008F;
            case "alpha_centauri", "trappist_1" -> 0.0007F;
            case "sagittarius_a", "crab_pulsar", "helix_nebula",
                 "milky_way", "magellanic_cloud", "andromeda" -> 0F;
            default -> 0.003F;
        };
    }

    // Halo colour (RGB), 0 for none.
    private static int glow(Bodies.Body body) {
        return switch (body.id()) {
            case "venus" -> 16773328;
            case "mars" -> 16748640;
            case "jupiter", "saturn", "titan" -> 16760944;
            case "uranus" -> 7397608;
            case "neptune" -> 5273855;
            case "mercury", "ceres", "moon", "europa", "pluto", "eris", "io", "enceladus" -> 0;
            case "alpha_centauri" -> 16769184;
            case "trappist_1" -> 16728096;
            case "sun" -> 16757575;
            default -> 9419007;
        };
    }

    /**
     * Untimed (now = 0) colour lookup by id. Checks run in this order: system stars, proxima_b,
     * TRAPPIST planet ids, then Bodies; an unknown id gets a fixed grey.
     */
    public static int surfaceColor(String nodeId, float lon, float lat) {
        int[] star = systemStar(nodeId);
        if (star != null) return starSurface(star, lon, lat, 0F);
        if (nodeId.equals("proxima_b")) {
            int c = lerp(-11915228, -6526390, fbm(lon * 3F, lat * 3F));
            return (Math.abs(lat) > 1.1F || vnoise(lon * 5F, lat * 5F) > 0.82F) ? lerp(c, -2566964, 0.6F) : c;
        }
        // "trappist_1" is 10 characters long, so an 11-character id ends in one planet letter; for
        // example "trappist_1e" gives 'e'. The bare star id has already matched systemStar.
        if (nodeId.startsWith("trappist_1") && nodeId.length() == 11)   // a planet letter after the star id
            return trappistPlanet(nodeId.charAt(10), lon, lat);
        Bodies.Body body = Bodies.get(nodeId);
        return body == null ? -8355712 : surface(body, lon, lat, 0F);
    }

    /**
     * Piecewise-linear colour ramp; t is clamped to [0, 1] first. With 8 stops, t = 0.5 gives
     * position 3.5, a 50/50 blend of stops 3 and 4. t = 1 gives i = 6 with weight 1, exactly the
     * last stop. The gradient needs at least two entries.
     */
    private static int ramp(int[] gradient, float t) {
        float pos = Mth.clamp(t, 0F, 1F) * (gradient.length - 1);
        int i = Math.min(gradient.length - 2, (int) pos);
        return lerp(gradient[i], gradient[i + 1], pos - i);
    }

    // Crater field: negative inside craters, positive on their rims, 0 elsewhere.
    private static float crater(float x, float y) {
        int xi = Mth.floor(x), yi = Mth.floor(y);
        float field = 0F;
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                int gx = xi + i, gy = yi + j;
                if (hash(gx * 3 + 1, gy * 5 + 2) > 0.55F) continue;
                float radius = 0.18F + 0.32F * hash(gx + 11, gy + 5);
                float dx = x - gx - hash(gx, gy);
                float dy = y - gy - hash(gy + 7, gx + 3);
                float d = (float) Math.sqrt(dx * dx + dy * dy) / radius;
                if (d < 1F)
                    field = d < 0.72F ? Math.min(field, -0.45F * (1F - d * 0.6F))
                            : Math.max(field, 0.5F * (1F - Math.abs(d - 0.86F) / 0.14F));
            }
        return field;
    }

    /**
     * The field's magnitude is the blend weight: floors pull toward the shadow colour and rims
     * toward the light colour.
     */
    private static int shadeCrater(int color, float field, int shadow, int light) {
        return field < 0F ? lerp(color, shadow, -field) : field > 0F ? lerp(color, light, field) : color;
    }

    /**
     * Noise above coverage turns to cloud with opacity (deck - coverage) × 4, capped at 0.85.
     * Example: deck 0.7 with coverage 0.6 blends 0.4 toward the cloud tone.
     */
    private static int clouds(int color, float u, float v, float coverage) {
        float deck = fbm(u * 1.3F + Mth.sin(v * 2.2F) * 0.9F, v * 3.6F);
        return deck > coverage ? lerp(color, -854794, Math.min(0.85F, (deck - coverage) * 4F)) : color;
    }

    /**
     * Eight-stop ramps read through ramp(); the letter cases below choose between them.
     */
    private static final int[] TRAPPIST_BASALT = {-14936558, -14016229, -13095900, -12175571, -11189449, -10137791, -8954290, -7573411};
    private static final int[] TRAPPIST_DUST = {-12963284, -11647942, -10332598, -8885670, -7438742, -5991812, -4675954, -3360096};
    private static final int[] TRAPPIST_DEEP = {-16246736, -15982016, -15586222, -15189916, -14662026, -14003064, -13212520, -12290904};
    private static final int[] TRAPPIST_LAND = {-11911638, -10859470, -9807302, -8755132, -7702962, -6650790, -5598104, -4545416};
    private static final int[] TRAPPIST_ICE = {-7428420, -6507834, -5587250, -4666664, -3746592, -2957592, -2168592, -1380106};
    private static final int[] TRAPPIST_FROST = {-10857396, -9673122, -8357262, -6909816, -5593440, -4145478, -2829102, -1644310};
    /**
     * Detailed images are always computed on a 64 x 64 grid, whatever the output size.
     */
    private static final int PIXELS = 64;

    /**
     * relief, polar and pits are computed once and shared by the cases. Letters without a case
     * (such as 'h') get the cratered ice style.
     */
    private static int trappistPlanet(char planet, float lon, float lat) {
        float u = lon * 3F, v = lat * 3F;
        float relief = fbm(u, v), polar = Math.abs(lat);
        float pits = crater(u * 2.2F + 17F, v * 2.2F + 3F);
        return switch (planet) {
            case 'b' -> {
                // Scaling by 1.3 and shifting by -0.1 spreads relief past the ramp ends, where
                // ramp clamps it.
                int c = ramp(TRAPPIST_BASALT, relief * 1.3F - 0.1F);
                yield shadeCrater(c, pits, -15857144, -5204872);
            }
            case 'c' -> {
                int c = ramp(TRAPPIST_DUST, relief * 1.2F);
                if (fbm(u * 0.7F + 5F, v * 0.8F) > 0.57F) c = lerp(c, -13752800, 0.5F);
                yield shadeCrater(c, pits, -14015972, -2043724);
            }
            case 'd' -> clouds(ramp(TRAPPIST_DEEP, relief * 1.4F - 0.2F), u, v, 0.60F);
            case 'e' -> {
                float mass = fbm(u * 0.5F + 31F, v * 0.6F) * 0.8F + relief * 0.2F;
                int c = mass > 0.56F ? ramp(TRAPPIST_LAND, (mass - 0.56F) * 4F + relief * 0.4F)
                        : ramp(TRAPPIST_DEEP, 0.35F + mass * 0.9F);
                // A narrow band just below the land threshold (0.53 to 0.56) becomes shoreline.
                if (mass > 0.53F && mass <= 0.56F) c = lerp(c, -10844504, 0.5F);   // shore belt
                // The ice-cap edge shifts with relief, so the cap outline is ragged rather than a
                // straight line of latitude.
                if (polar > 1.05F + (relief - 0.5F) * 0.3F) c = ramp(TRAPPIST_ICE, 0.6F + relief * 0.4F);
                yield clouds(c, u + 7F, v, 0.60F);
            }
            case 'f' -> {
                int c = ramp(TRAPPIST_ICE, relief * 1.2F - 0.1F);
                float east = Math.abs(Mth.sin(u * 2.3F + fbm(u * 2F, v * 2F) * 6F + v * 1.5F));
                float west = Math.abs(Mth.sin(v * 3.1F - u * 0.8F + fbm(u * 1.5F + 9F, v * 1.5F) * 5F));
                // Two independently warped sine families cross, and their near-zero lines mark
                // dark streaks.
                if (east < 0.07F || west < 0.05F) c = lerp(c, -7710146, 0.55F);
                yield c;
            }
            case 'g' -> {
                float salt = fbm(u * 0.8F + 13F, v * 0.9F);
                int c = salt > 0.52F ? ramp(TRAPPIST_FROST, 0.15F + relief * 0.35F)
                        : ramp(TRAPPIST_FROST, 0.5F + relief * 0.5F);
                // Only the darker ground between the salt flats gets the faint diagonal streaks.
                if (salt <= 0.52F && Math.abs(Mth.sin(u * 6F + v * 2F)) < 0.15F) c = lerp(c, -986380, 0.35F);
                yield polar > 1.15F ? lerp(c, -723208, 0.7F) : c;
            }
            default -> {
                int c = ramp(TRAPPIST_ICE, 0.45F + relief * 0.55F);
                yield shadeCrater(c, pits, -8746858, -1);
            }
        };
    }

    /**
     * Returns null for ids that are not a system star; surfaceColor uses that to fall through to
     * the planet cases.
     */
    @Nullable
    private static int[] systemStar(String nodeId) {
        return switch (nodeId) {
            case "alpha_centauri_a" -> new int[]{-1525680, -2342};
            case "alpha_centauri_b" -> new int[]{-3118564, -19878};
            case "proxima" -> new int[]{-7726580, -2076628};
            case "trappist_1" -> new int[]{-9433080, -2602456};
            default -> null;
        };
    }

    /**
     * Earth and the Moon take the detailed path. Other ids are sampled per pixel on a sphere
     * facing the viewer with no spin. Pixels outside the disc, and every pixel of an unknown id,
     * are fully transparent. Stars are unlit; other bodies get the same left-side light as the
     * live map. The returned image is new and held by the caller.
     */
    public static NativeImage planetImage(String nodeId, int size) {
        if (nodeId.equals("earth") || nodeId.equals("moon"))
            return detailedImage(nodeId.equals("earth"), size);
        NativeImage out = new NativeImage(size, size, true);
        Bodies.Body body = Bodies.get(nodeId);
        float r = size / 2F;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                float px = x + 0.5F - r, py = y + 0.5F - r;
                if (body == null || px * px + py * py > r * r) { out.setPixelRGBA(x, y, 0); continue; }
                float lat = (float) Math.asin(py / r);
                float cosLat = (float) Math.sqrt(Math.max(0.0001F, 1F - (py / r) * (py / r)));
                float lon = (float) Math.asin(Mth.clamp(px / r / cosLat, -1F, 1F));
                int argb = isStar(body)
                        ? surface(body, lon, lat, 0F)
                        : lerp(-16579057, surface(body, lon, lat, 0F),
                                Mth.clamp(0.30F + 0.85F * (1F - (px + r * 0.55F) / (2F * r)), 0.2F, 1F));
                // NativeImage takes ABGR
                out.setPixelRGBA(x, y, 0xFF000000 | (argb & 0xFF) << 16 | argb & 0xFF00 | argb >> 16 & 0xFF);
            }
        return out;
    }

    /**
     * Each of the 64 x 64 samples fills a square cell of size / 64 pixels. A 256 px image uses 4
     * px cells.
     */
    private static NativeImage detailedImage(boolean earth, int size) {
        NativeImage out = new NativeImage(size, size, true);
        PlanetRenderer.Equirect dayMap = earth ? PlanetRenderer.map("earth_day") : null;
        PlanetRenderer.Equirect nightMap = earth ? PlanetRenderer.map("earth_night") : null;
        PlanetRenderer.Equirect cloudMap = earth ? PlanetRenderer.map("earth_clouds") : null;
        // Fixed light direction. half is the normalised sum of the light and the view direction
        // (0, 0, 1), the half-vector passed to the Earth shader.
        Vector3f sun = new Vector3f(-0.35F, 0.3F, 0.89F).normalize();
        Vector3f half = new Vector3f(sun.x, sun.y, sun.z + 1).normalize();
        float r = PIXELS / 2F;
        int cell = Math.max(1, size / PIXELS);   // each of the 64x64 samples fills a cell
        for (int y = 0; y < PIXELS; y++)
            for (int x = 0; x < PIXELS; x++) {
                // ny is flipped so up is positive, and nz is the sphere's depth toward the viewer.
                float nx = (x + 0.5F - r) / r, ny = (r - y - 0.5F) / r;
                float r2 = nx * nx + ny * ny;
                if (r2 > 1F) { fill(out, x, y, cell, 0); continue; }
                float nz = Mth.sqrt(1F - r2);
                double lat = Math.asin(Mth.clamp(ny, -1F, 1F));
                // atan2(nx, nz) puts longitude 0 at the disc centre.
                double lon = Math.atan2(nx, nz);
                int argb;
                // Earth needs all three maps; if any is missing it falls back to the moon-style
                // shading below.
                if (earth && dayMap != null && nightMap != null && cloudMap != null) {
                    // Cloud alpha becomes coverage in [0, 0.8].
                    argb = EarthRenderer.shade(dayMap.sample(lon, lat), (cloudMap.sample(lon, lat) >>> 24) / 255F * 0.80F,
                            nightMap.sample(lon, lat), nx, ny, nz, sun.x, sun.y, sun.z, half);
                } else {
                    int tex = PlanetRenderer.moonDetail(nx, ny, nz);
                    float dot = nx * sun.x + ny * sun.y + nz * sun.z;
                    // Diffuse light times a limb factor that dims the edge by up to 25 %, plus
                    // 0.035 ambient. At the disc centre the light exceeds 1, and each channel is
                    // capped at 255.
                    float lit = Mth.clamp(dot * 1.15F + 0.05F, 0F, 1F) * (1F - (float) Math.pow(1 - nz, 4) * 0.25F) + 0.035F;
                    argb = 0xFF000000
                            | Math.min(255, (int) ((tex >> 16 & 255) * lit)) << 16
                            | Math.min(255, (int) ((tex >> 8 & 255) * lit)) << 8
                            | Math.min(255, (int) ((tex & 255) * lit));
                }
                fill(out, x, y, cell, argb);
            }
        return out;
    }

    private static void fill(NativeImage image, int cellX, int cellY, int cell, int argb) {
        // Scales the sample cell to output pixels.
        image.fillRect(cellX * cell, cellY * cell, cell, cell, argb);
    }

    /**
     * Only these two bodies get ring() calls.
     */
    private static boolean hasRing(Bodies.Body body) {
        return body == Bodies.SATURN || body == Bodies.URANUS;
    }

    // Draws a sphere by projecting each cell onto longitude/latitude; optionally shaded from the left.
    private void sphere(GuiGraphics graphics, int cx, int cy, int r, int cell, float spin, boolean shade, Surface surface) {
        // The cell size trades detail for fewer fill calls. spin shifts longitude so the surface
        // scrolls while the disc stays put. The shading formula matches the Earth close-up.
        for (int dy = -r; dy < r; dy += cell)
            for (int dx = -r; dx < r; dx += cell) {
                float px = dx + cell * 0.5F, py = dy + cell * 0.5F;
                if (px * px + py * py > r * r) continue;
                float lat = (float) Math.asin(py / r);
                float cosLat = (float) Math.sqrt(Math.max(0.0001F, 1F - (py / r) * (py / r)));
                float lon = (float) Math.asin(Mth.clamp(px / r / cosLat, -1F, 1F)) + spin;
                int color = surface.at(lon, lat);
                if (shade) {
                    float light = Mth.clamp(0.30F + 0.85F * (1F - (px + r * 0.55F) / (2F * r)), 0.2F, 1F);
                    color = lerp(-16579057, color, light);
                }
                graphics.fill(cx + dx, cy + dy, cx + dx + cell, cy + dy + cell, color);
            }
    }

    // Ring halves: the back half is drawn before the planet, the front half after.
    private void ring(GuiGraphics graphics, int cx, int cy, int r, Bodies.Body body, boolean front) {
        boolean saturn = body == Bodies.SATURN;
        float ro = r * (saturn ? 2.15F : 1.7F), ri = r * (saturn ? 1.25F : 1.5F);
        float ratio = saturn ? 0.30F : 0.22F;
        int bright = saturn ? -522401636 : 1891162336, dim = saturn ? -1062169496 : 1354291424;
        int slices = Math.max(3, r / 4);
        for (int dx = -(int) ro; dx <= ro; dx++) {
            float yOuter = ratio * (float) Math.sqrt(ro * ro - dx * dx);
            // Past the inner radius the inner edge is 0, so the band reaches the centre line
            // beside the planet.
            float yInner = Math.abs(dx) < ri ? ratio * (float) Math.sqrt(ri * ri - dx * dx) : 0F;
            for (int slice = 0; slice < slices; slice++) {
                float y0 = yInner + (yOuter - yInner) * slice / slices;
                float y1 = yInner + (yOuter - yInner) * (slice + 1) / slices;
                float mid = (y0 + y1) / 2F;
                // Recovers each slice's unsquashed radius, which sets its stripe and the gap.
                float rr = (float) Math.sqrt(dx * dx + (mid / ratio) * (mid / ratio));
                float t = (rr - ri) / (ro - ri);
                if (saturn && t > 0.5F && t < 0.58F) continue;   // gap in Saturn's rings
                // Rounding could give a zero-height slice, so each slice is at least 1 px tall.
                int a0 = Math.round(y0), a1 = Math.max(a0 + 1, Math.round(y1));
                // The normalised radius is cut into 12 stripes that alternate bright and dim.
                int color = (int) (t * 12) % 2 == 0 ? bright : dim;
                if (front) graphics.fill(cx + dx, cy + a0, cx + dx + 1, cy + a1, color);
                else graphics.fill(cx + dx, cy - a1, cx + dx + 1, cy - a0, color);
            }
        }
    }

    /**
     * Circular hit area in panel-local space: 12 px for the Sun, otherwise the body radius plus 3,
     * at least 8 px.
     */
    private boolean hitSolar(Bodies.Body body, double mouseX, double mouseY) {
        int[] position = solarPos(body);
        int r = body == Bodies.SUN ? 12 : Math.max(body.radius(), 5) + 3;
        double lx = mouseX - leftPos - position[0], ly = mouseY - topPos - position[1];
        return lx * lx + ly * ly <= r * r;
    }

    /**
     * Returns the first match in Bodies.ALL order, or null when nothing is under the mouse.
     */
    private Bodies.Body solarHit(double mouseX, double mouseY) {
        for (Bodies.Body body : Bodies.ALL)
            if (!body.isMoon() && body.layer() == layer && visible(body) && hitSolar(body, mouseX, mouseY))
                return body;
        return null;
    }

    // Frame around the hovered body, the focused system, or a blinking one for available research.
    private void outline(GuiGraphics graphics, Bodies.Body body, Bodies.Body selected) {
        // A frame is drawn for the hovered body, for the root of the focused system, or for an
        // unlocked body on ticks where ticks / 10 is even, which makes it blink.
        int nodeState = state(body);
        if (body != selected && body != solarRoot() && !(nodeState == 1 && ticks / 10 % 2 == 0)) return;
        int[] position = solarPos(body);
        // Ringed bodies get a wider frame so the ring fits inside.
        int s = (body == Bodies.SUN ? 12 : body.radius()) + (hasRing(body) ? 9 : 3);
        graphics.renderOutline(position[0] - s, position[1] - s, s * 2 + 1, s * 2 + 1,
                nodeState == 2 ? -8396662 : nodeState == 1 ? -19641 : -11906976);
    }

    private static void solarDot(GuiGraphics graphics, int x, int y, int color) {
        // Clips to the viewport itself, so orbit and belt dots are dropped outside it whether or
        // not a scissor is active.
        if (x < VIEW_X || x >= VIEW_X + VIEW_W || y < VIEW_Y || y >= VIEW_Y + VIEW_H) return;
        graphics.fill(x, y, x + 1, y + 1, color);
    }

    // Running lights: the lit one and a fading tail behind it.
    private static int chase(int light, float now) {
        int gap = 12;
        // The lit position advances every 2.8 ticks around a cycle of 12. step is how far this
        // light trails the lit one: 0 is lit, 1 and 2 are the fading tail, and the rest stay dim.
        int step = (((int) (now / 2.8F) % gap - light) + gap) % gap;
        if (step == 0) return -19641;
        if (step == 1) return -5211600;
        if (step == 2) return -8760798;
        return -11915240;
    }

    // The Io flux ring megastructure, built up to its current stage; unbuilt parts show as ghost dots.
    private void fluxRing(GuiGraphics graphics, int cx, int cy, int radius, boolean front, float now) {
        // -1 means nothing is shown.
        int stage = ClientMegastructures.shownStage(Megastructure.IO_FLUX_RING);
        if (stage == -1) return;
        // Fraction built. Points whose index lies below this share of the loop are drawn as
        // finished hull.
        float built = (float) stage / Megastructure.IO_FLUX_RING.stages();
        // The loop is an ellipse with a vertical radius of 0.32 × radius. Its lower half (sin > 0)
        // is the front.
        float ry = radius * 0.32F;
        // At least 48 points, or 8 per pixel of radius, so large rings have no gaps.
        int steps = Math.max(48, radius * 8);
        for (int i = 0; i < steps; i++) {
            float angle = i * Mth.TWO_PI / steps;
            float depth = Mth.sin(angle);
            if ((depth > 0F) != front) continue;
            int x = cx + Math.round(Mth.cos(angle) * radius), y = cy + Math.round(depth * ry);
            boolean done = i < steps * built;
            // The loop is split into 24 rib sectors. isRib marks the first step of each sector.
            int rib = (int) (angle / Mth.TWO_PI * 24);
            boolean isRib = (int) ((angle - Mth.TWO_PI * rib / 24F) / Mth.TWO_PI * steps) == 0;
            if (done) {
                // Brightness falls off toward the right side (cos > 0), and back-half points get
                // 60 % of the variable part.
                float lit = 0.55F + 0.45F * Mth.clamp(-Mth.cos(angle) * 0.8F + 0.5F, 0F, 1F) * (front ? 1F : 0.6F);
                int metal = lerp(-14934236, -8617333, lit);
                graphics.fill(x, y, x + 1, y + 2, metal);
                graphics.fill(x, y + 2, x + 1, y + 3, lerp(-15065822, metal, 0.5F));
                if (isRib) {
                    graphics.fill(x, y - 1, x + 1, y + 4, -13947083);
                    // Running lights sit on even ribs, only on the front and well below the centre
                    // line (depth > 0.3).
                    if (front && rib % 2 == 0 && depth > 0.3F)
                        graphics.fill(x, y + 1, x + 1, y + 2, chase(rib / 2, now));
                }
            } else if (isRib && front || i % 3 == 0) {
                graphics.fill(x, y, x + 1, y + 1, -1069924280);
                if (isRib) graphics.fill(x, y + 2, x + 1, y + 3, -1069924280);
            }
        }
        for (int nacelle = 0; nacelle < 4; nacelle++) {
            // Four nacelles at 45°, 135°, 225° and 315°. Each appears once construction passes its
            // angle.
            float angle = 0.7853982F + nacelle * Mth.HALF_PI;
            if ((Mth.sin(angle) > 0F) != front || angle / Mth.TWO_PI >= built) continue;
            int x = cx + Math.round(Mth.cos(angle) * radius), y = cy + Math.round(Mth.sin(angle) * ry);
            graphics.fill(x - 2, y - 2, x + 3, y + 5, -13354689);
            graphics.fill(x - 1, y - 1, x + 2, y + 4, -6906717);
            // Even and odd nacelles use two different sprites.
            if (nacelle % 2 == 0) {
                graphics.fill(x, y - 4, x + 1, y - 2, -4165570);
                graphics.fill(x, y + 5, x + 1, y + 7, -4165570);
                graphics.fill(x - 1, y - 5, x + 2, y - 4, -5993217);
                graphics.fill(x - 1, y + 7, x + 2, y + 8, -5993217);
            } else {
                graphics.fill(x - 5, y - 2, x - 4, y + 5, -4012084);
                graphics.fill(x - 7, y - 2, x - 6, y + 5, -4012084);
                graphics.fill(x + 5, y - 2, x + 6, y + 5, -4012084);
                graphics.fill(x + 7, y - 2, x + 8, y + 5, -4012084);
            }
        }
    }

    // Bodies not yet visible: dark silhouettes with a "?" and the locked popup on hover.
    private void hiddenBodies(GuiGraphics graphics, int mouseX, int mouseY, int which) {
        for (Bodies.Body body : Bodies.ALL) {
            // Skips moons, other layers, the Sun and anything already visible; only unseen bodies
            // get silhouettes.
            if (body.isMoon() || body.layer() != which || body == Bodies.SUN || visible(body)) continue;
            int[] position = solarPos(body);
            int r = Math.max(body.radius(), 3);
            // One flat colour with the usual shading, at least 3 px in radius.
            sphere(graphics, position[0], position[1], r, 1, 0F, true, (lon, lat) -> -14013388);
            if (hitSolar(body, mouseX, mouseY)) {
                graphics.renderOutline(position[0] - r - 3, position[1] - r - 3, r * 2 + 7, r * 2 + 7, -11906976);
                MonoText.draw(graphics, font, "?", position[0] - font.width("?") / 2, position[1] + r + 8, DIM);
                // The popup anchor sits just left of and above the silhouette.
                lockedPopup(body, position[0] - r - 4, position[1] - r);
            }
        }
    }

    private void hoverName(GuiGraphics graphics, Bodies.Body selected) {
        String name = I18n.get("body.galtafen." + selected.id() + ".name");
        int[] position = solarPos(selected);
        // Clamped so the label keeps a 2 px margin inside the viewport.
        MonoText.draw(graphics, font, name, Mth.clamp(position[0] - font.width(name) / 2, VIEW_X + 2, VIEW_X + VIEW_W - font.width(name) - 2),
                position[1] + selected.radius() + 8, WHITE);
    }

    /**
     * Draw order matters because later fills cover earlier ones: sun glow, inner band, orbits,
     * asteroid belt, pulsing halo, corona, the Sun, planets, frames, silhouettes, labels.
     */
    private void renderSolar(GuiGraphics graphics, int mouseX, int mouseY) {
        int cx = 14, cy = 82;
        float now = ticks + partialTick;
        for (int halo = 6; halo >= 1; halo--)
            disc(graphics, cx, cy, 24 + halo * 16, (3 + (6 - halo)) << 24 | 0xFFB347);
        if (visible(Bodies.EARTH))   // band between Earth's and Mars' orbits
            for (float ring = Bodies.EARTH.orbit() - 7; ring <= Bodies.MARS.orbit() - 3; ring += 1.5F) {
                int count = Math.round(ring * 3.0F);
                for (int i = 0; i < count; i++) {
                    float angle = i * Mth.TWO_PI / count;
                    solarDot(graphics, cx + Math.round(Mth.cos(angle) * ring), cy + Math.round(Mth.sin(angle) * ring), 272683136);
                }
            }
        // Orbits: dotted, with a fading trail behind each planet.
        for (Bodies.Body node : Bodies.ALL) {
            if (node.isMoon() || node.layer() != 1 || node == Bodies.SUN || !visible(node)) continue;
            // A body without a glow uses its own colour, with the alpha stripped.
            int color = glow(node) == 0 ? node.color() & 0xFFFFFF : glow(node);
            // Angle of the planet on its orbit. It matches solarPos, which places the planet at
            // (√(orbit² - offset²), offset) from the Sun.
            float phase = (float) Math.asin(Mth.clamp((float) node.offset() / node.orbit(), -1F, 1F));
            int count = Math.round(node.orbit() * Mth.TWO_PI);
            for (int i = 0; i < count; i++) {
                float t = i * Mth.TWO_PI / count;
                // Fraction of a full turn from this dot forward to the planet; small values sit
                // just behind it.
                float behind = ((phase - t) % Mth.TWO_PI + Mth.TWO_PI) % Mth.TWO_PI / Mth.TWO_PI;
                // The trail covers 18 % of the orbit, with alpha fading from 184 at the planet to
                // 40. Elsewhere every other dot is skipped.
                int alpha = behind < 0.18F ? (int) (144F * (1F - behind / 0.18F)) + 40 : (i % 2 == 0 ? 40 : 0);
                if (alpha > 0)
                    solarDot(graphics, cx + Math.round(Mth.cos(t) * node.orbit()),
                            cy + Math.round(Mth.sin(t) * node.orbit()),
                            alpha << 24 | lerp(3820160, color, Math.min(1F, alpha / 160F)) & 0xFFFFFF);
            }
        }
        if (visible(Bodies.MARS)) {   // asteroid belt, inner parts orbiting faster
            for (int i = 0; i < 420; i++) {
                // The belt spans radii 98 to 117. Angular speed goes as 1 / r^1.5, so inner rocks
                // overtake outer ones.
                float radius = 98 + hash(i, 13) * 19F;
                float angle = hash(i, 7) * Mth.TWO_PI + now * 0.6F / (radius * Mth.sqrt(radius));
                int x = cx + Math.round(Mth.cos(angle) * radius), y = cy + Math.round(Mth.sin(angle) * radius);
                // Each rock's grey level and warm tint come from fixed hashes, so its colour stays
                // the same between frames.
                int grey = 0x60 + (int) (hash(i, 21) * 0x60);
                int warm = (int) (hash(i, 29) * 24);
                solarDot(graphics, x, y, (hash(i, 31) < 0.5F ? 0xC0 : 0xFF) << 24
                        | Math.min(255, grey + warm) << 16 | grey << 8 | Math.max(0, grey - 10 - warm));
            }
        }
        float pulse = Mth.sin(now * 0.05F);
        for (int halo = 5; halo >= 1; halo--)
            disc(graphics, cx, cy, 12 + halo * 3 + Math.round(pulse * halo * 0.4F),
                    (10 + (6 - halo) * 7) << 24 | (halo > 3 ? 0xFF8A30 : 0xFFB347));
        for (int ray = 0; ray < 8; ray++) {   // corona rays
            float angle = ray * Mth.TWO_PI / 8 + now * 0.002F;
            int length = 20 + Math.round(6 * Mth.sin(now * 0.07F + ray * 1.7F));
            // Rays start at 13 px, just outside the 12 px sun, and run 14 to 26 px with alpha
            // fading from 80.
            for (int segment = 13; segment < length + 13; segment++) {
                int alpha = (int) (80F * (1F - (float) (segment - 13) / length));
                solarDot(graphics, cx + Math.round(Mth.cos(angle) * segment),
                        cy + Math.round(Mth.sin(angle) * segment), alpha << 24 | 0xFFD080);
            }
        }
        int[] colors = starColors(Bodies.SUN);
        // Unshaded, since the Sun is its own light source.
        sphere(graphics, cx, cy, 12, 1, now * spinSpeed(Bodies.SUN), false, (lon, lat) -> starSurface(colors, lon, lat, now));
        Bodies.Body selected = solarHit(mouseX, mouseY);
        for (Bodies.Body node : Bodies.ALL) {
            if (node.isMoon() || node.layer() != 1 || node == Bodies.SUN || !visible(node)) continue;
            int[] position = solarPos(node);
            if (glow(node) != 0)
                for (int halo = 2; halo >= 1; halo--)
                    disc(graphics, position[0], position[1], node.radius() + halo * 2,
                            (14 + (3 - halo) * 12) << 24 | glow(node));
            if (hasRing(node)) ring(graphics, position[0], position[1], node.radius(), node, false);
            // Planets turn three times faster than in their close-ups.
            sphere(graphics, position[0], position[1], node.radius(), 1, now * spinSpeed(node) * 3.0F, true,
                    (lon, lat) -> surface(node, lon, lat, now));
            if (hasRing(node)) ring(graphics, position[0], position[1], node.radius(), node, true);
        }
        for (Bodies.Body node : Bodies.ALL)
            if (!node.isMoon() && node.layer() == 1 && visible(node)) outline(graphics, node, selected);
        hiddenBodies(graphics, mouseX, mouseY, 1);
        if (visible(Bodies.EARTH))
            MonoText.draw(graphics, font, I18n.get(KEY + "map.trappist.zone"), VIEW_X + 4, VIEW_Y + 116, -10434416);
        if (selected != null)
            hoverName(graphics, selected);
    }

    /**
     * When research data is missing, the popup still shows the unknown-body line but lists no
     * blockers.
     */
    private void lockedPopup(Bodies.Body body, int x, int y) {
        Research research = ClientResearchData.get(body.research());
        List<SlidePopup.Line> lines = new ArrayList<>();
        lines.add(new SlidePopup.Line(I18n.get(KEY + "map.unknown_body"), DIM));
        List<String> blockers = research != null ? missing(body, research) : List.of();
        if (!blockers.isEmpty()) {
            lines.add(new SlidePopup.Line(I18n.get(KEY + "map.needs"), DIM));
            for (String name : blockers) lines.add(new SlidePopup.Line("- " + name, ERROR));
        }
        popup.show(I18n.get(KEY + "map.node.locked"), lines, x, y, false, ERROR);
    }

    // Moon marker position and radius in the focused view: {x, y, r}.
    private int[] moonPos(int i) {
        return new int[]{168, 55 + i * 50, 16};
    }

    /**
     * Hit test for the focus's moons. Hidden moons cannot be clicked; their markers only show a
     * popup on hover.
     */
    private Bodies.Body moonAt(double mouseX, double mouseY) {
        List<Bodies.Body> moons = Bodies.moons(focus);
        for (int i = 0; i < moons.size(); i++) {
            int[] position = moonPos(i);
            double dx = mouseX - leftPos - position[0], dy = mouseY - topPos - position[1];
            if (visible(moons.get(i)) && dx * dx + dy * dy <= position[2] * position[2])
                return moons.get(i);
        }
        return null;
    }

    private void renderOuter(GuiGraphics graphics, int mouseX, int mouseY) {
        // The Sun is drawn small at the anchor point.
        int cx = anchorX(), cy = anchorY();
        float now = ticks + partialTick;
        for (int halo = 3; halo >= 1; halo--)
            disc(graphics, cx, cy, 6 + halo * 4, (8 + (4 - halo) * 6) << 24 | 0xFFB347);
        // Orbit rings and belts appear only once Neptune is visible.
        if (visible(Bodies.NEPTUNE)) {
            // Four dotted rings at radii 10, 14, 18 and 22, one dot every 6°.
            for (int orbit = 10; orbit <= 22; orbit += 4)
                for (int angle = 0; angle < 360; angle += 6) {
                    float t = angle * Mth.DEG_TO_RAD;
                    int x = cx + Math.round(Mth.cos(t) * orbit), y = cy + Math.round(Mth.sin(t) * orbit);
                    graphics.fill(x, y, x + 1, y + 1, 1344944742);
                }
            // Kuiper belt, then a wider scattered disc.
            for (int i = 0; i < 520; i++) {
                // Indices 0 to 399 form the Kuiper belt (radius 34 to 56). Indices 400 to 519 form
                // a wider scattered disc (radius 58 to 108) that is flattened and turns at half
                // speed.
                boolean scattered = i >= 400;
                float t = hash(i, 31) * Mth.TWO_PI + now * 0.00002F * (scattered ? 0.5F : 1F);
                float radius = scattered ? 58 + hash(i, 37) * 50F : 34 + hash(i, 37) * 22F;
                int x = cx + Math.round(Mth.cos(t) * radius), y = cy + Math.round(Mth.sin(t) * radius * (scattered ? 0.8F : 1F));
                // These fills skip solarDot, so they clip themselves against the viewport.
                if (x < VIEW_X || x >= VIEW_X + VIEW_W || y < VIEW_Y || y >= VIEW_Y + VIEW_H) continue;
                int grey = (scattered ? 0x48 : 0x60) + (int) (hash(i, 41) * 0x50);
                graphics.fill(x, y, x + 1, y + 1, 0xFF000000 | (grey - 10) << 16 | grey << 8 | grey + 0x0C);
            }
        }
        Bodies.Body selected = solarHit(mouseX, mouseY);
        for (Bodies.Body node : Bodies.ALL) {
            if (node.layer() != 2 || !visible(node)) continue;
            int[] position = solarPos(node);
            sphere(graphics, position[0], position[1], node.radius(), 1, now * spinSpeed(node) * 3.0F, true,
                    (lon, lat) -> surface(node, lon, lat, now));
            outline(graphics, node, selected);
        }
        hiddenBodies(graphics, mouseX, mouseY, 2);
        if (selected != null) hoverName(graphics, selected);
    }

    private void renderGalaxy(GuiGraphics graphics, int mouseX, int mouseY) {
        // Centre of the viewport, (104, 82).
        int cx = VIEW_X + VIEW_W / 2, cy = VIEW_Y + VIEW_H / 2;
        for (int halo = 5; halo >= 1; halo--)
            disc(graphics, cx, cy, 4 + halo * 5, (6 + (6 - halo) * 5) << 24 | 0xFFE0A8);
        // Four spiral arms.
        for (int i = 0; i < 1100; i++) {
            float along = hash(i, 51);
            // Four arms chosen by i % 4, each winding 4.2 rad from core to rim. The scatter widens
            // with distance from the core.
            float angle = i % 4 * Mth.HALF_PI + along * 4.2F + (hash(i, 53) - 0.5F) * (0.35F + along * 0.5F);
            // Radius runs from 7 to 89 px with ±3 px jitter, and y is squashed to 0.62.
            float radius = 7 + along * 82 + (hash(i, 57) - 0.5F) * 6;
            int x = cx + Math.round(Mth.cos(angle) * radius), y = cy + Math.round(Mth.sin(angle) * radius * 0.62F);
            // Points fade toward the rim, down to 40 % at the outer edge.
            int alpha = (int) ((0.35F + hash(i, 59) * 0.65F) * (1F - along * 0.6F) * 255);
            graphics.fill(x, y, x + 1, y + 1,
                    alpha << 24 | lerp(-8016, -6309633, Math.min(1F, along * 1.4F)) & 0xFFFFFF);
        }
        // Central bulge.
        for (int i = 0; i < 160; i++) {
            // 160 core points within 14 px, stretched 1.3 wide and squashed to 0.62.
            float t = hash(i, 61) * Mth.TWO_PI, radius = hash(i, 63) * 14F;
            int x = cx + Math.round(Mth.cos(t) * radius * 1.3F), y = cy + Math.round(Mth.sin(t) * radius * 0.62F);
            graphics.fill(x, y, x + 1, y + 1, -1862276928);
        }
        Bodies.Body selected = solarHit(mouseX, mouseY);
        for (Bodies.Body node : Bodies.ALL) {
            if (node.layer() != 4 || !visible(node)) continue;
            int[] position = solarPos(node);
            int radius = node.radius();
            switch (node.id()) {
                case "sagittarius_a" -> {
                    disc(graphics, position[0], position[1], radius + 2, 1090488880);
                    disc(graphics, position[0], position[1], radius, -20384);
                    disc(graphics, position[0], position[1], radius - 1, -16777216);
                    graphics.fill(position[0] - radius - 3, position[1], position[0] + radius + 4, position[1] + 1, -1056976752);
                }
                case "crab_pulsar" -> {
                    disc(graphics, position[0], position[1], radius + 2, 1356881968);
                    disc(graphics, position[0], position[1], radius, 1882218688);
                    // The pulsar's centre flips colour every two ticks.
                    graphics.fill(position[0], position[1], position[0] + 1, position[1] + 1, ticks % 4 < 2 ? -1 : -6307585);
                }
                default -> {
                    disc(graphics, position[0], position[1], radius + 1, -1866452960);
                    disc(graphics, position[0], position[1], radius - 1, -1337933648);
                    disc(graphics, position[0], position[1], radius - 3, -15722448);
                }
            }
            outline(graphics, node, selected);
        }
        if (selected != null) hoverName(graphics, selected);
    }

    // A galaxy of points: an irregular cloud when arms == 0, otherwise a spiral with that many arms.
    private void galaxy(GuiGraphics graphics, int cx, int cy, float size, float squash, float tilt, float spin, int seed, int totalPoints, int arms) {
        // Halo radii scale with size, at least 1 px.
        for (int halo = 3; halo >= 1; halo--)
            disc(graphics, cx, cy, Math.max(1, Math.round(size * 0.07F * halo)), (14 + (4 - halo) * 12) << 24 | 0xFFE0A8);
        float cos = Mth.cos(tilt), sin = Mth.sin(tilt);
        // Large galaxies use 2 px points so they do not look sparse.
        int cell = size > 20 ? 2 : 1;
        for (int i = 0; i < totalPoints; i++) {
            float along = hash(i, seed);
            float x, y;
            if (arms == 0) {
                float t = hash(i, seed + 2) * Mth.TWO_PI + spin;
                // The square root of a uniform value spreads points evenly over the area, and some
                // points are stretched 1.3× wide for an irregular outline.
                float radius = size * Mth.sqrt(along);
                x = Mth.cos(t) * radius * (hash(i, seed + 4) < 0.4F ? 1.3F : 0.8F);
                y = Mth.sin(t) * radius * squash;
            } else {
                float spread = (hash(i, seed + 2) - 0.5F) * (0.4F + along * 0.5F);
                // Arms are chosen by i % arms, each winding 4.6 rad from core to rim.
                float t = i % arms * Mth.TWO_PI / arms + along * 4.6F + spread + spin;
                float radius = size * (0.08F + along * 0.92F);
                x = Mth.cos(t) * radius;
                y = Mth.sin(t) * radius * squash;
            }
            // Rotates the squashed point by tilt around the centre.
            int px = cx + Math.round(x * cos - y * sin), py = cy + Math.round(x * sin + y * cos);
            int alpha = (int) ((0.35F + hash(i, seed + 6) * 0.65F) * (1F - along * 0.55F) * 255);
            graphics.fill(px, py, px + cell, py + cell,
                    alpha << 24 | lerp(-8016, -6309633, Math.min(1F, along * 1.4F)) & 0xFFFFFF);
        }
    }

    private void galaxyOf(GuiGraphics graphics, Bodies.Body node, int cx, int cy, float size, float spin, int points) {
        // Each galaxy has its own scale, shape, tilt and hash seed. The Magellanic cloud draws
        // half as many points with no arms.
        switch (node.id()) {
            case "andromeda" -> galaxy(graphics, cx, cy, 16F * size, 0.36F, -0.6F, spin, 71, points, 2);
            case "magellanic_cloud" -> galaxy(graphics, cx, cy, 7F * size, 0.6F, 0.4F, spin, 83, points / 2, 0);
            default -> galaxy(graphics, cx, cy, 12F * size, 0.62F, 0.0F, spin, 97, points, 4);
        }
    }

    private void renderGalaxies(GuiGraphics graphics, int mouseX, int mouseY) {
        Bodies.Body selected = solarHit(mouseX, mouseY);
        for (Bodies.Body node : Bodies.ALL) {
            if (node.layer() != 5 || !visible(node)) continue;
            int[] position = solarPos(node);
            // Map-size galaxies: scale 1, no spin and 220 points. Andromeda spans about 16 px.
            galaxyOf(graphics, node, position[0], position[1], 1F, 0F, 220);
            outline(graphics, node, selected);
        }
        if (selected != null) hoverName(graphics, selected);
    }

    // Flattened accretion disc; the back half is drawn before the hole, the front half after.
    private void accretion(GuiGraphics graphics, int cx, int cy, int innerRadius, int outerRadius, float now, boolean inFront) {
        // The disc is flattened to 28 % of its height. The back half covers rows above the centre
        // and the front half rows from the centre down.
        int flatten = (int) (outerRadius * 0.28F);
        for (int dy = inFront ? 0 : -flatten; dy <= (inFront ? flatten : -1); dy++)
            for (int dx = -outerRadius; dx <= outerRadius; dx++) {
                // ey undoes the flattening so the ring test works on the round disc.
                float ey = dy / 0.28F, e = (float) Math.sqrt(dx * dx + ey * ey);
                if (e < innerRadius || e > outerRadius) continue;
                float t = (e - innerRadius) / (outerRadius - innerRadius);
                // Angular speed scales with (1.6 - t), so the inner edge turns 1.6 times as fast
                // as the outer rim's 1.0.
                float angle = (float) Math.atan2(ey, dx) - now * 0.012F * (1.6F - t);   // inner parts turn faster
                float n = fbm(Mth.cos(angle) * 3F + 10F, Mth.sin(angle) * 3F + 10F + e * 0.15F);
                // Opacity falls to 0 at the outer radius and is modulated by swirl noise.
                int alpha = (int) (255F * (1F - t) * (0.45F + 0.55F * n));
                graphics.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1,
                        alpha << 24 | lerp(-3904, -4175856, Mth.clamp(t * 0.8F + n * 0.4F - 0.1F, 0F, 1F)) & 0xFFFFFF);
            }
    }

    // Alpha Centauri A and B orbiting each other, with Proxima and its planet off to the side.
    private void centauri(GuiGraphics graphics, float now) {
        // Fixed layout: the A/B pair centred at (76, 77) and Proxima at (166, 49).
        int bx = 76, by = 77;
        int px = 166, py = 49;
        for (int trail = 0; trail < 40; trail++) {   // dotted link to Proxima
            float k = trail / 40F;
            int sx = Mth.floor(Mth.lerp(k, bx + 36, px - 16));
            int sy = Mth.floor(Mth.lerp(k, by - 8, py + 6));
            if (trail % 2 == 0) graphics.fill(sx, sy, sx + 1, sy + 1, -2139587448);
        }
        // Two dotted orbit ellipses, radius 21 for A and 25 for B, flattened to 0.38.
        for (int i = 0; i < 72; i++) {
            float t = i * Mth.TWO_PI / 72F;
            for (int radius : new int[]{21, 25}) {
                int x = bx + Math.round(Mth.cos(t) * radius), y = by + Math.round(Mth.sin(t) * radius * 0.38F);
                graphics.fill(x, y, x + 1, y + 1, 1358946464);
            }
        }
        float a = now * 0.004F;
        float dx = Mth.cos(a), dy = Mth.sin(a);
        // A and B sit on opposite sides of the centre, so the pair always faces each other across
        // it.
        int ax = bx - Math.round(dx * 21F), ay = by - Math.round(dy * 21F * 0.38F);
        int starBX = bx + Math.round(dx * 25F), starBY = by + Math.round(dy * 25F * 0.38F);
        int[] colorsA = {-1525680, -2342}, colorsB = {-3118564, -19878};
        // dy > 0 puts B in the lower half, the near side, so B must be drawn after A.
        if (dy > 0) {   // the star nearer the viewer is drawn last
            centauriStar(graphics, ax, ay, 20, colorsA, 16769184, now, "a");
            centauriStar(graphics, starBX, starBY, 15, colorsB, 16748608, now, "b");
        } else {
            centauriStar(graphics, starBX, starBY, 15, colorsB, 16748608, now, "b");
            centauriStar(graphics, ax, ay, 20, colorsA, 16769184, now, "a");
        }
        // Proxima's planet circles at 11 px, flattened to 0.4, and passes behind the star while
        // sin(p) < 0.
        float p = now * 0.03F;
        int planetX = px + Math.round(Mth.cos(p) * 11F), planetY = py + Math.round(Mth.sin(p) * 11F * 0.4F);
        for (int i = 0; i < 36; i++) {
            float t = i * Mth.TWO_PI / 36F;
            int x = px + Math.round(Mth.cos(t) * 11F), y = py + Math.round(Mth.sin(t) * 11F * 0.4F);
            graphics.fill(x, y, x + 1, y + 1, 1090486368);
        }
        boolean proximaBehind = Mth.sin(p) < 0;
        if (proximaBehind) disc(graphics, planetX, planetY, 1, -4681616);
        centauriStar(graphics, px, py, 5, new int[]{-7726580, -2076628}, 16732208, now, null);
        if (!proximaBehind) disc(graphics, planetX, planetY, 1, -4681616);
        MonoText.draw(graphics, font, I18n.get(KEY + "map.centauri.proxima"), px - font.width(I18n.get(KEY + "map.centauri.proxima")) / 2, py + 12, DIM);
    }

    private void centauriStar(GuiGraphics graphics, int cx, int cy, int r, int[] colors, int glow, float now, @Nullable String letter) {
        for (int halo = 5; halo >= 1; halo--)
            disc(graphics, cx, cy, r + halo * 2, (8 + (6 - halo) * 3) << 24 | glow);
        // Stars wider than 8 px use 2 px cells.
        sphere(graphics, cx, cy, r, r > 8 ? 2 : 1, now * 0.0007F, false, (lon, lat) -> starSurface(colors, lon, lat, now));
        if (letter != null) MonoText.draw(graphics, font, I18n.get(KEY + "map.centauri." + letter), cx + r - 2, cy - r - 4, DIM);
    }

    // Maps an orbit in AU to a screen radius between 22 and 92.
    private static float trappistOrbit(float au) {
        // 0.0115 AU maps to 22 px and 0.0619 AU to 92 px. Example: 0.0293 AU gives about 46.7 px.
        return 22F + (au - 0.0115F) / 0.0504F * 70F;
    }

    /**
     * Seven parallel arrays indexed by planet, letters 'b' to 'h'.
     */
    private static final float[] TRAPPIST_AU = {0.0115F, 0.0158F, 0.0223F, 0.0293F, 0.0385F, 0.0469F, 0.0619F};
    private static final float[] TRAPPIST_DAYS = {1.51F, 2.42F, 4.05F, 6.10F, 9.21F, 12.35F, 18.77F};
    private static final float[] TRAPPIST_SIZE = {1.12F, 1.10F, 0.79F, 0.92F, 1.05F, 1.13F, 0.76F};

    private void trappist(GuiGraphics graphics, float now) {
        int cx = 104, cy = 86;
        float squash = 0.36F;
        // Band of dotted ellipses from 0.024 to 0.049 AU, about 39 to 74 px.
        for (float t = trappistOrbit(0.024F); t <= trappistOrbit(0.049F); t += 1.5F)   // shaded zone band
            for (int i = 0; i < 160; i++) {
                float tt = i * Mth.TWO_PI / 160F;
                int x = cx + Math.round(Mth.cos(tt) * t), y = cy + Math.round(Mth.sin(tt) * t * squash);
                graphics.fill(x, y, x + 1, y + 1, 339792000);
            }
        for (float au : TRAPPIST_AU) {
            float t = trappistOrbit(au);
            for (int i = 0, count = Math.round(t * 3F); i < count; i++) {
                float tt = i * Mth.TWO_PI / count;
                int x = cx + Math.round(Mth.cos(tt) * t), y = cy + Math.round(Mth.sin(tt) * t * squash);
                graphics.fill(x, y, x + 1, y + 1, 1090482256);
            }
        }
        // Planets behind the star are drawn before it, the rest after.
        int[] px = new int[TRAPPIST_AU.length], py = new int[TRAPPIST_AU.length];
        boolean[] behind = new boolean[TRAPPIST_AU.length];
        for (int i = 0; i < TRAPPIST_AU.length; i++) {
            // Angular speed goes as 1 / period. The i × 2.1 offsets spread the planets' starting
            // angles.
            float t = now * 0.09F / TRAPPIST_DAYS[i] + i * 2.1F;
            float r = trappistOrbit(TRAPPIST_AU[i]);
            px[i] = cx + Math.round(Mth.cos(t) * r);
            py[i] = cy + Math.round(Mth.sin(t) * r * squash);
            behind[i] = Mth.sin(t) < 0;
        }
        // Three passes give correct overlap: back planets, then the star, then front planets.
        for (int i = 0; i < TRAPPIST_AU.length; i++) if (behind[i]) trappistPlanet(graphics, i, px[i], py[i], now);
        centauriStar(graphics, cx, cy, 11, new int[]{-9433080, -2602456}, 16728096, now, null);
        for (int i = 0; i < TRAPPIST_AU.length; i++) if (!behind[i]) trappistPlanet(graphics, i, px[i], py[i], now);
        String zone = I18n.get(KEY + "map.trappist.zone");
        MonoText.draw(graphics, font, zone, VIEW_X + 4, VIEW_Y + 116, -10434416);
    }

    private void trappistPlanet(GuiGraphics graphics, int which, int x, int y, float now) {
        char letter = (char) ('b' + which);
        // Example: size 0.76 gives round(2.28) = 2, and 1.12 gives 3. The radius never goes below
        // 2.
        int r = Math.max(2, Math.round(TRAPPIST_SIZE[which] * 3f));
        sphere(graphics, x, y, r, 1, now * 0.004F, true, (lon, lat) -> trappistPlanet(letter, lon, lat));
        MonoText.draw(graphics, font, String.valueOf(letter), x + r, y - r - 7, DIM);
    }

    private void deepObject(GuiGraphics graphics, Bodies.Body node, int cx, int cy, int r, float now) {
        switch (node.id()) {
            case "sagittarius_a" -> {   // black hole with accretion disc
                // At the default radius of 36 the hole is 14 px and the disc spans radius 19 to
                // 46.
                int hole = r * 2 / 5;
                for (int halo = 5; halo >= 1; halo--)
                    disc(graphics, cx, cy, hole + 4 + halo * 3, (8 + (6 - halo) * 5) << 24 | 0xFF8A30);
                // The back of the disc goes under the hole and its rims; the front is drawn over
                // them afterwards.
                accretion(graphics, cx, cy, hole + 5, r + 10, now, false);
                disc(graphics, cx, cy, hole + 3, -2066392);
                disc(graphics, cx, cy, hole + 2, -5952);
                disc(graphics, cx, cy, hole, -16777216);
                accretion(graphics, cx, cy, hole + 5, r + 10, now, true);
            }
            case "crab_pulsar" -> {   // nebula with filaments, then the pulsar and its beams
                for (int dy = -r; dy < r; dy += 2)
                    for (int dx = -r - 6; dx < r + 6; dx += 2) {
                        // The 0.72 weight on dx stretches the nebula sideways, and the dx loop
                        // runs 6 px wider to cover the stretch.
                        float d = (float) Math.sqrt(dx * dx * 0.72F + dy * dy) / r;
                        if (d > 1F) continue;
                        float n = fbm(dx * 0.09F + 3F, dy * 0.09F + 7F);
                        // Noise values near 0.5 form thin wandering filaments.
                        boolean filament = Math.abs(vnoise(dx * 0.22F + 20F, dy * 0.22F) - 0.5F) < 0.09F;
                        int col = lerp(-13606720, -2072528, d);
                        int fade = (int) (280F * (1F - d * d) * n);
                        int a = Mth.clamp(fade + (filament ? 60 : 0), 0, 230);
                        if (filament) col = lerp(col, -20384, 0.7F);
                        graphics.fill(cx + dx, cy + dy, cx + dx + 2, cy + dy + 2, a << 24 | col & 0xFFFFFF);
                    }
                boolean pulse = ticks % 4 < 2;
                for (int k = 1; k <= 16; k++) {
                    // Two diagonal beams, each 16 px long and fading outward. They are brighter on
                    // pulse ticks.
                    int beam = (pulse ? 176 : 96) * (17 - k) / 16 << 24 | 0xC0E0FF;
                    graphics.fill(cx + k, cy - k, cx + k + 1, cy - k + 1, beam);
                    graphics.fill(cx - k, cy + k, cx - k + 1, cy + k + 1, beam);
                }
                if (pulse) disc(graphics, cx, cy, 4, -2134843137);
                disc(graphics, cx, cy, 2, -1);
            }
            case "milky_way", "magellanic_cloud", "andromeda" ->
                    galaxyOf(graphics, node, cx, cy, 3.4F, now * 0.0015F, 1000);
            // Any deep object without its own case is drawn as this ring nebula.
            default -> {   // ring nebula: faint inside, bright shell
                for (int dy = -r; dy < r; dy += 2)
                    for (int dx = -r; dx < r; dx += 2) {
                        float d = (float) Math.sqrt(dx * dx + dy * dy * 1.2F) / r;
                        if (d > 1F) continue;
                        float a = (float) Math.atan2(dy, dx);
                        float n = fbm(Mth.cos(a) * 2.5F + 5F, Mth.sin(a) * 2.5F + 5F + d * 2F);
                        int col, fade;
                        if (d < 0.6F) {
                            col = lerp(-14655328, -12533584, d / 0.6F);
                            // Inside the shell, alpha rises from 10 to 60 by d = 0.35 and then
                            // climbs quickly toward the shell. Past d = 0.6 it fades out to the
                            // edge.
                            fade = d < 0.35F ? (int) (10 + 50F * d / 0.35F) : (int) (60 + 170F * (d - 0.35F) / 0.25F * (0.5F + 0.6F * n));
                        } else {
                            col = lerp(-2056128, -4181984, (d - 0.6F) / 0.4F);
                            fade = (int) (40 + 190F * (1F - d) / 0.4F * (0.5F + 0.6F * n));
                        }
                        graphics.fill(cx + dx, cy + dy, cx + dx + 2, cy + dy + 2,
                                Mth.clamp(fade, 0, 235) << 24 | col & 0xFFFFFF);
                    }
                disc(graphics, cx, cy, 1, -1);
            }
        }
    }

    private void renderStars(GuiGraphics graphics, int mouseX, int mouseY) {
        float now = ticks + partialTick;
        Bodies.Body selected = solarHit(mouseX, mouseY);
        for (Bodies.Body node : Bodies.ALL) {
            if (node.layer() != 3 || !visible(node)) continue;
            int[] position = solarPos(node);
            int[] colors = starColors(node);
            for (int halo = 3; halo >= 1; halo--)
                disc(graphics, position[0], position[1], node.radius() + halo * 3, (12 + (4 - halo) * 10) << 24 | glow(node));
            // Stars on this layer use their own spin speed, not the 3× factor used for planets.
            sphere(graphics, position[0], position[1], node.radius(), 1, now * spinSpeed(node), false,
                    (lon, lat) -> starSurface(colors, lon, lat, now));
            // The spike length wobbles by ±2 px, with a phase that differs per star position.
            int spike = node.radius() + 7 + (int) (2f * Mth.sin(now * 0.1F + position[0]));   // diffraction spikes
            graphics.fill(position[0] - spike, position[1], position[0] + spike + 1, position[1] + 1, 0x60FFFFFF);
            graphics.fill(position[0], position[1] - spike, position[0] + 1, position[1] + spike + 1, 0x60FFFFFF);
            outline(graphics, node, selected);
        }
        if (selected != null) hoverName(graphics, selected);
    }

    // Close-up of a body other than Earth, with its moons stacked on the right.
    private void renderBody(GuiGraphics graphics, int mouseX, int mouseY) {
        int bottom = VIEW_Y + VIEW_H;
        float now = ticks + partialTick;
        graphics.enableScissor(leftPos + VIEW_X, topPos + VIEW_Y, leftPos + VIEW_X + VIEW_W, topPos + bottom);
        graphics.fillGradient(VIEW_X, VIEW_Y, VIEW_X + VIEW_W, bottom, -16645364, -16117712);
        for (int index = 0; index < STARS; index++) {
            int x = VIEW_X + (int) (starX[index] * VIEW_W), y = VIEW_Y + (int) (starY[index] * VIEW_H);
            float light = 0.6F + 0.4F * Mth.sin(ticks * 0.07F + starPhase[index]);
            graphics.fill(x, y, x + starSize[index], y + starSize[index],
                    (int) (255 * starLight[index] * light) << 24 | 0xFFFFFF);
        }
        // Default centre (84, 84). The two star systems below override the centre and radius so
        // glow, labels and rings line up with their scenes.
        int cx = 84, cy = 84;
        int r = viewRadius(focus);
        boolean star = isStar(focus);
        // Layer 4 and higher are deep-sky objects, which have their own renderers and no orbit.
        boolean deep = focus.layer() >= 4;
        boolean centauri = focus == Bodies.ALPHA_CENTAURI || focus == Bodies.TRAPPIST_1;
        if (centauri) {
            if (focus == Bodies.TRAPPIST_1) {
                trappist(graphics, now);
                cx = 104; cy = 86; r = 11;
            } else {
                centauri(graphics, now);
                cx = 76; cy = 77; r = 32;
            }
        }
        // Only planets and moons get a satellite orbit; the front half is drawn after the moons.
        if (!star && !deep) orbit(graphics, cx, cy, r + 14, focus, false);
        int glowColor = !deep && !centauri ? glow(focus) : 0;
        if (glowColor != 0)
            for (int halo = 6; halo >= 1; halo--)
                disc(graphics, cx, cy, r + halo * 2, (star ? 10 + (7 - halo) * 3 : 6 + (7 - halo) * 2) << 24 | glowColor);
        // The flux ring wraps Io in two halves around the globe.
        if (focus == Bodies.IO) fluxRing(graphics, cx, cy, r + 9, false, now);
        if (hasRing(focus)) ring(graphics, cx, cy, r, focus, false);
        if (deep) deepObject(graphics, focus, cx, cy, r, now);
        else if (!centauri) sphere(graphics, cx, cy, r, 2, now * spinSpeed(focus), !star, (lon, lat) -> surface(focus, lon, lat, now));
        if (focus == Bodies.IO) fluxRing(graphics, cx, cy, r + 9, true, now);
        if (hasRing(focus)) ring(graphics, cx, cy, r, focus, true);
        List<Bodies.Body> moons = Bodies.moons(focus);
        for (int i = 0; i < moons.size(); i++) {
            Bodies.Body moon = moons.get(i);
            int[] position = moonPos(i);
            boolean shown = visible(moon);
            if (moon == Bodies.IO && shown) fluxRing(graphics, position[0], position[1], position[2] + 4, false, now);
            sphere(graphics, position[0], position[1], position[2], 2, now * spinSpeed(moon), true,
                    shown ? ((lon, lat) -> surface(moon, lon, lat, now)) : (lon, lat) -> -14013388);
            if (moon == Bodies.IO && shown) fluxRing(graphics, position[0], position[1], position[2] + 4, true, now);
            String name = shown ? I18n.get("body.galtafen." + moon.id() + ".name") : "?";
            MonoText.draw(graphics, font, name, position[0] - font.width(name) / 2, position[1] + position[2] + 5,
                    !shown ? DIM : state(moon) == 2 ? -8396662 : WHITE);
            double hx = mouseX - leftPos - position[0], hy = mouseY - topPos - position[1];
            // Hidden moons show the locked popup on hover; visible ones react only to clicks in
            // mouseClicked.
            if (!shown && hx * hx + hy * hy <= position[2] * position[2])
                lockedPopup(moon, position[0] - position[2] - 4, position[1] - position[2]);
        }
        if (!star && !deep) orbit(graphics, cx, cy, r + 14, focus, true);
        String title = I18n.get("body.galtafen." + focus.id() + ".name");
        MonoText.draw(graphics, font, title, cx - font.width(title) / 2, cy + r + 6, -8396662);
        graphics.disableScissor();
        graphics.renderOutline(VIEW_X - 1, VIEW_Y - 1, VIEW_W + 2, VIEW_H + 2, FRAME);
        zoomBar(graphics, mouseX, mouseY);
        int y = VIEW_Y;
        row(graphics, y, "map.label.body", title, -8396662); y += PANEL_ROW;
        statusRow(graphics, y);
        // Stars and deep objects skip the satellites row, so their panel starts right below the
        // status row.
        if (!isStar(focus) && focus.layer() < 4) y = soasRow(graphics, mouseX, mouseY, y, focus);
        panel(graphics, mouseX, mouseY, y + PANEL_ROW + 6, focus, true);
    }

    private static String satelliteName(SatelliteType type) {
        return I18n.get(type.item().getDescriptionId());
    }

    // Satellite count row; hovering lists each satellite's status.
    private int soasRow(GuiGraphics graphics, int mouseX, int mouseY, int y, Bodies.Body body) {
        // open means the body's research is completed, and online means its observation satellite
        // is deployed.
        boolean open = ClientResearchData.isCompleted(body.research()), online = ClientResearchData.hasSatellite(body.research());
        List<SatelliteType> others = Arrays.stream(SatelliteType.values())
                .filter(type -> type != SatelliteType.OBSERVATION && ClientResearchData.hasSatellite(type.key(body.research()))).toList();
        // The count adds 1 when the observation satellite is online.
        int total = others.size() + (online ? 1 : 0);
        y += PANEL_ROW;
        boolean hot = inside(mouseX, mouseY, PANEL_X, y - 1, PANEL_W, PANEL_ROW);
        row(graphics, y, "map.label.satellites", "(" + total + ") >", hot ? WHITE : total > 0 ? -8396662 : DIM);
        if (hot) {
            List<SlidePopup.Line> lines = new ArrayList<>();
            // The observation line is always listed, as online, offline (research done) or locked.
            // Other types appear only when deployed.
            lines.add(new SlidePopup.Line(satelliteName(SatelliteType.OBSERVATION) + ": "
                    + I18n.get(KEY + (online ? "map.soas.online" : open ? "map.soas.offline" : "map.soas.locked")),
                    online ? -8396662 : open ? -19641 : DIM));
            for (SatelliteType type : others) lines.add(new SlidePopup.Line(satelliteName(type) + ": "
                    + I18n.get(KEY + "map.soas.online"), -8396662));
            popup.show(I18n.get(KEY + "map.label.satellites"), lines, PANEL_X - 4, y - 4, false, ERROR);
        }
        // The returned y is the satellites row itself; callers add PANEL_ROW + 6 before drawing
        // the body panel.
        return y;
    }

    // Dotted orbit ellipse with the deployed satellites on it; back half or front half.
    private void orbit(GuiGraphics graphics, int cx, int cy, int radius, Bodies.Body body, boolean front) {
        // Collects every satellite type deployed at this body.
        List<SatelliteType> deployed = Arrays.stream(SatelliteType.values())
                .filter(type -> ClientResearchData.hasSatellite(type.key(body.research()))).toList();
        // Earth always shows its orbit; other bodies only once something is deployed.
        if (deployed.isEmpty() && body != Bodies.EARTH) return;
        for (int degrees = 0; degrees < 360; degrees += 3) {
            float a = degrees * Mth.DEG_TO_RAD;
            // The front half is sin ≥ 0, the lower half of the ellipse; with 3° steps each half
            // gets 60 dots.
            if (Mth.sin(a) >= 0.0F == front) {
                int x = cx + Math.round(Mth.cos(a) * radius), y = cy + Math.round(Mth.sin(a) * radius * 0.45F);
                graphics.fill(x, y, x + 1, y + 1, 1079741695);
            }
        }
        for (int k = 0; k < deployed.size(); k++) {
            // Satellites are spread evenly around the orbit and move 0.02 rad per tick.
            float angle = ticks * 0.02F + k * Mth.TWO_PI / deployed.size();
            if (Mth.sin(angle) >= 0.0F == front)
                satellite(graphics, cx + Math.round(Mth.cos(angle) * radius),
                        cy + Math.round(Mth.sin(angle) * radius * 0.45F), deployed.get(k));
        }
    }

    private static void satellite(GuiGraphics graphics, int x, int y, SatelliteType type) {
        int panel = -14005094, grid = -15325094, edge = -9465896;
        // Panels span from 4 to 12 px on each side of the bus. min and max order the edges for the
        // left side.
        for (int side = -1; side <= 1; side += 2) {   // solar panels on both sides
            int inner = x + side * 4, outer = x + side * 12;
            int x0 = Math.min(inner, outer), x1 = Math.max(inner, outer);
            graphics.fill(x0, y - 3, x1, y + 3, panel);
            graphics.fill(x0, y - 3, x1, y - 2, edge);
            for (int gx = x0 + 2; gx < x1; gx += 3)
                graphics.fill(gx, y - 3, gx + 1, y + 3, grid);
            graphics.fill(x0, y, x1, y + 1, grid);
            graphics.fill(Math.min(x + side * 2, inner), y, Math.max(x + side * 2, inner), y + 1, -7696488);
        }
        graphics.fill(x - 2, y - 3, x + 2, y + 3, -3566034);
        graphics.fill(x - 2, y - 3, x + 2, y - 2, -996246);
        graphics.fill(x - 1, y - 1, x, y + 1, -7707624);
        // Instrument per satellite type.
        switch (type) {
            case OBSERVATION -> {
                graphics.fill(x - 1, y + 3, x + 1, y + 5, -11511710);
                graphics.fill(x - 1, y + 5, x + 1, y + 6, -6298648);
            }
            case COMMUNICATION -> {
                graphics.fill(x, y - 5, x + 1, y - 3, -7696488);
                graphics.fill(x - 2, y - 6, x + 3, y - 5, -1513234);
            }
            case TELESCOPE -> {
                graphics.fill(x - 1, y - 7, x + 2, y - 3, WHITE);
                graphics.fill(x - 1, y - 7, x + 2, y - 6, -11511710);
            }
            case GEOLOGICAL -> {
                graphics.fill(x - 1, y + 3, x + 1, y + 5, -11511710);
                graphics.fill(x - 1, y + 5, x + 1, y + 6, -29670);
            }
            case NAVIGATION -> graphics.fill(x - 1, y - 4, x + 1, y - 3, -19641);
            case MAPPING -> {
                graphics.fill(x - 1, y + 3, x + 1, y + 4, -11511710);
                graphics.fill(x - 2, y + 4, x + 2, y + 5, -8396662);
            }
            default -> { }
        }
    }

    // Label on the left, value right-aligned; values too long scroll in place.
    void row(GuiGraphics graphics, int y, String label, String value, int color) {
        // The label is drawn dim on the left. The value is right-aligned when it fits in the space
        // 6 px past the label, and scrolls in that space when it does not.
        String name = I18n.get(KEY + label);
        MonoText.draw(graphics, font, name, PANEL_X, y, DIM);
        int start = PANEL_X + font.width(name) + 6;
        int space = PANEL_X + PANEL_W - start;
        if (font.width(value) <= space)
            MonoText.draw(graphics, font, value, PANEL_X + PANEL_W - font.width(value), y, color);
        else
            marquee(graphics, value, start, y, space, color);
    }

    void fitted(GuiGraphics graphics, String text, int y, int color) {
        // Full panel width, scrolling only when the text is too wide.
        marquee(graphics, text, PANEL_X, y, PANEL_W, color);
    }

    // Text wider than the space scrolls to its end and back, pausing at each end.
    private void marquee(GuiGraphics graphics, String text, int x, int y, int width, int color) {
        // over is how many pixels of text do not fit.
        int over = font.width(text) - width;
        if (over <= 0) {
            MonoText.draw(graphics, font, text, x, y, color);
            return;
        }
        double travel = over / MARQUEE_SPEED;
        // The cycle is pause, scroll to the end, pause, scroll back. Example: over 24 gives 2 s of
        // travel in a 7 s cycle, and t = 2.5 s gives offset 12. It runs on wall-clock time, not
        // ticks.
        double t = Util.getMillis() / 1000.0 % (2 * (travel + MARQUEE_PAUSE));
        double offset = t < MARQUEE_PAUSE ? 0
                : t < MARQUEE_PAUSE + travel ? (t - MARQUEE_PAUSE) * MARQUEE_SPEED
                : t < 2 * MARQUEE_PAUSE + travel ? over
                : over - (t - 2 * MARQUEE_PAUSE - travel) * MARQUEE_SPEED;
        // Clips to an 11 px strip in screen space so the shifted text cannot spill outside its
        // space.
        graphics.enableScissor(leftPos + x, topPos + y - 1, leftPos + x + width, topPos + y + 10);
        graphics.drawString(font, text, (float) (x - offset), y, color, false);
        graphics.disableScissor();
    }

    // Blends two colours channel by channel; the result is opaque.
    static int lerp(int from, int to, float t) {
        int r = (int) Mth.lerp(t, from >> 16 & 0xFF, to >> 16 & 0xFF);
        int g = (int) Mth.lerp(t, from >> 8 & 0xFF, to >> 8 & 0xFF);
        int b = (int) Mth.lerp(t, from & 0xFF, to & 0xFF);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
