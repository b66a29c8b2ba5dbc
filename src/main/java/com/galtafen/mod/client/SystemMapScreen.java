package com.galtafen.mod.client;

import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;
import com.mojang.blaze3d.platform.GlConst;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

/**
 * The in-space system map (default M): the current system's bodies drawn as lit spheres over a starfield,
 * with orbit rings and your ship's marker. Left-drag pans, right-drag orbits, scroll zooms. Click a body to
 * focus it — the camera glides to it — and right-click for a context menu (focus, info, teleport).
 */
public class SystemMapScreen extends Screen {

    public static final KeyMapping KEY = new KeyMapping(
            "key.galtafen.system_map",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_M,
            "key.categories.galtafen");

    private static final String LANG = "screen.galtafen.system_map";

    /**
     * Near and far are in local units, with the camera one unit from the target. At distance 300,
     * FAR 10,000 clips beyond 3,000,000 world units.
     */
    private static final float FOV = (float) Math.toRadians(50);
    private static final float NEAR = 0.001F;
    private static final float FAR = 10_000F;

    private static final double MIN_DISTANCE = 300;
    private static final double MAX_DISTANCE = 3_000_000;
    private static final double ZOOM_STEP = 1.2;
    /** Radians per pixel of right-drag orbiting. */
    private static final double ROTATE = 0.008;
    private static final double MIN_PITCH = 0.08;
    private static final double MAX_PITCH = 1.55;
    /** How far a larger non-star body may be from a body and still count as the body it orbits. */
    private static final double MOON_RANGE = 60_000;
    /** World height the ship marker's drop line reaches down to. */
    private static final double ECLIPTIC_Y = 128;

    // Palette (ARGB).
    private static final int BACKGROUND = 0xFF02040A;
    private static final int ORBIT_SEGMENTS = 192;
    private static final int WHITE = 0xFFE6E8EE;
    /** Secondary text: coordinates, scale bar, row labels. */
    private static final int DIM = 0xFF8A8E9A;
    private static final int ACCENT = 0xFF6FC8FF;
    /** Stars and their panels. */
    private static final int SUN = 0xFFFFD27F;
    /** Pixel width of the scale bar. */
    private static final int SCALE_BAR = 80;
    private static final int INFO_WIDTH = 150;
    private static final int ABOUT_WIDTH = 200;
    private static final int BUTTON = 11;
    /** Fact rows shown on the about panel, in display order — {@code body.<ns>.<path>.<field>} string keys,
     * skipped when absent. */
    private static final String[] FACTS = {"age", "radius", "mass", "gravity", "rotation", "orbit",
            "temperature", "atmosphere", "moons"};
    /** Extra clearance added beyond a body's entry radius when picking its teleport spot. */
    private static final double TELEPORT_MARGIN = 150;
    private static final float MARKER = 3F;
    /** Controls row, right-aligned: key label, then action text. */
    private static final String[][] HINTS = {
            {"scroll", "zoom"}, {"left", "move"}, {"right", "rotate"}, {"click", "focus"},
            {"right_click", "menu"}, {"space", "ship"}, {"map", "close"}};

    // Survive closes — reopening keeps the zoom and orbit angles.
    private static double savedDistance = 60_000;
    private static double savedYaw = 0.6;
    private static double savedPitch = 0.6;

    /** Sky buffers, shared across opens and built lazily on the first render. */
    @Nullable
    private static VertexBuffer stars;
    @Nullable
    private static VertexBuffer milkyWay;
    /** When set, the map watches from this point instead of the current camera. */
    @Nullable
    private static Vec3 anchor;

    @Nullable
    private final Screen parent;

    /** The point the camera glides toward; null once settled. */
    @Nullable
    private Vec3 goalTarget;

    private Vec3 target;
    private double distance = savedDistance;
    private double yaw = savedYaw;
    private double pitch = savedPitch;
    /** The zoom goal ({@code NaN} = settled): {@link #animate} eases {@link #distance} toward it each frame
     * — scrolls stack onto it, so a trackpad's burst of small steps glides instead of jumping. */
    private double goalDistance = Double.NaN;

    /**
     * Starting the clock at construction keeps the first ease step small.
     */
    private long lastFrame = Util.getMillis();

    /** Where the current press began, so a drag can be told from a click. */
    private double pressX, pressY;
    /** Set true once the press moves past a tiny threshold (or is consumed), cancelling its body pick. */
    private boolean dragged;

    // Projection cache, rebuilt at the top of each render.
    private final Matrix4f projection = new Matrix4f();
    private final Matrix4f view = new Matrix4f();
    private Vector3f camera = new Vector3f();
    private float focal;

    /** The focused body (highlighted marker + the info panel), or null. */
    @Nullable
    private Holder.Reference<CelestialBody> selected;
    /** The open context menu's top-left corner; null when closed. Right-click anywhere opens it — over a
     * body (focus / info) or empty sky (teleport to where you pressed). */
    @Nullable
    private int[] menu;
    /**
     * Item strings double as lang-key suffixes and as the names clickMenu matches.
     */
    private final java.util.List<String> menuItems = new java.util.ArrayList<>();
    @Nullable
    private Holder.Reference<CelestialBody> menuBody;
    /** The teleport destination, set only when canTeleport() held at open. */
    @Nullable
    private Vec3 menuPoint;
    /** The body whose fact panel is open, or null. */
    @Nullable
    private Holder.Reference<CelestialBody> about;
    /** The info button's bounds from the last render; null when it is not shown. */
    @Nullable
    private int[] infoButton;
    /** Vertical scroll of {@link #about}'s fact body, in pixels. */
    private double aboutScroll;
    /** The maximum {@link #aboutScroll} for the current panel, from the last render. */
    private int aboutOverflow;
    /** The current press began on the info button or panel, so its drags/release belong to the panel
     * (the map's own gestures must not leak through it). */
    private boolean panelPress;

    public SystemMapScreen() {
        this(null, null);
    }

    private SystemMapScreen(@Nullable Vec3 anchor, @Nullable Screen parent) {
        super(Component.translatable(LANG));
        // Static, so every construction resets it; the public constructor clears any pinned
        // viewpoint.
        SystemMapScreen.anchor = anchor;
        this.parent = parent;
        this.target = eye();
    }

