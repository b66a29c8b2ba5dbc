/*
 * Runs a client-side console for one block position: it shows either a collapsible galaxy chart or
 * a list of a system's bodies sorted by distance from their star, plus a mode and gauge panel and
 * a scrolling log. Each tick and frame it looks up the block entity at that position again and
 * reads its synced status tag, closing itself once the block entity is gone. Clicking a body or a
 * mode sends a CONFIGURE packet and keeps that choice locally for PENDING_TICKS, so the display
 * does not jump back before the server's synced values arrive. The engage button sends ABORT while
 * the synced phase is not idle, and ENGAGE otherwise. All drawing and hit tests after init() use
 * coordinates relative to the centred window origin held in left and top.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.ShipInformationCenterBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.Terminal;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.SicPacket;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.ship.NavMode;
import com.galtafen.mod.ship.Navigator;
import com.galtafen.mod.space.CelestialBody;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.lwjgl.glfw.GLFW;

/**
 * Ship Information Center: browse the galaxy chart and the bodies of a system,
 * select a destination + navigation mode, and engage or abort. Status and results
 * scroll through a typewriter-style terminal log.
 */
public class ShipInformationCenterScreen extends Screen {
    /**
     * Prefix for nearly every translation key below; issue messages in mouseClicked and body names
     * in renderPanel use their own prefixes.
     */
    private static final String KEY = "sic.galtafen.";

    /**
     * Fixed window size in GUI pixels; init() centres it in whatever screen size is current.
     */
    private static final int WIDTH = 320, HEIGHT = 232;
    private static final int WHITE = 0xFFE6E8EE, DIM = 0xFF7C808C;
    /**
     * ARGB colours handed to Frame for the window, tabs and status bar; select(), slot(),
     * background() and band() are read back from it when highlighting rows and drawing the CRT
     * overlay.
     */
    private static final Frame.Palette PALETTE = new Frame.Palette(0xFF0A0A0D, 0xFF3C3F4A,
            0xFF040406, 0xFF0D0E12, 0xFF16171D, 0xFF24262E, WHITE, DIM, 0x08FFFFFF);
    private static final int FAINT = 0xFF34363F;
    private static final int ERROR = 0xFFFF6A5A;
    private static final int VOICE = 0xFFBFD4FF;
    private static final int GOOD = 0xFF7FE08A;
    private static final int WARN = 0xFFFFB347;
    private static final int FRAME = 0xFF3C3F4A;

    /**
     * Viewport shared by the chart and the destination list; its outline is drawn one pixel
     * outside it and row highlights are inset one pixel inside it.
     */
    private static final int VIEW_X = 6, VIEW_Y = 19, VIEW_W = 196, VIEW_H = 126;

    // destination list (left/center)
    private static final int PANEL_X = 210, PANEL_W = WIDTH - PANEL_X - 6;
    /**
     * Row hit-box height; because it equals LIST_ROW, row r's box spans LIST_Y + r*11 - 1 up to
     * LIST_Y + r*11 + 10 with no gaps or overlaps.
     */
    private static final int ROW = 11;
    private static final int LIST_Y = 33;
    /**
     * With 10 visible rows, the highest scroll offset is count - 10; for example, 14 entries allow
     * scroll 0 to 4.
     */
    private static final int LIST_ROW = 11, LIST_ROWS = 10;

    // mode selector + gauges (right)
    private static final int MODE_Y = 30;
    /**
     * Engage/abort button rectangle; mouseClicked and renderPanel both use it, so the hit area
     * matches what is drawn.
     */
    private static final int BUTTON_Y = 133, BUTTON_H = 12;

    // terminal log along the bottom
    private static final int LOG_X = 6, LOG_Y = 153, LOG_ROWS = 6;
    /**
     * Client ticks during which a local choice overrides the block entity's synced target and
     * mode.
     */
    private static final int PENDING_TICKS = 20;