    /** Returns to {@code parent} when the map was opened over one, clearing the pinned viewpoint. */
    @Override
    public void onClose() {
        // Only the parent path clears the pin. A map opened without a parent never set one.
        if (parent != null && minecraft != null) {
            anchor = null;
            minecraft.setScreen(parent);
            return;
        }
        super.onClose();
    }

    /**
     * Opens the map over {@code parent}, watching from just above the surface of {@code dimension}'s body
     * (the overworld's body when the dimension has none).
     */
    public static void openFrom(ResourceKey<Level> dimension, Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        var body = CelestialBody.of(mc.level.registryAccess(), dimension)
                .or(() -> CelestialBody.of(mc.level.registryAccess(), Level.OVERWORLD))
                .map(net.minecraft.core.Holder::value).orElse(null);
        if (body != null) {
            // Watches from the top of the body's surface: centre raised by its radius.
            mc.setScreen(new SystemMapScreen(body.position().add(0, body.radius(), 0), parent));
        }
    }

    public static void open() {
        Minecraft mc = Minecraft.getInstance();
        // Opens only in a space dimension, and only when no other screen is showing.
        if (mc.level != null && mc.screen == null && ModDimensions.isSpace(mc.level)) {
            mc.setScreen(new SystemMapScreen());
        }
    }

    /** Wherever the map watches from — the pinned viewpoint if any, else the camera. */
    private static Vec3 eye() {
        return anchor != null ? anchor : Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // A plain deep-space fill instead of the default backdrop.
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, BACKGROUND);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        animate();
        setupCamera();

        java.util.List<Holder.Reference<CelestialBody>> system =
                CelestialBody.in(level.registryAccess(), CelestialBody.systemOf(level.registryAccess(), level.dimension()));
        // Bodies projected this frame — feeds 3D rendering, hit tests and labels.
        java.util.List<Shown> shown = new java.util.ArrayList<>();
        for (Holder.Reference<CelestialBody> body : system) {
            Shown placed = place(body);
            if (placed != null) shown.add(placed);
        }

        // Flush queued 2D draws before the 3D pass.
        g.flush();

        // Sky then bodies — drawn before the overlay, so screen-space text and panels composite above them.
        draw3d(level, system, shown, partialTick);

        g.fillGradient(0, 0, width, 46, 0xC0000000, 0x00000000);
        g.fillGradient(0, height - 40, width, height, 0x00000000, 0xC0000000);

        drawShip(g);

        // Labels: largest on screen first, each box claiming space so overlapping ones are skipped —
        // focused bodies always show theirs.
        shown.sort(java.util.Comparator.comparingDouble(s -> -s.pixels()));
        // No hover while the menu is open or the cursor is on the about panel, so the map beneath
        // does not react.
        Shown hovered = menu == null && !overAbout(mouseX, mouseY) ? hit(shown, mouseX, mouseY) : null;
        // Seconds, wrapped every 100 s to keep float precision. sin(pulse·3) swings the brackets
        // ±1.5 px about every 2.1 s.
        float pulse = (Util.getMillis() % 100_000) / 1000F;
        java.util.List<int[]> claimed = new java.util.ArrayList<>();
        for (Shown s : shown) {
            boolean bright = s == hovered || s.body() == selected;
            float diameter = Math.max(s.pixels(), MARKER);
            // Bodies smaller than a marker get a diamond instead.
            if (s.pixels() < MARKER) {
                diamond(g, Math.round(s.x()), Math.round(s.y()), bright ? ACCENT : DIM);
            }
            if (bright) {
                float half = diameter + 4 + (s.body() == selected ? Mth.sin(pulse * 3) * 1.5F : 0);
                brackets(g, s.x(), s.y(), half, ACCENT);
            }
            label(g, s, diameter, bright, claimed);
        }

        drawHeader(g);
        drawHints(g);