    /**
     * Only the position is kept; sic() looks the block entity up on every use, so a removed or
     * replaced block is noticed on the next tick.
     */
    private final BlockPos pos;
    /**
     * tick() advances this terminal, and renderLog draws the last LOG_ROWS lines of its view.
     */
    private final Terminal log = new Terminal(51);
    /**
     * left and top are the window origin set by init(); ticks counts screen ticks and drives the
     * cursor, status and CRT animations.
     */
    private int left, top, ticks;
    /**
     * Index of the first visible row, shared by chart and list; it is reset to 0 when switching
     * views and clamped whenever drawn or scrolled.
     */
    private int scroll;
    /** Ticks during which the locally chosen target and mode override the synced ones. */
    private int pending;
    /**
     * Starts below any phase so that the first tick only records the current phase and does not
     * log it.
     */
    private int lastPhase = -1;
    /** Locally chosen target and mode, shown until the synced state catches up. */
    private @Nullable ResourceLocation pendingTarget;
    private NavMode pendingMode = NavMode.PULSE;
    /**
     * init() runs again on every resize, so this flag makes the boot lines print only once.
     */
    private boolean started;
    /** false = destination list, true = galaxy chart. */
    private boolean chart;
    /** Non-null while a system is being viewed, overriding the current dimension. */
    private @Nullable ResourceLocation viewed;
    /** Chart categories currently expanded. */
    private final Set<String> expanded =
            new HashSet<>(Set.of("milky_way", "star_systems", "nebulae"));

    public ShipInformationCenterScreen(BlockPos pos) {
        super(Component.translatable(KEY + "title"));
        this.pos = pos;
    }

    /** The block this screen is bound to. */
    public BlockPos pos() { return pos; }

    /**
     * Resolves the component to plain text straight away and appends it to the log in the VOICE
     * colour.
     */
    public void notice(Component message) {
        log.print(message.getString(), VOICE);
    }

    @Override
    protected void init() {
        // For example, a 480-wide screen gives left = (480 - 320) / 2 = 80.
        this.left = (this.width - WIDTH) / 2;
        this.top = (this.height - HEIGHT) / 2;
        if (!this.started) {
            this.started = true;
            log.print(I18n.get(KEY + "title"), WHITE);
            log.printAfter(I18n.get(KEY + "boot.nav"), DIM, 6);
            log.printAfter(I18n.get(KEY + "boot.catalog"), DIM, 6);
            log.printAfter(I18n.get(KEY + "boot.drives"), DIM, 6);
        }
    }

    // the game keeps running behind the console
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Returns null when there is no client level or the block at pos is not the console; tick()
     * treats null as the console being gone.
     */
    private @Nullable ShipInformationCenterBlockEntity sic() {
        if (this.minecraft == null || this.minecraft.level == null) {
            return null;
        }
        return this.minecraft.level.getBlockEntity(this.pos) instanceof ShipInformationCenterBlockEntity sic ? sic : null;
    }

    /**
     * Falls back to an empty tag, so the getInt, getString and getDouble reads below get their NBT
     * defaults instead of failing.
     */
    private CompoundTag status() {
        ShipInformationCenterBlockEntity sic = sic();
        return sic == null ? new CompoundTag() : sic.status();
    }

    private @Nullable ResourceLocation target() {
        ShipInformationCenterBlockEntity sic = sic();
        // While a local change is pending, or when the console cannot be found, the local choice
        // is returned instead of the synced one.
        return pending <= 0 && sic != null ? sic.target() : pendingTarget;
    }

    private NavMode mode() {
        ShipInformationCenterBlockEntity sic = sic();
        return pending <= 0 && sic != null ? sic.mode() : pendingMode;
    }

    @Override
    public void tick() {
        // pending is decremented before the sync check below, so on the tick it reaches zero the
        // synced target and mode replace the local ones at once.
        this.ticks++;
        this.log.tick();
        if (this.pending > 0) {
            this.pending--;
        }
        ShipInformationCenterBlockEntity sic = sic();
        if (sic == null) {
            // Returning here skips the phase check, which needs a console.
            onClose(); // the console block is gone
            return;
        }
        if (this.pending == 0) {
            // Copying the server state every tick while nothing is pending means the next
            // configure() starts from the server's current mode or target.
            this.pendingTarget = sic.target(); // track the server's own changes
            this.pendingMode = sic.mode();
        }
        int phase = status().getInt("phase");
        if (phase != this.lastPhase) {
            // Only transitions after the first observed phase are logged; a return to IDLE is
            // logged dim and every other phase white.
            if (this.lastPhase >= 0) {
                log.print(I18n.get(KEY + "log.phase." + phase), phase == Navigator.IDLE ? DIM : WHITE);
            }
            this.lastPhase = phase;
        }
    }

    /**
     * Records the choice locally, starts the PENDING_TICKS override window, then sends CONFIGURE
     * with the mode's ordinal and a null target encoded as the empty string.
     */
    private void configure(@Nullable ResourceLocation target, NavMode mode) {
        this.pendingTarget = target;
        this.pendingMode = mode;
        this.pending = PENDING_TICKS;
        ModNetwork.sendToServer(new SicPacket(SicPacket.CONFIGURE, this.pos, target == null ? "" : target.toString(), mode.ordinal()));
    }

    /**
     * km is the surface distance in kilometres, or -2.0 when the listed system is not the player's
     * current dimension.
     */
    private record Entry(Holder.Reference<CelestialBody> body, ResourceLocation id,
                         String name, boolean charted, double km) { }

    /** Bodies of the destination system minus the sun, with distances. */
    private List<Entry> entries() {
        // Without a client level the list is empty, which leaves the list view and its click
        // handling with nothing to show.
        List<Entry> list = new ArrayList<>();
        ClientLevel level = minecraft == null ? null : minecraft.level;
        if (level == null) {
            return list;
        }
        Vector3d ship = shipPosition(level);
        ResourceKey<Level> system = system();
        boolean here = system.equals(level.dimension()); // pose-derived distances only apply in-system
        // The first pass finds the first star, which becomes the origin for sorting; the second
        // pass builds the entries and skips the SUN key.
        Vec3 sun = null;
        for (var body : CelestialBody.in(level.registryAccess(), system)) {
            if (CelestialBody.star(body) && sun == null) {
                sun = body.value().position();
            }
        }
        for (var body : CelestialBody.in(level.registryAccess(), system)) {
            if (body.is(CelestialBody.SUN)) {
                continue;
            }
            Vec3 pos = body.value().position();
            double km = surfaceKm(here, ship, pos, body.value());
            list.add(new Entry(body, body.key().location(), CelestialBody.name(body).getString(),
                    CelestialBody.charted(body, ClientResearchData::isCompleted), km));
        }
        // Sorting by squared distance from the star gives the same order as true distance; with no
        // star the world origin is used instead.
        Vec3 origin = sun == null ? Vec3.ZERO : sun;
        list.sort(Comparator.comparingDouble(e -> e.body().value().position().distanceToSqr(origin)));
        return list;
    }

    private static double surfaceKm(boolean here, Vector3d ship, Vec3 pos, CelestialBody body) {
        // Distance from the ship to the body's centre minus its radius, clamped at zero; for
        // example, 1500 units from a body of radius 1000 gives 500 units before conversion to km.
        return !here ? -2.0 : CelestialBody.toKm(Math.max(0.0,
                ship.distance(pos.x, pos.y, pos.z) - body.radius()));
    }

    /** Distance from the current dimension to the given system, in light years. */
    private String lightYears(ResourceKey<Level> system) {
        // Falls back to the overworld when there is no level; Locale.ROOT keeps a point as the
        // decimal separator in every language.
        ResourceKey<Level> here = minecraft != null && minecraft.level != null
                ? minecraft.level.dimension() : Level.OVERWORLD;
        return String.format(Locale.ROOT, "%.2f", CelestialBody.lightYears(here, system))
                + " " + I18n.get(KEY + "unit.ly");
    }

    /** The system whose bodies are listed: the viewed one, else the current dimension. */
    private ResourceKey<Level> system() {
        // A system picked in the chart overrides the current dimension until another system is
        // picked.
        if (this.viewed != null) {
            return ResourceKey.create(Registries.DIMENSION, this.viewed);
        }
        return minecraft != null && minecraft.level != null
                ? minecraft.level.dimension() : Level.OVERWORLD;
    }