        // The info panel shows the hovered body, else the selected one.
        @Nullable
        Shown panel = hovered != null ? hovered
                : shown.stream().filter(s -> s.body() == selected).findFirst().orElse(null);
        // Cleared each frame, so clicks never hit a button from a body that is no longer focused.
        infoButton = null;
        if (panel != null) drawInfo(g, panel.body(), system, mouseX, mouseY);
        if (about != null) drawAbout(g, mouseX, mouseY);
        if (menu != null) drawMenu(g, mouseX, mouseY);
    }

    /** The body under the cursor; the largest on screen wins an overlap. The pixel disc plus a grip margin —
     * clicks near a marker should land. */
    @Nullable
    private Shown hit(java.util.List<Shown> shown, double mouseX, double mouseY) {
        for (Shown s : shown) {
            // Grip radius: the on-screen radius (at least a marker) plus 4 px.
            float grip = Math.max(s.pixels(), MARKER) + 4;
            if (Mth.square(mouseX - s.x()) + Mth.square(mouseY - s.y()) <= Mth.square(grip)) {
                return s;
            }
        }
        return null;
    }

    /** Label with a leader line; skipped when it would collide with one already drawn (focused bodies never
     * skip). */
    private void label(GuiGraphics g, Shown s, float diameter, boolean bright, java.util.List<int[]> claimed) {
        Component name = CelestialBody.name(s.body());
        int tw = font.width(name);
        // Anchor diagonally up-right of the disc; the 6 px leader staircase then runs to the
        // label's underline.
        int x = Math.round(s.x() + diameter * 0.7F);
        int y = Math.round(s.y() - diameter * 0.7F);
        int left = x + 6;
        int top = y - 6;
        int[] box = {left, top - 10, left + tw + 4, top + 1};
        // Strict overlap test, so boxes that only touch both draw. Bright labels always draw and
        // still claim their box.
        if (!bright && claimed.stream().anyMatch(c -> box[0] < c[2] && box[2] > c[0] && box[1] < c[3] && box[3] > c[1])) {
            return;
        }
        claimed.add(box);

        int color = CelestialBody.star(s.body()) ? SUN : bright ? ACCENT : WHITE;
        int line = bright ? ACCENT : 0x90A0A4AE;
        for (int i = 0; i < 6; i++) g.fill(x + i, y - i, x + i + 1, y - i + 1, line);
        g.fill(left, top, left + tw + 4, top + 1, line);
        g.drawString(font, name, left + 2, top - 9, color, true);
    }

    /** Filled 5px diamond marker for bodies too small to see. */
    private static void diamond(GuiGraphics g, int x, int y, int color) {
        g.fill(x, y - 2, x + 1, y + 3, color);
        g.fill(x - 2, y, x + 3, y + 1, color);
        g.fill(x - 1, y - 1, x + 2, y + 2, color);
    }

    /**
     * Selection brackets around a body: four L-shaped corners at the given half-size. A pixel floor on the
     * arm length keeps them visible on tiny bodies; color ARGB.
     */
    private static void brackets(GuiGraphics g, float cx, float cy, float half, int color) {
        int x0 = Math.round(cx - half), y0 = Math.round(cy - half);
        int x1 = Math.round(cx + half), y1 = Math.round(cy + half);
        // Arm is 40% of the half-size, never under 3 px.
        int arm = Math.max(3, Math.round(half * 0.4F));
        g.fill(x0, y0, x0 + arm, y0 + 1, color);        // top-left
        g.fill(x0, y0, x0 + 1, y0 + arm, color);
        // Right and bottom arms end at x1 + 1 / y1 + 1, so the corner pixel is inclusive and
        // matches the left side.
        g.fill(x1 - arm + 1, y0, x1 + 1, y0 + 1, color); // top-right
        g.fill(x1, y0, x1 + 1, y0 + arm, color);
        g.fill(x0, y1, x0 + arm, y1 + 1, color);        // bottom-left
        g.fill(x0, y1 - arm + 1, x0 + 1, y1 + 1, color);
        g.fill(x1 - arm + 1, y1, x1 + 1, y1 + 1, color); // bottom-right
        g.fill(x1, y1 - arm + 1, x1 + 1, y1 + 1, color);
    }

    private void drawHeader(GuiGraphics g) {
        g.fill(12, 12, 14, 30, ACCENT);
        g.drawString(font, title, 19, 12, WHITE, false);

        Vec3 eye = eye();
        g.drawString(font, Component.translatable(LANG + ".position",
                String.format("%,.0f", eye.x), String.format("%,.0f", eye.y), String.format("%,.0f", eye.z)),
                19, 22, DIM, false);

        // Scale bar: a fixed pixel span, labelled with the distance it covers at the focus point.
        double km = CelestialBody.toKm(SCALE_BAR * distance / focal);
        Component scale = Component.translatable(LANG + ".distance", CelestialBody.shortKm(km));
        int right = width - 14;
        int barLeft = right - SCALE_BAR;
        int barY = 26;
        g.fill(barLeft, barY, right, barY + 1, DIM);
        g.fill(barLeft, barY - 3, barLeft + 1, barY + 1, DIM);
        g.fill(right - 1, barY - 3, right, barY + 1, DIM);
        g.drawString(font, scale, right - font.width(scale), 12, WHITE, false);
    }

    /**
     * Controls row, right-aligned along the bottom: laid out right-to-left, each hint is its key (white)
     * followed by its action (dim).
     */
    private void drawHints(GuiGraphics g) {
        int right = width - 14;
        int y = height - 18;
        int edge = right;
        // Laid out from the last hint leftward: 4 px between key and action, 14 px between hints.
        for (int i = HINTS.length - 1; i >= 0; i--) {
            String[] hint = HINTS[i];
            Component action = Component.translatable(LANG + ".action." + hint[1]);
            Component key = keyName(hint[0]);
            int aw = font.width(action);
            g.drawString(font, action, edge - aw, y, DIM, false);
            edge -= aw + font.width(key) + 4;
            g.drawString(font, key, edge, y, WHITE, false);
            edge -= 14;
        }
    }

    /** Teleporting needs permission level 2 and no pinned viewpoint. */
    private static boolean canTeleport() {
        Minecraft mc = Minecraft.getInstance();
        return anchor == null && mc.player != null && mc.player.hasPermissions(2);
    }

    /** The map toggle shows its bound key's name, so it tracks rebinds; everything else reads from the lang
     * file. */
    private static Component keyName(String key) {
        return key.equals("map") ? KEY.getTranslatedKeyMessage() : Component.translatable(LANG + ".key." + key);
    }

    /**
     * The bottom-left info panel: the body's type, the distance from the eye to its surface, and whether it
     * can be landed on (in accent when it can). The selected body's panel also carries the about button.
     */
    private void drawInfo(GuiGraphics g, Holder.Reference<CelestialBody> body,
                          java.util.List<Holder.Reference<CelestialBody>> system, int mouseX, int mouseY) {
        @Nullable Holder.Reference<CelestialBody> parent = parent(body, system);
        // A null parent reads as "star", which includes a non-star when the system lists no star.
        String type = parent == null ? "star" : CelestialBody.star(parent) ? "planet" : "moon";
        // Distance to the surface, floored at 0 when the eye is inside the body's radius.
        double gap = Math.max(0, body.value().position().distanceTo(eye()) - body.value().radius());
        boolean orbitable = body.value().dimension().isPresent();
        Component[][] rows = {
                {Component.translatable(LANG + ".info.type"), Component.translatable(LANG + ".type." + type)},
                {Component.translatable(LANG + ".info.distance"),
                        Component.translatable(LANG + ".distance", CelestialBody.shortKm(CelestialBody.toKm(gap)))},
                {Component.translatable(LANG + ".info.landable"),
                        Component.translatable(LANG + (orbitable ? ".yes" : ".no"))}};
        int color = CelestialBody.star(body) ? SUN : ACCENT;
        int panelH = 20 + rows.length * 11;
        int left = 14;
        int top = height - 34 - panelH;
        g.fill(left, top, left + INFO_WIDTH, top + panelH, 0x900A0C12);
        g.fill(left, top, left + 2, top + panelH, color);
        g.fill(left + 2, top, left + INFO_WIDTH, top + 1, 0x60A0A4AE);
        g.drawString(font, CelestialBody.name(body), left + 8, top + 5, WHITE, false);
        for (int i = 0; i < rows.length; i++) {
            int y = top + 18 + i * 11;
            g.drawString(font, rows[i][0], left + 8, y, DIM, false);
            g.drawString(font, rows[i][1], left + INFO_WIDTH - 6 - font.width(rows[i][1]), y,
                    (i == 2 ? (orbitable ? color : DIM) : WHITE), false);
        }
        // The about button, in the panel's header row: lit while hovered or while its panel is open.
        if (body == selected) {
            int x0 = left + INFO_WIDTH - BUTTON - 3;
            int y0 = top + 3;
            infoButton = new int[]{x0, y0, x0 + BUTTON, y0 + BUTTON};
            boolean hot = inside(mouseX, mouseY, infoButton);
            boolean on = about == body;
            int edge = hot || on ? color : DIM;
            g.fill(x0, y0, x0 + BUTTON, y0 + BUTTON, hot ? 0x406FC8FF : 0x60000000);
            g.renderOutline(x0, y0, BUTTON, BUTTON, edge);
            g.fill(x0 + 5, y0 + 2, x0 + 6, y0 + 3, hot || on ? color : WHITE);   // the "i" tittle
            g.fill(x0 + 5, y0 + 4, x0 + 6, y0 + 9, hot || on ? color : WHITE);
        }
    }

    /** Half-open containment: right and bottom edges exclusive. */
    private static boolean inside(double mouseX, double mouseY, int[] box) {
        return mouseX >= box[0] && mouseX < box[2] && mouseY >= box[1] && mouseY < box[3];
    }

    /** The about panel's bounds: along the right edge, between the header and the controls row. */
    private int[] aboutBox() {
        // Panel width is 120 to 200 px, otherwise whatever remains beside the info panel. At width
        // 320 that is 320 − 150 − 42 = 128.
        int w = Math.max(120, Math.min(ABOUT_WIDTH, width - INFO_WIDTH - 42));
        // From below the top gradient (46 px) to above the controls row (height − 34).
        return new int[]{width - 14 - w, 46, width - 14, height - 34};
    }

    /** The ✕ at the panel's top-right, click target and glyph anchor in one. */
    private int[] closeBox() {
        int[] box = aboutBox();
        int x0 = box[2] - BUTTON - 3;
        int y0 = box[1] + 3;
        return new int[]{x0, y0, x0 + BUTTON, y0 + BUTTON};
    }

    /** Whether the cursor is over the open about panel. */
    private boolean overAbout(double mouseX, double mouseY) {
        return about != null && inside(mouseX, mouseY, aboutBox());
    }

    /** Translation key of a body fact — {@code body.<namespace>.<path>.<field>}; presence-tested so partial
     * descriptions render what they have. */
    private static String bodyKey(net.minecraft.core.Holder<CelestialBody> body, String field) {
        net.minecraft.resources.ResourceLocation id = CelestialBody.id(body);
        return "body." + id.getNamespace() + "." + id.getPath() + "." + field;
    }

    /**
     * The about panel: title (+ class line when the body has one) over a wrapped description and the fact
     * rows — only the keys that exist get drawn, so a body without data is just a titled box. The body
     * scrolls when it overflows the panel.
     */
    private void drawAbout(GuiGraphics g, int mouseX, int mouseY) {
        int[] box = aboutBox();
        int[] close = closeBox();
        int left = box[0], top = box[1], right = box[2], bottom = box[3];
        int textWidth = right - left - 16;
        int accent = CelestialBody.star(about) ? SUN : ACCENT;
        g.fill(left, top, right, bottom, 0xE00A0C12);
        g.fill(left, top, left + 2, bottom, accent);
        g.fill(left + 2, top, right, top + 1, 0x60A0A4AE);
        g.drawString(font, CelestialBody.name(about), left + 8, top + 6, WHITE, false);
        int rule = top + 20;
        if (I18n.exists(bodyKey(about, "class"))) {
            g.drawString(font, Component.translatable(bodyKey(about, "class")), left + 8, top + 17, accent, false);
            rule += 11;
        }

        // The ✕ — two fill diagonals, accent while hot.
        boolean hot = inside(mouseX, mouseY, close);
        int cross = hot ? accent : DIM;
        for (int i = 0; i < 5; i++) {
            g.fill(close[0] + 3 + i, close[1] + 3 + i, close[0] + 4 + i, close[1] + 4 + i, cross);
            g.fill(close[0] + 7 - i, close[1] + 3 + i, close[0] + 8 - i, close[1] + 4 + i, cross);
        }
        g.fill(left + 8, rule - 4, right - 8, rule - 3, 0x40A0A4AE);

        // The body — clipped to the panel, scrolled by the wheel, measured so the scroll can clamp.
        int viewTop = rule;
        int viewBottom = bottom - 4;
        // Content starts above the view by the current scroll offset.
        int y = viewTop - (int) Math.round(aboutScroll);
        g.enableScissor(left + 2, viewTop - 2, right, viewBottom);
        if (I18n.exists(bodyKey(about, "desc"))) {
            for (var line : font.split(Component.translatable(bodyKey(about, "desc")), textWidth)) {
                g.drawString(font, line, left + 8, y, 0xFFC4C8D2, false);
                y += 10;
            }
            y += 8;
        }
        // Fact rows: a dim label column at the width the widest present label needs, values wrapped
        // into the remainder.
        int labelWidth = 0;
        for (String field : FACTS) {
            if (I18n.exists(bodyKey(about, field))) {
                labelWidth = Math.max(labelWidth,
                        font.width(Component.translatable(LANG + ".about." + field)));
            }
        }
        labelWidth += 8;
        for (String field : FACTS) {
            if (!I18n.exists(bodyKey(about, field))) continue;
            g.drawString(font, Component.translatable(LANG + ".about." + field), left + 8, y, DIM, false);
            for (var line : font.split(Component.translatable(bodyKey(about, field)), textWidth - labelWidth)) {
                g.drawString(font, line, left + 8 + labelWidth, y, WHITE, false);
                y += 10;
            }
            y += 3;
        }
        g.disableScissor();

        // Scroll bound and a thin scrollbar when the body overflows the panel.
        int contentHeight = y + (int) Math.round(aboutScroll) - viewTop;
        // The +2 matches the scissor's top edge at viewTop − 2.
        int viewHeight = viewBottom - viewTop + 2;
        aboutOverflow = Math.max(0, contentHeight - viewHeight);
        // Re-clamped every render, because the content can shrink after a resize or a change of
        // body.
        aboutScroll = Mth.clamp(aboutScroll, 0, aboutOverflow);
        if (aboutOverflow > 0) {
            // Bar length proportional to the visible fraction, at least 12 px. With 100 px shown
            // of 250, the bar is 40 px.
            int barHeight = Math.max(12, viewHeight * viewHeight / contentHeight);
            int barTop = viewTop + (int) ((viewHeight - barHeight) * aboutScroll / aboutOverflow);
            g.fill(right - 4, viewTop - 2, right - 2, viewBottom, 0x30A0A4AE);
            g.fill(right - 4, barTop - 2, right - 2, barTop - 2 + barHeight, accent);
        }
    }

    /** Open the fact panel on {@code body}, resetting the scroll when switching bodies (a re-press on the
     * same body keeps where you were reading). */
    private void openAbout(Holder.Reference<CelestialBody> body) {
        // Switching bodies starts at the top; reopening the same body keeps the reading position.
        if (about != body) aboutScroll = 0;
        about = body;
    }

    /** Right-click menu: one dark box, accent left rule, highlight row under the cursor. */
    private void drawMenu(GuiGraphics g, int mouseX, int mouseY) {
        int boxWidth = menuWidth();
        int boxLeft = menu[0];
        int boxTop = menu[1];
        int panelH = menuItems.size() * 12 + 4;
        g.fill(boxLeft, boxTop, boxLeft + boxWidth, boxTop + panelH, 0xE00A0C12);
        g.fill(boxLeft, boxTop, boxLeft + 2, boxTop + panelH, ACCENT);
        for (int i = 0; i < menuItems.size(); i++) {
            int y = boxTop + 2 + i * 12;
            boolean hot = mouseX >= boxLeft && mouseX < boxLeft + boxWidth && mouseY >= y && mouseY < y + 12;
            if (hot) g.fill(boxLeft + 2, y, boxLeft + boxWidth, y + 12, 0x406FC8FF);
            g.drawString(font, Component.translatable(LANG + ".menu." + menuItems.get(i)),
                    boxLeft + 8, y + 2, hot ? ACCENT : WHITE, false);
        }
    }

    private int menuWidth() {
        int widest = 0;
        for (String item : menuItems) {
            widest = Math.max(widest, font.width(Component.translatable(LANG + ".menu." + item)));
        }
        return widest + 16;
    }

    /** Ease the pan toward {@link #goalTarget} and the zoom toward {@link #goalDistance}, exponentially by
     * the time since the last frame. */
    private void animate() {
        long now = Util.getMillis();
        // Frame-rate-independent easing factor: the same fraction of the remaining gap closes per
        // unit of time whatever the frame rate. At 16 ms since the last frame t ≈ 0.077; after a
        // 200 ms stall t ≈ 0.63, so a hitch jumps further instead of lagging.
        double t = 1 - Math.exp(-(now - lastFrame) / 1000D * 5);
        lastFrame = now;

        if (goalTarget != null) {
            target = target.lerp(goalTarget, t);
            // Snap once within 0.1% of the zoom distance (60 units at distance 60,000), so the
            // glide ends instead of creeping forever.
            if (target.distanceTo(goalTarget) < distance * 0.001) {
                target = goalTarget;
                goalTarget = null;
            }
        }

        // Zoom eases in log space (constant apparent speed across the ranges).
        if (!Double.isNaN(goalDistance)) {
            // Interpolating the logarithms keeps apparent speed constant. Gliding from 3,000,000
            // to 300 covers each factor of ten in the same time, rather than crawling at the near
            // end.
            distance = Math.exp(Mth.lerp(t, Math.log(distance), Math.log(goalDistance)));
            // Snap when within 0.2% of the goal. The exponential ease never reaches it exactly,
            // and NaN marks the zoom as settled again.
            if (Math.abs(distance / goalDistance - 1) < 0.002) {
                distance = goalDistance;
                goalDistance = Double.NaN;
            }
            savedDistance = distance;
        }
    }

    /**
     * Build this frame's matrices: a unit-distance camera orbiting the origin, with world points addressed
     * as (point minus target)/distance so they stay in single-precision range at any real distance.
     * {@link #focal} converts camera-space size over depth to screen pixels.
     */
    private void setupCamera() {
        camera = new Vector3f(
                (float) (Math.cos(pitch) * Math.sin(yaw)),
                (float) Math.sin(pitch),
                (float) (Math.cos(pitch) * Math.cos(yaw)));
        view.setLookAt(camera.x, camera.y, camera.z, 0, 0, 0, 0, 1, 0);
        projection.setPerspective(FOV, (float) width / height, NEAR, FAR);
        // Pixels per local unit at unit depth. With height 480, tan(25°) ≈ 0.466, so focal ≈ 515.
        // Scale bar, body sizes and pan speed all derive from it.
        focal = (float) (height / 2D / Math.tan(FOV / 2));
    }

    /** {@code world} in the map's addressing frame: target-relative, scaled down by the distance. */
    private Vector3f local(Vec3 world) {
        return new Vector3f(
                (float) ((world.x - target.x) / distance),
                (float) ((world.y - target.y) / distance),
                (float) ((world.z - target.z) / distance));
    }

    /** Clip-space projection; null behind the camera. Returns {x, y, w}. */
    @Nullable
    private float[] project(Vector3f local) {
        Vector4f clip = new Vector4f(local, 1).mul(view).mul(projection);
        // Points behind or almost on the camera plane get no screen position. Dividing by a w near
        // zero would throw them far off screen.
        if (clip.w <= 0.001F) {
            return null;
        }
        // NDC to GUI pixels; y is flipped because GUI coordinates grow downward.
        return new float[]{
                (clip.x / clip.w + 1) / 2 * width,
                (1 - clip.y / clip.w) / 2 * height,
                clip.w};
    }

    /** A body projected this frame: its local position, screen position, on-screen radius in pixels, local
     * radius and distance from the camera. */
    private record Shown(Holder.Reference<CelestialBody> body, Vector3f local, float x, float y, float pixels,
                         float radius, float depth) {}

    /** Project {@code body} through this frame's matrices (null behind the camera). */
    @Nullable
    private Shown place(Holder.Reference<CelestialBody> body) {
        Vector3f local = local(body.value().position());
        float[] screen = project(local);
        if (screen == null) {
            return null;
        }
        float depth = local.distance(camera);
        float radius = (float) (body.value().radius() / distance);
        // On-screen radius in pixels, although the field is named pixels. A body of radius 6,000
        // seen at distance 60,000 has local radius 0.1; at depth 1 that is 0.1 × 515 ≈ 51 px.
        return new Shown(body, local, screen[0], screen[1], radius / depth * focal, radius, depth);
    }

    /**
     * 3D pass under the map's projection: sky, orbit rings, then the bodies far-to-near through
     * {@link PlanetRenderer}. The previous projection and model-view are restored afterwards.
     */
    private void draw3d(ClientLevel level, java.util.List<Holder.Reference<CelestialBody>> bodies,
                        java.util.List<Shown> shown, float partialTick) {
        Matrix4f oldProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        com.mojang.blaze3d.vertex.VertexSorting oldSorting = RenderSystem.getVertexSorting();
        RenderSystem.setProjectionMatrix(projection, com.mojang.blaze3d.vertex.VertexSorting.DISTANCE_TO_ORIGIN);
        org.joml.Matrix4fStack mv = RenderSystem.getModelViewStack();
        // The body pose stacks carry the view matrix themselves, so the global model-view must be
        // identity while they draw.
        mv.pushMatrix();
        mv.identity();
        RenderSystem.applyModelViewMatrix();

        // The GUI pass leaves depth values behind; clearing them keeps the 2D backdrop from
        // occluding the sky and spheres.
        RenderSystem.clear(GlConst.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
        drawSky();
        RenderSystem.enableDepthTest();
        drawOrbits(bodies);

        // Far-to-near.
        long gameTime = level.getGameTime();
        float spin = PlanetRenderer.spin(gameTime, partialTick);
        var draw = new java.util.ArrayList<>(shown);
        // Farthest body first, so nearer spheres and their blended parts paint over farther ones.
        draw.sort(java.util.Comparator.comparingDouble((Shown s) -> -s.depth()));
        for (Shown s : draw) {
            com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();
            pose.last().pose().set(view);
            pose.translate(s.local().x, s.local().y, s.local().z);
            // Unit direction and distance from camera to body, passed alongside the pose.
            Vector3f toBody = new Vector3f(s.local()).sub(camera);
            float depth = toBody.length();
            toBody.div(depth);
            PlanetRenderer.drawBody(s.body(), pose, projection, new Vec3(toBody.x, toBody.y, toBody.z), depth, s.radius(),
                    PlanetRenderer.sunDirection(CelestialBody.nearestStar(bodies, s.body().value().position()),
                            s.body().value().position()), gameTime, spin);
        }

        // Clear depth again so the 2D overlay draws on top, and put the GUI state back.
        RenderSystem.clear(GlConst.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
        // Put back the blend, cull and depth-mask state the GUI expects, then the saved matrices.
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        mv.popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.setProjectionMatrix(oldProjection, oldSorting);
    }

    /**
     * Far sky behind the map: Milky Way and stars, drawn with only the view's rotation, additively and
     * without depth.
     */
    private void drawSky() {
        // Both buffers are built together, so a non-null stars also means milkyWay is built.
        if (stars == null) {
            stars = MoonStars.buildStars();
            milkyWay = MoonStars.buildMilkyWay();
        }
        // Dropping the view's translation leaves only its rotation. The sky then stays at infinity
        // and never shifts when the camera orbits.
        Matrix4f sky = new Matrix4f(view).setTranslation(0, 0, 0);
        RenderSystem.disableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        // Additive blending: the Milky Way texture only brightens what is behind it. Stars then
        // add their colour weighted by their alpha.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        RenderSystem.setShaderTexture(0, SpaceSkyEffects.MILKY_WAY);
        milkyWay.bind();
        milkyWay.drawWithShader(sky, projection, GameRenderer.getPositionTexShader());
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        stars.bind();
        stars.drawWithShader(sky, projection, GameRenderer.getPositionColorShader());
        VertexBuffer.unbind();
    }

    /**
     * Orbit rings: a horizontal circle around each body's parent, through the body, at the body's height.
     * Depth-tested against the spheres; no depth write.
     */
    private void drawOrbits(java.util.List<Holder.Reference<CelestialBody>> bodies) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        for (Holder.Reference<CelestialBody> body : bodies) {
            @Nullable Holder.Reference<CelestialBody> parent = parent(body, bodies);
            if (parent == null) continue;
            Vec3 center = parent.value().position();
            Vec3 at = body.value().position();
            // Horizontal radius only. The ring lies flat at the body's own height even when body
            // and parent differ in height.
            double r = Math.hypot(at.x - center.x, at.z - center.z);
            BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.DEBUG_LINE_STRIP, DefaultVertexFormat.POSITION_COLOR);
            // Inclusive bound: the last vertex repeats the first (193 vertices), closing the
            // strip.
            for (int i = 0; i <= ORBIT_SEGMENTS; i++) {
                double a = Math.PI * 2 * i / ORBIT_SEGMENTS;
                // Vertices go through the view on the CPU, because the model-view is identity
                // during this pass.
                Vector3f p = local(new Vec3(center.x + Math.cos(a) * r, at.y, center.z + Math.sin(a) * r)).mulPosition(view);
                b.addVertex(p.x, p.y, p.z).setColor(0.35F, 0.5F, 0.85F, 0.45F);
            }
            BufferUploader.drawWithShader(b.buildOrThrow());
        }
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
    }

    /**
     * The body {@code body} orbits: the nearest non-star at least twice its radius within
     * {@link #MOON_RANGE}, else the nearest star. Stars have none.
     */
    @Nullable
    private static Holder.Reference<CelestialBody> parent(Holder.Reference<CelestialBody> body,
                                                          java.util.List<Holder.Reference<CelestialBody>> bodies) {
        if (CelestialBody.star(body)) return null;
        @Nullable Holder.Reference<CelestialBody> best = null;
        double bestGap = MOON_RANGE;
        for (Holder.Reference<CelestialBody> other : bodies) {
            // A candidate parent must be at least twice the body's radius. A body with positive
            // radius therefore never picks itself.
            if (CelestialBody.star(other) || other.value().radius() < body.value().radius() * 2) continue;
            double gap = other.value().position().distanceTo(body.value().position());
            // Strictly closer than MOON_RANGE; at exactly 60,000 the body falls back to orbiting a
            // star.
            if (gap < bestGap) {
                best = other;
                bestGap = gap;
            }
        }
        if (best != null) return best;
        // Fallback: the nearest star by squared distance. Returns null when the list holds no
        // star.
        for (Holder.Reference<CelestialBody> other : bodies) {
            if (CelestialBody.star(other)
                    && (best == null || other.value().position().distanceToSqr(body.value().position())
                            < best.value().position().distanceToSqr(body.value().position()))) {
                best = other;
            }
        }
        return best;
    }

    /** The ship marker: a dotted drop line down to {@link #ECLIPTIC_Y} plus a chevron turned toward where
     * the camera looks, so position and facing read at any view angle. */
    private void drawShip(GuiGraphics g) {
        Vec3 ship = eye();
        float[] tip = project(local(ship));
        if (tip == null) return;
        float[] base = project(local(new Vec3(ship.x, ECLIPTIC_Y, ship.z)));
        // The drop line is skipped when its ends are within 2 px.
        if (base != null && Math.abs(base[1] - tip[1]) > 2) {
            float step = Math.signum(base[1] - tip[1]);
            for (float py = tip[1]; Math.abs(py - tip[1]) < Math.abs(base[1] - tip[1]); py += step * 2) {
                float f = (py - tip[1]) / (base[1] - tip[1]);
                g.fill(Math.round(Mth.lerp(f, tip[0], base[0])), Math.round(py),
                       Math.round(Mth.lerp(f, tip[0], base[0])) + 1, Math.round(py) + 1,
                       0x907CFFB0);
            }
            g.fill(Math.round(base[0]) - 2, Math.round(base[1]), Math.round(base[0]) + 3,
                   Math.round(base[1]) + 1, 0xC07CFFB0);
        }
        // Heading chevron on the ship, pointing toward where the camera looks.
        Vector3f facing = Minecraft.getInstance().gameRenderer.getMainCamera().getLookVector();
        // Probe point 5% of the zoom distance ahead, so the heading reads the same at any zoom.
        float[] ahead = project(local(ship.add(facing.x * distance * 0.05, facing.y * distance * 0.05,
                facing.z * distance * 0.05)));
        // Clockwise degrees from screen-up, matching a Z rotation in y-down GUI space. With no
        // projected probe the chevron points straight up.
        float angle = ahead == null ? 0 : (float) Math.toDegrees(Math.atan2(ahead[0] - tip[0], tip[1] - ahead[1]));
        g.pose().pushPose();
        g.pose().translate(tip[0], tip[1], 0);
        g.pose().mulPose(Axis.ZP.rotationDegrees(angle));
        // Eight rows widening by one pixel every two rows form an upward chevron centred on the
        // tip.
        for (int row = 0; row < 8; row++) {
            int half = row / 2;
            g.fill(-half, row - 4, half + 1, row - 3, 0xFF7CFFB0);
        }
        g.pose().popPose();
    }

    /**
     * Zoom-out limit: a little past the widest span between the system's bodies, never below
     * {@link #MAX_DISTANCE}.
     */
    private double maxDistance() {
        if (minecraft == null || minecraft.level == null) {
            return MAX_DISTANCE;
        }
        java.util.List<Holder.Reference<CelestialBody>> system =
                CelestialBody.in(minecraft.level.registryAccess(), CelestialBody.systemOf(minecraft.level.registryAccess(), minecraft.level.dimension()));
        double span = 0;
        for (Holder.Reference<CelestialBody> a : system) {
            for (Holder.Reference<CelestialBody> b : system) {
                span = Math.max(span, a.value().position().distanceTo(b.value().position()));
            }
        }
        // Pairwise over all bodies (n² distances); 20% headroom over the widest span, with
        // 3,000,000 as the floor.
        return Math.max(MAX_DISTANCE, span * 1.2);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (overAbout(mouseX, mouseY)) {
            // Over the about panel the wheel scrolls its fact list — the map behind stays still.
            aboutScroll = Mth.clamp(aboutScroll - deltaY * 20, 0, aboutOverflow);
            return true;
        }
        // Stack onto the goal so quick flicks add up, then glide (animate).
        double from = Double.isNaN(goalDistance) ? distance : goalDistance;
        // Each notch scales the goal by 1.2; positive deltaY zooms in. One notch from 60,000 gives
        // 50,000, clamped to [300, maxDistance()].
        goalDistance = Mth.clamp(from * Math.pow(ZOOM_STEP, -deltaY), MIN_DISTANCE, maxDistance());
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // An open menu takes the click: an item fires, anything else dismisses; either way this press
        // (and its release) is consumed so nothing behind reacts.
        if (menu != null) {
            clickMenu(mouseX, mouseY, button);
            menu = null;
            // Marks the press consumed, so its release does not pick a body or reopen a menu.
            dragged = true;
            return true;
        }
        pressX = mouseX;
        pressY = mouseY;
        dragged = false;
        panelPress = false;
        // The info button toggles the about panel for the selected body (the button only exists on the
        // selection).
        if (button == 0 && infoButton != null && inside(mouseX, mouseY, infoButton) && selected != null) {
            if (about == selected) {
                about = null;
            } else {
                openAbout(selected);
            }
            panelPress = true;
            dragged = true;
            return true;
        }
        // The panel consumes its own presses so they never reach the map behind it.
        if (overAbout(mouseX, mouseY)) {
            if (button == 0 && inside(mouseX, mouseY, closeBox())) about = null;
            panelPress = true;
            dragged = true;
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Run the menu item under a left click: focus the body, open its about panel, or request a teleport
     * and close the map. */
    private void clickMenu(double mouseX, double mouseY, int button) {
        int boxWidth = menuWidth();
        // floor rather than an int cast: a press just above row 0 gives −1 instead of truncating
        // to slot 0.
        int slot = (int) Math.floor((mouseY - menu[1] - 2) / 12);
        if (button == 0 && mouseX >= menu[0] && mouseX < menu[0] + boxWidth
                && slot >= 0 && slot < menuItems.size()) {
            String item = menuItems.get(slot);
            if (item.equals("focus") && menuBody != null) {
                focus(menuBody);
            } else if (item.equals("info") && menuBody != null) {
                openAbout(menuBody);
            } else if (item.equals("teleport") && menuPoint != null) {
                // Sends the chosen point plus the menu body's position, which is null for a press
                // on empty sky.
                com.galtafen.mod.network.ModNetwork.sendToServer(
                        new com.galtafen.mod.network.SystemMapTeleportPacket(menuPoint,
                                menuBody == null ? null : menuBody.value().position()));
                onClose();
            }
        }
    }

    /** Select a body and glide to it, zoomed to eight times its radius. */
    private void focus(Holder.Reference<CelestialBody> body) {
        selected = body;
        // The panel follows the focus — switching bodies re-reads the new one instead of the old.
        if (about != null) {
            openAbout(body);
        }
        goalTarget = body.value().position();
        // Eight radii, clamped: a radius of 20 gives 160, raised to 300.
        goalDistance = Mth.clamp(body.value().radius() * 8, MIN_DISTANCE, maxDistance());
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // A menu or panel gesture in progress owns its drags — the camera must not move.
        if (menu != null || panelPress) return true;
        // Past a tiny threshold the press stops being a click.
        if (Math.abs(mouseX - pressX) + Math.abs(mouseY - pressY) > 3) {
            dragged = true;
        }
        if (button == 1) {
            yaw -= deltaX * ROTATE;
            // Pitch stays just under π/2 (≈1.571). At the pole the view direction would align with
            // lookAt's up vector (0, 1, 0). The lower bound keeps the camera above the target's
            // plane.
            pitch = Mth.clamp(pitch + deltaY * ROTATE, MIN_PITCH, MAX_PITCH);
            savedYaw = yaw;
            savedPitch = pitch;
        } else {
            // A manual pan cancels any glide in progress.
            goalTarget = null;
            // Pan along the horizontal plane, scaled by zoom; vertical drags stretch at shallow pitch.
            double pan = distance / focal;
            double sy = Math.sin(yaw), cy = Math.cos(yaw);
            // Floor of 0.3: at shallow pitch vertical drags stretch by at most about 3.3×.
            double horizon = Math.max(0.3, Math.sin(pitch));
            double toward = deltaY * pan / horizon; // into the screen: up the floor plane
            // Moves along the camera's horizontal right (cos yaw, 0, −sin yaw) and forward (−sin
            // yaw, 0, −cos yaw) axes; the target's height never changes.
            target = target.add(
                    -cy * deltaX * pan - sy * toward,
                    0,
                    sy * deltaX * pan - cy * toward);
        }
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A press-release without movement is a click: left focuses the body under the cursor, right
        // opens the context menu (empty sky included).
        if (!dragged && minecraft != null && minecraft.level != null) {
            java.util.List<Shown> shown = new java.util.ArrayList<>();
            for (Holder.Reference<CelestialBody> body : CelestialBody.in(minecraft.level.registryAccess(),
                    CelestialBody.systemOf(minecraft.level.registryAccess(), minecraft.level.dimension()))) {
                Shown placed = place(body);
                if (placed != null) shown.add(placed);
            }
            shown.sort(java.util.Comparator.comparingDouble(s -> -s.pixels()));
            Shown under = hit(shown, mouseX, mouseY);
            if (button == 0 && under != null) {
                focus(under.body());
            } else if (button == 1) {
                openMenu(mouseX, mouseY, under);
            }
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /** Teleport spot for {@code body}: outside its entry radius plus a margin, on the eye's side (else +X),
     * raised by a third of its radius. */
    private static Vec3 approach(Holder.Reference<CelestialBody> body) {
        Vec3 at = body.value().position();
        Vec3 out = eye().subtract(at);
        // With the eye almost directly above or below the centre, the horizontal offset is too
        // short to normalize, so +X is used.
        Vec3 side = out.horizontalDistanceSqr() < 1 ? new Vec3(1, 0, 0)
                : new Vec3(out.x, 0, out.z).normalize();
        // Entry radius 10,000 and radius 4,000 give 10,000 + 6,000 + 150 = 16,150 out, and 1,200
        // up.
        double spot = body.value().entryRadius() + body.value().radius() * 1.5 + TELEPORT_MARGIN;
        return at.add(side.scale(spot)).add(0, body.value().radius() * 0.3, 0);
    }

    /** Build the context menu for a press: on a body, focus + info (+ teleport to its approach spot); on
     * empty sky, just teleport to where you pressed (the press ray against the target's height).
     * Opens nothing when there is nothing actionable. */
    private void openMenu(double mouseX, double mouseY, @Nullable Shown under) {
        menuItems.clear();
        menuBody = under == null ? null : under.body();
        menuPoint = null;
        if (under != null) {
            menuItems.add("focus");
            menuItems.add("info");
        }
        if (canTeleport()) {
            Vec3 spot = under != null ? approach(under.body()) : pick(mouseX, mouseY);
            if (spot != null) {
                menuPoint = spot;
                menuItems.add("teleport");
            }
        }
        if (!menuItems.isEmpty()) {
            // Kept on screen: 2 px clear of the right edge; 12 px per item plus 4 px of padding
            // and 2 px clear of the bottom.
            menu = new int[]{
                    (int) Math.min(mouseX, width - menuWidth() - 2),
                    (int) Math.min(mouseY, height - menuItems.size() * 12 - 6)};
        }
    }

    /** The teleport destination on empty sky: the press ray solved against the horizontal plane through
     * the target. Null when the ray runs parallel to the plane or meets it behind the camera. */
    @Nullable
    private Vec3 pick(double mouseX, double mouseY) {
        // Inverse of projection × view maps NDC back into the map's local frame.
        Matrix4f inverse = new Matrix4f(projection).mul(view).invert();
        float ndcX = (float) (mouseX / width * 2 - 1);
        float ndcY = (float) (1 - mouseY / height * 2);
        // NDC z of −1 and 1 are the near and far planes, giving two points on the press ray.
        Vector3f near = inverse.transformProject(new Vector3f(ndcX, ndcY, -1));
        Vector3f far = inverse.transformProject(new Vector3f(ndcX, ndcY, 1));
        Vector3f ray = far.sub(near, new Vector3f());
        if (Math.abs(ray.y) < 1e-6F) return null;
        // The plane y = 0 in local coordinates is the target's height.
        float t = -near.y / ray.y;
        // A negative t means the plane lies behind the press point.
        if (t < 0) return null;
        Vector3f at = near.add(ray.mul(t));
        // Scale back by the distance and offset by the target to return to world coordinates.
        return new Vec3(target.x + at.x * distance, target.y, target.z + at.z * distance);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape closes the innermost layer first (menu, then panel); only then does the screen's
        // own handling run.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && menu != null) {
            menu = null;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && about != null) {
            about = null;
            return true;
        }
        if (KEY.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            // Glides back to the watch point, keeping the current zoom.
            goalTarget = eye();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