    private void renderChart(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.renderOutline(VIEW_X - 1, VIEW_Y - 1, VIEW_W + 2, VIEW_H + 2, FRAME);
        MonoText.draw(graphics, font, I18n.get(KEY + "label.galaxy"), 9, 21, DIM);
        String ly = I18n.get(KEY + "unit.ly");
        MonoText.draw(graphics, font, ly, VIEW_X + VIEW_W - 3 - font.width(ly), 21, FAINT);
        graphics.fill(VIEW_X, 30, VIEW_X + VIEW_W, 31, FAINT);

        List<GalaxyChart.Node> nodes = GalaxyChart.visible(this.expanded);
        // The visible node count changes as categories collapse, so the offset is clamped again on
        // every frame.
        this.scroll = Mth.clamp(this.scroll, 0, Math.max(0, nodes.size() - LIST_ROWS));
        ResourceLocation here = minecraft != null && minecraft.level != null
                ? minecraft.level.dimension().location() : null;
        ResourceLocation current = system().location();
        for (int row = 0; row < LIST_ROWS && row + this.scroll < nodes.size(); row++) {
            GalaxyChart.Node node = nodes.get(row + this.scroll);
            int y = LIST_Y + row * LIST_ROW;
            // Only categories and charted systems react to hover, matching what mouseClicked
            // accepts.
            boolean clickable = node.category() || (node.system() != null && node.charted());
            // The row of the system currently listed is highlighted as selected.
            boolean selected = node.system() != null && node.system().equals(current);
            if (selected || (clickable && inside(mouseX, mouseY, VIEW_X, y - 1, VIEW_W, ROW))) {
                graphics.fill(VIEW_X + 1, y - 1, VIEW_X + VIEW_W - 1, y + ROW - 2,
                        selected ? PALETTE.select() : PALETTE.slot());
            }
            // Each nesting level indents the row by 8 pixels.
            int x = 9 + node.depth() * 8;
            if (node.category()) {
                MonoText.draw(graphics, font, this.expanded.contains(node.id()) ? "-" : "+", x, y, DIM);
                MonoText.draw(graphics, font, I18n.get(node.key()), x + 9, y, VOICE);
            } else if (!node.charted()) {
                MonoText.draw(graphics, font, selected ? "*" : " ", x, y, WHITE);
                MonoText.draw(graphics, font, I18n.get(KEY + "uncharted"), x + 9, y, FAINT);
            } else {
                MonoText.draw(graphics, font, selected ? "*" : " ", x, y, WHITE);
                MonoText.draw(graphics, font, I18n.get(node.key()), x + 9, y,
                        node.system() == null ? FAINT : (selected ? WHITE : DIM));
                boolean home = node.system() != null && node.system().equals(here);
                String dist = home ? I18n.get(KEY + "here")
                        : String.format(Locale.ROOT, node.ly() < 100 ? "%.2f" : "%.0f", node.ly());
                MonoText.draw(graphics, font, dist, VIEW_X + VIEW_W - 3 - font.width(dist), y,
                        home ? GOOD : (selected ? WHITE : DIM));
            }
        }
        if (nodes.size() > LIST_ROWS) {
            // Track height is 10*11 + 2 = 112; with 20 nodes the bar is max(6, 1120/20) = 56 tall,
            // and scroll 5 of 10 places it at 32 + 56*5/10 = 60.
            int trackH = LIST_ROWS * LIST_ROW + 2;
            int barH = Math.max(6, trackH * LIST_ROWS / nodes.size());
            int barY = (LIST_Y - 1) + (trackH - barH) * this.scroll / Math.max(1, nodes.size() - LIST_ROWS);
            graphics.fill(VIEW_X + VIEW_W - 1, barY, VIEW_X + VIEW_W, barY + barH, DIM);
        }
    }

    private Vector3d shipPosition(ClientLevel level) {
        // When the console sits in a Sable sub-level, that sub-level's logical pose gives the
        // ship's position; otherwise the block's centre is used.
        SubLevel sub = Sable.HELPER.getContaining(level, this.pos);
        if (sub != null) {
            return new Vector3d(sub.logicalPose().position());
        }
        return new Vector3d(this.pos.getX() + 0.5, this.pos.getY() + 0.5, this.pos.getZ() + 0.5);
    }

    /** Mode eligibility from the synced drive bits and completed research. */
    private boolean available(NavMode mode, int modes) {
        // THRUST is always usable; PULSE needs the bit with value 2 in the synced drive mask, and
        // WARP needs the bit with value 4 plus the completed warp research.
        return switch (mode) {
            case THRUST -> true;
            case PULSE -> (modes & 2) != 0;
            case WARP -> (modes & 4) != 0 && ClientResearchData.isCompleted(Navigator.WARP_RESEARCH);
        };
    }

    private String availability(NavMode mode, int modes) {
        // A WARP drive that is present but not yet researched is reported as locked rather than as
        // having no drive.
        if (mode == NavMode.WARP && (modes & 4) != 0 && !ClientResearchData.isCompleted(Navigator.WARP_RESEARCH)) {
            return I18n.get(KEY + "avail.locked");
        }
        return I18n.get(KEY + (available(mode, modes) ? "avail.ready" : "avail.no_drive"));
    }

    // ---- input ------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons go to the default handling.
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // The map tab is tab 1 of 2 and opens the system map for the player's current dimension,
        // passing this screen along.
        if (inside(mouseX, mouseY, Frame.tabX(WIDTH, 2, 1), 2, Frame.TAB_W, 11) && minecraft != null && minecraft.level != null) {
            Frame.tabSound();
            SystemMapScreen.openFrom(minecraft.level.dimension(), this);
            return true;
        }
        if (inside(mouseX, mouseY, Frame.tabX(WIDTH, 2, 0), 2, Frame.TAB_W, 11)) {
            Frame.tabSound();
            // Toggling the view resets scroll, because the chart and list have different row
            // counts.
            this.chart = !this.chart;
            this.scroll = 0;
            return true;
        }
        if (this.chart) {
            List<GalaxyChart.Node> nodes = GalaxyChart.visible(this.expanded);
            for (int row = 0; row < LIST_ROWS && row + this.scroll < nodes.size(); row++) {
                GalaxyChart.Node node = nodes.get(row + this.scroll);
                if (!inside(mouseX, mouseY, VIEW_X, LIST_Y + row * LIST_ROW - 1, VIEW_W, ROW)) {
                    continue;
                }
                if (node.category()) {
                    Frame.tabSound();
                    // remove() returns false when the category was collapsed, so one click toggles
                    // expansion either way.
                    if (!this.expanded.remove(node.id())) {
                        this.expanded.add(node.id());
                    }
                } else if (node.system() != null && node.charted()) {
                    Frame.tabSound();
                    this.viewed = node.system();
                    this.chart = false;
                    this.scroll = 0;
                    // viewing a system only changes the listed bodies; no course is set
                    log.print(I18n.get(KEY + "log.system", I18n.get(node.key())), DIM);
                }
                // Any click on a chart row is consumed, even on an uncharted row that does
                // nothing.
                return true;
            }
        }
        CompoundTag status = status();
        // While the synced phase is not idle, destination and mode clicks are ignored and the
        // button sends ABORT.
        boolean busy = status.getInt("phase") != Navigator.IDLE;
        List<Entry> entries = this.chart ? List.of() : entries();
        for (int row = 0; row < LIST_ROWS && row + this.scroll < entries.size(); row++) {
            Entry entry = entries.get(row + this.scroll);
            // These conditions match the hover rule in renderList: only charted bodies with a
            // usable distance, and only while idle.
            if (inside(mouseX, mouseY, VIEW_X, LIST_Y + row * LIST_ROW - 1, VIEW_W, ROW)
                    && entry.charted() && entry.km() != -1.0 && !busy) {
                Frame.tabSound();
                configure(entry.id(), mode());
                log.print(I18n.get(KEY + "log.target", entry.name()), DIM);
                return true;
            }
        }
        for (NavMode mode : NavMode.values()) {
            // Mode rows sit 11 pixels apart from MODE_Y in ordinal order; the current target is
            // resent together with the new mode.
            if (inside(mouseX, mouseY, PANEL_X, MODE_Y + mode.ordinal() * 11 - 1, PANEL_W, 11) && !busy) {
                Frame.tabSound();
                configure(target(), mode);
                return true;
            }
        }
        if (inside(mouseX, mouseY, PANEL_X, BUTTON_Y, PANEL_W, BUTTON_H)) {
            Frame.tabSound();
            if (busy) {
                ModNetwork.sendToServer(new SicPacket(SicPacket.ABORT, this.pos, "", 0));
            } else if (this.pending <= 0) {
                if (!status.getString("issue").isEmpty()) {
                    log.print(I18n.get("message.galtafen.sic.issue." + status.getString("issue")), ERROR);
                } else {
                    ModNetwork.sendToServer(new SicPacket(SicPacket.ENGAGE, this.pos, "", 0));
                }
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Clamping against the row count of the active view keeps the offset valid; the sign of
        // scrollY moves the list one row per notch.
        int count = this.chart ? GalaxyChart.visible(this.expanded).size() : entries().size();
        int max = Math.max(0, count - LIST_ROWS);
        this.scroll = Mth.clamp(this.scroll - (int) Math.signum(scrollY), 0, max);
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // The key that opens the console also closes it.
        if (ShipClient.SIC_KEY.matches(key, scanCode)) {
            onClose();
            return true;
        }
        if (this.log.isBusy() && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_SPACE)) { // enter/space skips the type-out
            this.log.skip();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    private boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Converts screen coordinates to window-relative ones; the box is half-open, so x + w
        // itself is outside it.
        mouseX -= this.left;
        mouseY -= this.top;
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // none: no dimmed backdrop behind the console
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The window frame is drawn at absolute coordinates; after the translate, everything is
        // drawn window-relative, while mouse positions stay absolute and go through inside().
        Frame.window(graphics, this.left, this.top, WIDTH, HEIGHT, PALETTE);

        graphics.pose().pushPose();
        graphics.pose().translate(this.left, this.top, 0);

        MonoText.draw(graphics, font, I18n.get(KEY + "title"), 6, 3, WHITE);
        int systemsTabX = Frame.tabX(WIDTH, 2, 0), mapTabX = Frame.tabX(WIDTH, 2, 1);
        // The systems tab shows as active while the chart is open; the map tab opens another
        // screen, so it is never drawn active.
        Frame.tab(graphics, font, systemsTabX, 2, I18n.get(KEY + "tab.systems"), this.chart, inside(mouseX, mouseY, systemsTabX, 2, Frame.TAB_W, 11), PALETTE);
        Frame.tab(graphics, font, mapTabX, 2, I18n.get(KEY + "tab.map"), false, inside(mouseX, mouseY, mapTabX, 2, Frame.TAB_W, 11), PALETTE);

        CompoundTag status = status();
        if (this.chart) {
            renderChart(graphics, mouseX, mouseY);
        } else {
            renderList(graphics, mouseX, mouseY, status);
        }
        renderPanel(graphics, mouseX, mouseY, status);
        renderLog(graphics);

        // status line: phase > issue > READY
        String issue = status.getString("issue");
        int phase = status.getInt("phase");
        String text;
        int color;
        if (phase != Navigator.IDLE) {
            int timer = status.getInt("timer");
            // A positive timer shows the warp countdown in place of the phase name; the text
            // alternates colour every 10 ticks.
            text = timer > 0 ? I18n.get(KEY + "phase.warp", timer) : I18n.get(KEY + "phase." + phase);
            color = this.ticks / 10 % 2 == 0 ? WHITE : VOICE;
        } else if (!issue.isEmpty()) {
            text = I18n.get(KEY + "issue." + issue);
            color = ERROR;
        } else {
            text = I18n.get(KEY + "phase.ready");
            color = GOOD;
        }
        Frame.statusBar(graphics, font, WIDTH, HEIGHT, text, color,
                minecraft == null ? null : minecraft.level, PALETTE);

        // Pending batched draws are flushed first, so the CRT overlay covers everything drawn
        // above.
        graphics.flush();
        Frame.crt(graphics, WIDTH, HEIGHT, this.ticks, PALETTE.band());
        graphics.pose().popPose();
    }

    private void renderList(GuiGraphics graphics, int mouseX, int mouseY, CompoundTag status) {
        graphics.renderOutline(VIEW_X - 1, VIEW_Y - 1, VIEW_W + 2, VIEW_H + 2, FRAME);

        // The header names the system when the galaxy chart knows it, and uses a generic label
        // otherwise.
        var shown = GalaxyChart.bySystem(system().location());
        MonoText.draw(graphics, font, shown == null ? I18n.get(KEY + "label.destinations")
                : I18n.get(KEY + "label.destinations_in", I18n.get(shown.key())), 9, 21, DIM);
        String km = I18n.get(KEY + "unit.km");
        MonoText.draw(graphics, font, km, VIEW_X + VIEW_W - 3 - font.width(km), 21, FAINT);
        graphics.fill(VIEW_X, 30, VIEW_X + VIEW_W, 31, FAINT);

        List<Entry> entries = entries();
        this.scroll = Mth.clamp(this.scroll, 0, Math.max(0, entries.size() - LIST_ROWS));
        ResourceLocation chosen = target();
        String activeTarget = status.getString("active_target");
        boolean busy = status.getInt("phase") != Navigator.IDLE;
        for (int row = 0; row < LIST_ROWS && row + this.scroll < entries.size(); row++) {
            Entry entry = entries.get(row + this.scroll);
            int y = LIST_Y + row * LIST_ROW;
            boolean selected = entry.id().equals(chosen);
            // Hover uses the same rule as clicks, so unselectable rows never light up.
            boolean hover = !busy && entry.charted() && entry.km() != -1.0
                    && inside(mouseX, mouseY, VIEW_X, y - 1, VIEW_W, ROW);
            if (selected || hover) {
                graphics.fill(VIEW_X + 1, y - 1, VIEW_X + VIEW_W - 1, y + ROW - 2,
                        selected ? PALETTE.select() : PALETTE.slot());
            }
            boolean engaged = entry.id().toString().equals(activeTarget);
            // The row matching the server's active target blinks ">" every 8 ticks; otherwise "*"
            // marks the locally chosen target.
            String cursor = engaged ? (this.ticks / 8 % 2 == 0 ? ">" : " ") : (selected ? "*" : " ");
            MonoText.draw(graphics, font, cursor, 9, y, engaged ? VOICE : WHITE);
            if (!entry.charted()) {
                MonoText.draw(graphics, font, I18n.get(KEY + "uncharted"), 18, y, FAINT);
                continue;
            }
            MonoText.draw(graphics, font, entry.name().toUpperCase(Locale.ROOT), 18, y, selected ? WHITE : DIM);
            // -2.0 means another system, so every row shows the light-year distance to that
            // system; any other negative value shows "--".
            String dist = entry.km() == -2.0 ? lightYears(system())
                    : entry.km() < 0 ? "--" : CelestialBody.shortKm(entry.km());
            MonoText.draw(graphics, font, dist, VIEW_X + VIEW_W - 3 - font.width(dist), y, selected ? WHITE : DIM);
        }
        // scrollbar
        if (entries.size() > LIST_ROWS) {
            int trackH = LIST_ROWS * LIST_ROW + 2;
            int barH = Math.max(6, trackH * LIST_ROWS / entries.size());
            int barY = (LIST_Y - 1) + (trackH - barH) * this.scroll / Math.max(1, entries.size() - LIST_ROWS);
            graphics.fill(VIEW_X + VIEW_W - 1, barY, VIEW_X + VIEW_W, barY + barH, DIM);
        }
    }

    private void renderPanel(GuiGraphics graphics, int mouseX, int mouseY, CompoundTag status) {
        // Without a modes key the mask is 1, which leaves only THRUST usable, because the PULSE
        // and WARP bits are clear.
        int modes = status.contains("modes") ? status.getInt("modes") : 1;
        boolean busy = status.getInt("phase") != Navigator.IDLE;
        // While a course is running, the server's active mode and target are shown instead of the
        // local choice.
        NavMode selected = busy ? NavMode.byId(status.getInt("active_mode")) : mode();

        MonoText.draw(graphics, font, I18n.get(KEY + "label.mode"), PANEL_X, 19, DIM);
        for (NavMode entry : NavMode.values()) {
            int y = MODE_Y + entry.ordinal() * 11;
            boolean active = entry == selected;
            boolean usable = available(entry, modes);
            boolean hover = !busy && inside(mouseX, mouseY, PANEL_X, y - 1, PANEL_W, 11);
            graphics.fill(PANEL_X, y - 1, PANEL_X + PANEL_W, y + ROW - 2,
                    active ? PALETTE.select() : (hover ? PALETTE.slot() : PALETTE.background()));
            graphics.renderOutline(PANEL_X, y - 1, PANEL_W, ROW - 1, active ? WHITE : FRAME);
            MonoText.draw(graphics, font, I18n.get(KEY + "mode." + entry.key()), PANEL_X + 3, y + 1, active ? WHITE : DIM);
            String avail = availability(entry, modes);
            MonoText.draw(graphics, font, avail, PANEL_X + PANEL_W - 3 - font.width(avail), y + 1,
                    usable ? (active ? GOOD : DIM) : ERROR);
        }

        int y = MODE_Y + NavMode.values().length * 11 + 2;
        ResourceLocation target = busy ? ResourceLocation.tryParse(status.getString("active_target")) : target();
        String targetText = target == null ? I18n.get(KEY + "none")
                : I18n.get("body." + target.getNamespace() + "." + target.getPath() + ".name").toUpperCase(Locale.ROOT);
        row(graphics, y, "label.target", targetText, target == null ? DIM : WHITE);

        // A positive light-year value takes precedence; otherwise a missing distance shows none
        // and a present one is converted to km.
        double distance = status.contains("distance") ? status.getDouble("distance") : -1;
        double lightYears = status.getDouble("ly");
        y += 11;
        row(graphics, y, "label.distance", lightYears > 0
                ? String.format(Locale.ROOT, "%.2f", lightYears) + " " + I18n.get(KEY + "unit.ly")
                : distance < 0 ? I18n.get(KEY + "none")
                : CelestialBody.shortKm(CelestialBody.toKm(distance)) + " " + I18n.get(KEY + "unit.km"), WHITE);

        int eta = status.contains("eta") ? status.getInt("eta") : -1;
        y += 11;
        // eta is in seconds and formatted by clock().
        row(graphics, y, "label.eta", eta < 0 ? I18n.get(KEY + "none") : clock(eta), WHITE);

        String fuel = status.getString("fuel");
        y += 11;
        row(graphics, y, "label.fuel", fuel.isEmpty() ? I18n.get(KEY + "none") : I18n.get(KEY + "fuel." + fuel), WHITE);

        double range = status.getDouble("range");
        // The bar fills by range over distance, clamped to 0..1; with no distance it is full if
        // there is any range, and empty otherwise.
        float fraction = distance <= 0 ? (range > 0 ? 1F : 0F) : (float) Mth.clamp(range / distance, 0, 1);
        boolean reachable = distance > 0 && range >= distance;
        String rangeText = distance <= 0 ? I18n.get(KEY + "none")
                : range >= distance * 10 ? ">999%" : Math.round(range / distance * 100) + "%";
        // For WARP with a positive requirement, the text becomes stored over needed antimatter,
        // while the bar and colour still follow range.
        if (selected == NavMode.WARP && status.getLong("need") > 0) {
            rangeText = status.getLong("antimatter") + "/" + status.getLong("need") + " mB";
        }
        y += 11;
        row(graphics, y, "label.range", rangeText, reachable ? GOOD : ERROR);
        int barY = y + 9;
        graphics.renderOutline(PANEL_X, barY, PANEL_W, 4, FRAME);
        graphics.fill(PANEL_X + 1, barY + 1, PANEL_X + 1 + (int) ((PANEL_W - 2) * fraction), barY + 3, reachable ? GOOD : ERROR);

        int crew = status.getInt("crew");
        int seated = status.getInt("seated");
        ListTag standing = status.getList("standing", Tag.TAG_STRING);
        y = barY + 5;
        // Shows seated out of total crew, in the warning colour when anyone is standing.
        row(graphics, y, "label.crew", seated + "/" + crew, standing.isEmpty() ? WHITE : WARN);
        if (!standing.isEmpty() && inside(mouseX, mouseY, PANEL_X, y, PANEL_W, ROW)) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < standing.size(); i++) {
                names.add(standing.getString(i));
            }
            graphics.renderTooltip(font,
                    Component.translatable(KEY + "standing", String.join(", ", names)), mouseX - this.left, mouseY - this.top);
        }

        // An issue only blocks while idle; the border shows abort red first, then blocked, then
        // hover, then ready.
        boolean blocked = !busy && !status.getString("issue").isEmpty();
        boolean hover = inside(mouseX, mouseY, PANEL_X, BUTTON_Y, PANEL_W, BUTTON_H);
        int border = busy ? ERROR : (blocked ? FRAME : (hover ? WHITE : GOOD));
        graphics.fill(PANEL_X, BUTTON_Y, PANEL_X + PANEL_W, BUTTON_Y + BUTTON_H, hover ? PALETTE.select() : PALETTE.slot());
        graphics.renderOutline(PANEL_X, BUTTON_Y, PANEL_W, BUTTON_H, border);
        String label = I18n.get(KEY + (busy ? "button.abort" : "button.engage"));
        MonoText.draw(graphics, font, label, PANEL_X + (PANEL_W - font.width(label)) / 2, BUTTON_Y + 2,
                blocked ? FAINT : (busy ? ERROR : WHITE));
    }

    private static String clock(int seconds) {
        // For example, 3725 seconds gives "1:02:05", and 125 seconds gives "2:05".
        if (seconds >= 3600) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void row(GuiGraphics graphics, int y, String label, String value, int color) {
        MonoText.draw(graphics, font, I18n.get(KEY + label), PANEL_X, y, DIM);
        // The value is cut to fit the space left after the label plus a 4-pixel gap, then
        // right-aligned at the panel edge.
        value = font.plainSubstrByWidth(value, PANEL_W - font.width(I18n.get(KEY + label)) - 4);
        MonoText.draw(graphics, font, value, PANEL_X + PANEL_W - font.width(value), y, color);
    }

    private void renderLog(GuiGraphics graphics) {
        graphics.fill(LOG_X - 2, LOG_Y - 4, WIDTH - LOG_X + 2, LOG_Y - 3, FRAME);
        List<Terminal.Line> lines = this.log.view();
        // Only the newest LOG_ROWS lines are drawn, 10 pixels apart, below the separator line.
        int from = Math.max(0, lines.size() - LOG_ROWS);
        for (int i = from; i < lines.size(); i++) {
            Terminal.Line line = lines.get(i);
            MonoText.draw(graphics, font, line.text(), LOG_X, LOG_Y + (i - from) * 10, line.color());
        }
    }
}
