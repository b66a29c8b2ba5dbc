/*
 * Client-side Launch Controller panel for asteroid mining, with two modes chosen by showMap. In
 * map mode sitePanel describes the site the map shows and mapClick handles its buttons; in list
 * mode render draws the belt and hub list, or the QIO link picker, on the left and the selected
 * hub's details on the right. Hub data is read from ClientAsteroidHubs, and hub selection, mining
 * target and renames go to the server as LaunchActionPacket. Drawing records shownSite and oresY,
 * which popups reads afterwards for its hover areas, so popups depends on a draw call having run
 * first.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.asteroid.AsteroidHub;
import com.galtafen.mod.asteroid.AsteroidMining;
import com.galtafen.mod.asteroid.Belt;
import com.galtafen.mod.asteroid.ClientAsteroidHubs;
import com.galtafen.mod.asteroid.SiteOre;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.QioLinkPanel;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.network.AsteroidHubsPacket;
import com.galtafen.mod.network.FabricationFrequenciesPacket;
import com.galtafen.mod.network.LaunchActionPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.QioLinkPacket;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.research.ClientResearchData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Asteroid part of the Launch Controller display. The hub list takes the left
 * column; the selected hub, or the site shown on the map, owns the right panel.
 */
final class AsteroidLaunchPanel {
    private static final String KEY = "terminal.galtafen.launch.";
    private static final String AKEY = KEY + "asteroid.";
    /**
     * GOOD also keeps a disabled button's outline lit in button(), which is how the current target
     * stays highlighted.
     */
    private static final int GOOD = 0xFF7FE08A, WARN = 0xFFFFB347;
    /**
     * The list shows ROWS rows of ROW_H pixels from y=20, so 121 pixels. BAR_W is the storage bar
     * width, and HALF_W is the width of each of the two buttons on the bottom row.
     */
    private static final int ROW_H = 11, ROWS = 11, BAR_W = 30, HALF_W = 50;
    /**
     * Fixed y positions of the hub detail lines in the right panel; popups and click use the same
     * values as hover areas.
     */
    private static final int DRONES_Y = 41, STATUS_Y = 61, QIO_Y = 71, ORES_Y = 91;

    /**
     * A row is either a belt header, with a null hub and the belt's target as key, or a hub row
     * keyed by hub id; the key is compared with selected for highlighting.
     */
    private record Row(int key, Belt belt, @Nullable AsteroidHubsPacket.Info hub) { }

    private final LaunchControllerMenu menu;
    private final Frame.Palette palette;
    private final UniverseMap map;
    private final QioLinkPanel qio = new QioLinkPanel(10, 23, 188, 8);
    /**
     * scroll is the index of the first visible row; selected holds the id of the selected hub, and
     * only a value above zero counts as a selection.
     */
    private int scroll, selected;
    /**
     * picking replaces the list with the QIO picker; mapFocused makes sure the first sitePanel
     * call focuses the map on the current target only once.
     */
    private boolean picking, showMap = true, mapFocused;
    /**
     * shownSite and oresY are written while the map panel is drawn and read by popups to place the
     * ore popup.
     */
    @Nullable private Belt shownSite;
    private int oresY;
    /**
     * renaming holds the hub id taken when editing starts, so Enter renames that hub even if the
     * selection changed meanwhile.
     */
    @Nullable private EditBox rename;
    private int renaming;

    AsteroidLaunchPanel(LaunchControllerMenu menu, Frame.Palette palette, UniverseMap map) {
        this.menu = menu;
        this.palette = palette;
        this.map = map;
    }

    /** The map stays up unless the player asked for the hub list. */
    boolean mapShown() { return showMap && unlocked(); }

    /** Stop showing whatever site was inspected last. */
    void beginMap() { shownSite = null; }

    /** Switches to the map and focuses it on the given site. */
    private void showSite(Belt site) {
        // Opening a site closes the picker and any open rename box before the map refocuses.
        showMap = true;
        picking = false;
        rename = null;
        map.focusOn(site.body());
    }

    /** The site the map is focused on, if any. */
    @Nullable private Belt focusedSite() {
        // Returns null both when the map is not in focused view and when the focused body belongs
        // to no belt.
        return map.focusedView() ? Belt.byBody(map.focus()) : null;
    }

    /**
     * Right panel while the map owns the screen: the shown site's status,
     * delta-v, hydrogen and ores, and, when focused, the hub and target buttons.
     */
    void sitePanel(GuiGraphics g, Font font, int mx, int my, int y, Bodies.Body body, boolean focused) {
        // The first time through, focus the map on the current target's site.
        if (!mapFocused) {
            // The flag is set before the lookup, so this runs once whether or not a site is found.
            mapFocused = true;
            Belt target = Belt.byTarget(menu.asteroidTarget());
            // The target may be a belt target or a hub id; when it is not a belt, the hub with
            // that id gives its belt instead.
            AsteroidHubsPacket.Info hub = menu.asteroidTarget() > 0 ? ClientAsteroidHubs.get(menu.asteroidTarget()) : null;
            Belt site = target != null ? target : hub != null ? Belt.byIndex(hub.belt()) : null;
            if (site != null) {
                map.focusOn(site.body());
                // Nothing is drawn on this call; later calls draw whatever body they are given.
                return;
            }
        }
        // shownSite is cleared to null for bodies without a site, which turns off the ore popup.
        Belt site = Belt.byBody(body);
        shownSite = site;
        if (site == null) {
            MonoText.draw(g, font, I18n.get(KEY + "asteroid.no_site"), 210, y, 0xFF7C808C);
            return;
        }
        boolean observed = observed(site);
        boolean range = site.inRange(assist());
        // Not observed takes priority over range, so an unobserved site never shows its name.
        String status = !observed ? I18n.get(KEY + "not_observed")
                : range ? I18n.get(site.nameKey())
                : I18n.get(KEY + "out_of_range");
        MonoText.draw(g, font, MonoText.clip(status, 17), 210, y,
                !observed ? 0xFF7C808C : range ? GOOD : 0xFFFF6A5A);
        // An infinite delta-v is shown as "-" instead of a number.
        double dv = site.deltaV(assist());
        y += 10;
        info(g, font, y, KEY + "label.delta_v",
                Double.isInfinite(dv) ? "-" : String.format(Locale.ROOT, "%.1f km/s", dv), 0xFFBFD4FF);
        y += 10;
        info(g, font, y, KEY + "label.hydrogen", amount(site.hydrogen(assist())), 0xFFE6E8EE);
        // Kept so popups can place the ore hover area under the hydrogen line.
        oresY = y + 10;
        ores(g, font, oresY, site, 1, true);
        // The hub and target buttons appear only for a focused view; mapClick checks focus on its
        // own.
        if (!focused) {
            return;
        }
        int hubs = hubCount(site);
        // The hubs button is enabled only when the site has at least one hub.
        button(g, font, mx, my, 210, HALF_W, I18n.get(AKEY + "button.hubs", hubs), hubs > 0, 0xFFBFD4FF);
        targetButton(g, font, mx, my, 210 + HALF_W + 4, HALF_W, site.target(), selectable(site));
    }

    /** Ores in two columns: symbol on the left, rate per minute right-aligned. */
    private void ores(GuiGraphics g, Font font, int top, Belt site, int drones, boolean active) {
        // Ores fill two columns left to right, then downward: with three ores, index 0 sits at
        // x=210, index 1 at x=262, and index 2 back at x=210 ten pixels lower. Each value is
        // right-aligned six pixels before its column's end.
        int column = 52;
        List<SiteOre> ores = site.ores();
        for (int i = 0; i < ores.size(); i++) {
            SiteOre ore = ores.get(i);
            int x = 210 + i % 2 * column;
            int y = top + i / 2 * 10;
            String value = rate(ore.perMinute(drones, site));
            MonoText.draw(g, font, ore.symbol(), x, y, 0xFF7C808C);
            MonoText.draw(g, font, value, x + column - 6 - MonoText.width(value), y, active ? 0xFFE6E8EE : 0xFF7C808C);
        }
    }

    /** Popup listing each ore of the site with its rate for the given drone count. */
    private void orePopup(SlidePopup popup, Belt site, int drones, int top) {
        List<SlidePopup.Line> lines = new ArrayList<>();
        // A drone count of one is labelled per drone and any other count per hub; the map passes
        // 1.
        lines.add(new SlidePopup.Line(I18n.get(drones == 1
                ? AKEY + "popup.per_drone" : AKEY + "popup.per_hub"), 0xFF7C808C));
        for (SiteOre ore : site.ores()) {
            lines.add(new SlidePopup.Line(ore.symbol() + "  " + ore.item().getDescription().getString()
                            + "  " + I18n.get(AKEY + "rate", rate(ore.perMinute(drones, site))),
                    0xFFE6E8EE));
        }
        // The wear line appears only when wear is above 1.
        if (site.wear() > 1) {
            lines.add(new SlidePopup.Line(I18n.get(AKEY + "popup.wear", site.wear()), WARN));
        }
        popup.show(I18n.get(site.nameKey()), lines, 206, top, false, 0xFFBFD4FF);
    }

    /** Handles the hub and target buttons under the focused site. */
    boolean mapClick(double mx, double my) {
        Belt site = focusedSite();
        if (site == null) {
            return false;
        }
        // The list opens on the chosen site's first hub rather than page one.
        if (inside(mx, my, 210, 133, HALF_W, 12) && hubCount(site) > 0) {
            Frame.tabSound();
            showMap = false;
            // The first hub in ClientAsteroidHubs.all() order on this site gets selected, which
            // also tells the server.
            for (AsteroidHubsPacket.Info hub : ClientAsteroidHubs.all()) {
                if (hub.belt() == site.ordinal()) {
                    select(hub.id());
                    break;
                }
            }
            return true;
        }
        // No packet is sent when this site is already the target, matching the disabled look of
        // targetButton.
        if (inside(mx, my, 210 + HALF_W + 4, 133, HALF_W, 12) && selectable(site) && menu.asteroidTarget() != site.target()) {
            Frame.tabSound();
            ModNetwork.sendToServer(new LaunchActionPacket(LaunchActionPacket.ASTEROID_TARGET, site.target()));
            return true;
        }
        return false;
    }

    /**
     * Frequency lists are handed straight to the QIO picker.
     */
    void setFrequencies(List<FabricationFrequenciesPacket.Info> list) { qio.setFrequencies(list); }

    private static boolean unlocked() {
        return ClientResearchData.isCompleted(AsteroidMining.RESEARCH);
    }

    private static boolean assist() {
        return LaunchControllerMenu.assist();
    }

    /** Whether the belt's body has reached the observed state on the map. */
    static boolean observed(Belt belt) {
        // Only map state 2 counts as observed.
        return UniverseMap.state(belt.body()) == 2;
    }

    static boolean selectable(Belt belt) {
        // A belt can be targeted only with the research done, its body observed and the site in
        // range for the current assist setting.
        return unlocked() && observed(belt) && belt.inRange(assist());
    }

    static String hubName(AsteroidHubsPacket.Info hub) {
        // An empty name falls back to the localized default built from the hub id.
        return hub.name().isEmpty()
                ? I18n.get("asteroid.galtafen.hub_name", hub.id()) : hub.name();
    }

    /**
     * A target number is first read as a belt target; otherwise a positive value is looked up as a
     * hub id, and anything else reads as no target.
     */
    static String targetName(int target) {
        Belt belt = Belt.byTarget(target);
        if (belt != null) {
            return I18n.get(belt.nameKey());
        }
        AsteroidHubsPacket.Info hub = target > 0 ? ClientAsteroidHubs.get(target) : null;
        return hub != null ? hubName(hub) : I18n.get(KEY + "target.none");
    }

    /**
     * Any status other than mining or storage full is drawn in red.
     */
    private static int statusColor(AsteroidHubsPacket.Info hub) {
        return switch (hub.status()) {
            case AsteroidHub.MINING -> GOOD;
            case AsteroidHub.STORAGE_FULL -> WARN;
            default -> 0xFFFF6A5A;
        };
    }

    private static String amount(long value) {
        // Long.MAX_VALUE shows as "-". Other values are divided by 1000, truncating, and grouped
        // with commas: 1234567 becomes "1,234 B".
        return value == Long.MAX_VALUE ? "-" : String.format(Locale.ROOT, "%,d B", value / 1000);
    }

    /** Whole numbers from ten up, one decimal below. */
    private static String rate(double value) {
        // 12.6 gives "13" and 4.25 gives "4.3"; 9.96 is below ten and still prints "10.0".
        return value >= 10 ? Long.toString(java.lang.Math.round(value))
                : String.format(Locale.ROOT, "%.1f", value);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The rectangle is half-open, so x+w and y+h themselves are outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Belts come in enum order and belts without hubs are skipped; each remaining belt adds a
     * header and then its hubs, so a belt with two hubs gives three rows. The list is rebuilt on
     * every call.
     */
    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        for (Belt belt : Belt.values()) {
            if (hubCount(belt) == 0) {
                continue;
            }
            rows.add(new Row(belt.target(), belt, null));
            for (AsteroidHubsPacket.Info hub : ClientAsteroidHubs.all()) {
                if (hub.belt() == belt.ordinal()) {
                    rows.add(new Row(hub.id(), belt, hub));
                }
            }
        }
        return rows;
    }

    private int hubCount(Belt belt) {
        int count = 0;
        for (AsteroidHubsPacket.Info hub : ClientAsteroidHubs.all()) {
            if (hub.belt() == belt.ordinal()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Selecting resets the picker and rename box; only positive keys are sent to the server.
     */
    private void select(int key) {
        selected = key;
        picking = false;
        rename = null;
        if (key > 0) {
            ModNetwork.sendToServer(new LaunchActionPacket(LaunchActionPacket.SELECT_HUB, key));
        }
    }

    @Nullable private AsteroidHubsPacket.Info selectedHub() {
        return selected > 0 ? ClientAsteroidHubs.get(selected) : null;
    }

    void render(GuiGraphics g, Font font, int mx, int my) {
        // Background and outline of the left column, 196 by 126 pixels from (6,19).
        g.fill(6, 19, 202, 145, palette.background());
        g.renderOutline(6, 19, 196, 126, 0xFF3C3F4A);
        if (!unlocked()) {
            String text = I18n.get(AKEY + "locked");
            MonoText.draw(g, font, text, 6 + (196 - MonoText.width(text)) / 2, 77, 0xFFFF6A5A);
            return;
        }
        // No hubs yet means nothing to list: the map is the page.
        if (selectedHub() == null) {
            List<AsteroidHubsPacket.Info> hubs = ClientAsteroidHubs.all();
            if (hubs.isEmpty()) {
                showMap = true;
                return;
            }
            select(hubs.get(0).id());
        }
        AsteroidHubsPacket.Info hub = selectedHub();
        // The picker is only drawn while a hub is selected; otherwise the list is shown even if
        // picking is set.
        if (picking && hub != null) {
            qio.draw(g, font, hub.qioName().isEmpty() ? null : hub.qioName(), hub.qioMode(),
                    hub.qio() == AsteroidHub.DELIVERING || hub.qio() == AsteroidHub.QIO_FULL, mx, my, palette);
        } else {
            list(g, font, mx, my);
        }
        if (hub != null) {
            hubPanel(g, font, mx, my, hub);
        }
    }

    private void list(GuiGraphics g, Font font, int mx, int my) {
        List<Row> rows = rows();
        // Scroll is clamped here because scroll() bounds it only from below; with 15 rows the
        // largest value is 4, so the last page stays full.
        scroll = Mth.clamp(scroll, 0, java.lang.Math.max(0, rows.size() - ROWS));
        for (int i = 0; i < ROWS && scroll + i < rows.size(); i++) {
            Row row = rows.get(scroll + i);
            int y = 20 + i * ROW_H;
            // A row is highlighted when it is the selected one or under the mouse.
            if (row.key() == selected || inside(mx, my, 7, y, 194, ROW_H)) {
                g.fill(7, y, 201, y + ROW_H, palette.select());
            }
            AsteroidHubsPacket.Info hub = row.hub();
            if (hub == null) {
                String right = I18n.get(AKEY + "hubs", hubCount(row.belt()));
                MonoText.draw(g, font, I18n.get(row.belt().nameKey()).toUpperCase(Locale.ROOT), 10, y + 1,
                        selectable(row.belt()) ? 0xFFBFD4FF : 0xFF7C808C);
                MonoText.draw(g, font, right, 198 - MonoText.width(right), y + 1, 0xFF7C808C);
            } else {
                String drones = hub.drones() + "/" + AsteroidHub.MAX_DRONES;
                int barX = 168;
                // The drone count is right-aligned four pixels before the storage bar at x=168.
                int dronesX = barX - 4 - MonoText.width(drones);
                // The name is clipped to the characters that fit between x=18 and the drone count,
                // at the 6 pixels per character used by the clip widths in this class.
                MonoText.draw(g, font, MonoText.clip(hubName(hub), (dronesX - 6 - 16) / 6), 18, y + 1, 0xFFE6E8EE);
                MonoText.draw(g, font, drones, dronesX, y + 1, statusColor(hub));
                bar(g, barX, y + 3, hub.stored());
            }
        }
        if (ClientAsteroidHubs.all().isEmpty() && rows.size() < ROWS) {
            MonoText.draw(g, font, I18n.get(AKEY + "empty"), 18, 21 + rows.size() * ROW_H, 0xFF7C808C);
        }
    }

    /** Storage bar; drawn in the warning colour once the hub's storage is full. */
    private static void bar(GuiGraphics g, int x, int y, long stored) {
        g.renderOutline(x, y, BAR_W, 5, 0xFF3C3F4A);
        // The fill is capped at capacity and spans the 28 inner pixels: half capacity fills 14.
        int fill = (int) ((BAR_W - 2) * Math.min(stored, AsteroidHub.CAPACITY) / AsteroidHub.CAPACITY);
        g.fill(x + 1, y + 1, x + 1 + fill, y + 4, stored >= AsteroidHub.CAPACITY ? WARN : 0xFFBFD4FF);
    }

    /** `label:` muted, value right-aligned to x=314. */
    private void info(GuiGraphics g, Font font, int y, String label, String value, int color) {
        MonoText.draw(g, font, I18n.get(label), 210, y, 0xFF7C808C);
        MonoText.draw(g, font, value, 314 - MonoText.width(value), y, color);
    }

    private void hubPanel(GuiGraphics g, Font font, int mx, int my, AsteroidHubsPacket.Info hub) {
        // The selected hub's belt index is assumed to name a belt.
        Belt belt = Belt.byIndex(hub.belt());
        // Click the name to rename.
        if (rename != null) {
            // While renaming, the edit box takes the place of the name line.
            g.fill(209, 18, 315, 29, palette.slot());
            rename.render(g, mx, my, 0);
        } else {
            boolean hover = inside(mx, my, 210, 19, 104, 10);
            MonoText.draw(g, font, MonoText.clip(hubName(hub), 17), 210, 19, hover ? WARN : 0xFFE6E8EE);
        }
        // The site link reacts to hover only when no rename box is open, since the box covers the
        // area above it.
        boolean siteHover = rename == null && inside(mx, my, 210, 29, 104, 10);
        MonoText.draw(g, font, I18n.get(belt.nameKey()) + " >", 210, 29, siteHover ? WARN : 0xFF7C808C);
        int color = statusColor(hub);
        boolean mining = hub.status() == AsteroidHub.MINING;
        info(g, font, DRONES_Y, KEY + "asteroid.label.drones", hub.drones() + "/" + AsteroidHub.MAX_DRONES, color);
        info(g, font, DRONES_Y + 10, KEY + "asteroid.label.storage",
                QioLinkPanel.compact(hub.stored()) + "/" + QioLinkPanel.compact(AsteroidHub.CAPACITY),
                hub.stored() >= AsteroidHub.CAPACITY ? WARN : 0xFFE6E8EE);
        info(g, font, STATUS_Y, KEY + "asteroid.label.status", I18n.get(KEY + "asteroid.status."
                + switch (hub.status()) {
                    case AsteroidHub.MINING -> "mining";
                    case AsteroidHub.STORAGE_FULL -> "storage_full";
                    default -> "no_drones";
                }), color);
        info(g, font, QIO_Y, KEY + "asteroid.label.qio", qioText(hub), qioColor(hub));
        // Yield is the drone count times the belt's rate.
        info(g, font, ORES_Y - 10, KEY + "asteroid.label.yield", Integer.toString(hub.drones() * belt.rate()),
                mining ? GOOD : 0xFF7C808C);
        // Ore values are drawn bright only while the hub is mining.
        ores(g, font, ORES_Y, belt, hub.drones(), mining);
        // The left button toggles the QIO picker and is always enabled; its label switches to back
        // while picking.
        button(g, font, mx, my, 210, HALF_W,
                I18n.get(AKEY + "button." + (picking ? "back" : "qio")), true,
                picking ? GOOD : 0xFFBFD4FF);
        // The hub's target button is allowed unless the hub is already the target.
        targetButton(g, font, mx, my, 210 + HALF_W + 4, HALF_W, hub.id(), true);
    }

    private static String qioText(AsteroidHubsPacket.Info hub) {
        return switch (hub.qio()) {
            case AsteroidHub.DELIVERING -> MonoText.clip(hub.qioName(), 10);
            case AsteroidHub.OFFLINE -> I18n.get(AKEY + "qio.offline");
            case AsteroidHub.QIO_FULL -> I18n.get(AKEY + "qio.full");
            default -> I18n.get(AKEY + "qio.not_linked");
        };
    }

    private static int qioColor(AsteroidHubsPacket.Info hub) {
        return switch (hub.qio()) {
            case AsteroidHub.DELIVERING -> GOOD;
            // Only delivering is green and not linked is amber; offline, QIO full and unknown
            // states are red.
            case AsteroidHub.NOT_LINKED -> WARN;
            default -> 0xFFFF6A5A;
        };
    }

    private void targetButton(GuiGraphics g, Font font, int mx, int my, int x, int w, int key, boolean allowed) {
        // The current target shows a disabled button that keeps its GOOD outline.
        boolean current = menu.asteroidTarget() == key;
        String label = I18n.get(KEY + (current ? "target.current" : "target.set"));
        button(g, font, mx, my, x, w, label, allowed && !current, current ? GOOD : WARN);
    }

    private void button(GuiGraphics g, Font font, int mx, int my, int x, int w,
                        String label, boolean enabled, int accent) {
        boolean hover = enabled && inside(mx, my, x, 133, w, 12);
        // Disabled buttons turn grey unless their accent is GOOD.
        int color = enabled || accent == GOOD ? accent : 0xFF34363F;
        g.fill(x, 133, x + w, 145, hover ? 0xFF2A2214 : 0xFF14110A);
        g.renderOutline(x, 133, w, 12, color);
        // The label is clipped to (w - 4) / 6 characters, so seven for a HALF_W button.
        String text = MonoText.clip(label, (w - 4) / 6);
        MonoText.draw(g, font, text, x + (w - MonoText.width(text)) / 2, 135, color);
    }

    void popups(SlidePopup popup, int mx, int my) {
        if (!unlocked()) {
            return;
        }
        if (showMap) {
            // Ore rates of the site shown on the right.
            Belt site = shownSite;
            // The hover area covers one 10-pixel line per pair of ores: three ores give 20 pixels.
            if (site != null && inside(mx, my, 210, oresY, 104, ((site.ores().size() + 1) / 2) * 10)) {
                orePopup(popup, site, 1, oresY);
            }
            return;
        }
        AsteroidHubsPacket.Info hub = selectedHub();
        if (hub == null) {
            return;
        }
        Belt belt = Belt.byIndex(hub.belt());
        // No popups are shown while the QIO picker is open.
        if (picking) {
            return;
        }
        // Ore rates of the selected hub.
        if (inside(mx, my, 210, ORES_Y, 104, ((belt.ores().size() + 1) / 2) * 10)) {
            orePopup(popup, belt, hub.drones(), ORES_Y);
        } else if (rename == null && inside(mx, my, 210, 19, 104, 10)) {
            popup.show(hubName(hub), List.of(
                    new SlidePopup.Line(I18n.get(AKEY + "rename"), 0xFF7C808C)),
                    206, 19, false, 0xFFBFD4FF);
        } else if (inside(mx, my, 210, STATUS_Y, 104, 10)) {
            popup.show(I18n.get(AKEY + "label.status"), List.of(
                    new SlidePopup.Line(I18n.get(AKEY + "popup." + switch (hub.status()) {
                        case AsteroidHub.MINING -> "mining";
                        case AsteroidHub.STORAGE_FULL -> "storage_full";
                        default -> "no_drones";
                    }), statusColor(hub))), 206, STATUS_Y, false, statusColor(hub));
        } else if (inside(mx, my, 210, QIO_Y, 104, 10)) {
            popup.show(I18n.get(AKEY + "label.qio"), List.of(
                    new SlidePopup.Line(I18n.get(AKEY + "popup." + switch (hub.qio()) {
                        case AsteroidHub.DELIVERING -> "delivering";
                        case AsteroidHub.OFFLINE -> "offline";
                        case AsteroidHub.QIO_FULL -> "qio_full";
                        default -> "not_linked";
                    }), qioColor(hub))), 206, QIO_Y, false, qioColor(hub));
        }
    }

    boolean click(Font font, double mx, double my) {
        if (!unlocked()) {
            return false;
        }
        AsteroidHubsPacket.Info hub = selectedHub();
        if (rename != null) {
            // A click inside the box stays with it; a click elsewhere closes the box without
            // sending and is then handled as usual.
            if (rename.mouseClicked(mx, my, 0)) {
                return true;
            }
            rename = null;
        }
        // When the picker does not take the click, handling falls through to the right-panel
        // checks below.
        if (picking && hub != null) {
            if (qio.click(mx, my)) {
                Frame.tabSound();
                return true;
            }
        } else if (inside(mx, my, 7, 20, 194, 11 * ROWS)) {
            List<Row> rows = rows();
            // Rows start at y=20: with my=42, (42 - 20) / 11 = 2, giving row scroll+2. Clicks on
            // empty rows are still consumed.
            int index = scroll + (int) ((my - 19 - 1) / ROW_H);
            if (index < 0 || index >= rows.size()) {
                return true;
            }
            Frame.tabSound();
            Row row = rows.get(index);
            // A header opens its site on the map, and a hub row selects that hub.
            if (row.hub() == null) {
                showSite(row.belt());
            } else {
                select(row.key());
            }
            return true;
        }
        if (hub == null) {
            return false;
        }
        if (inside(mx, my, 210, 19, 104, 10)) {
            startRename(font, hub);
            return true;
        }
        // The site name opens the hub's site on the map.
        if (!picking && inside(mx, my, 210, 29, 104, 10)) {
            Frame.tabSound();
            showSite(Belt.byIndex(hub.belt()));
            return true;
        }
        // The QIO button toggles the picker and asks the server for fresh QIO data only when
        // opening it.
        if (inside(mx, my, 210, 133, HALF_W, 12)) {
            Frame.tabSound();
            picking = !picking;
            if (picking) {
                ModNetwork.sendToServer(QioLinkPacket.simple(QioLinkPacket.REFRESH));
            }
            return true;
        }
        // A click on the current target's button does nothing and falls through to return false.
        if (inside(mx, my, 210 + HALF_W + 4, 133, HALF_W, 12) && menu.asteroidTarget() != hub.id()) {
            Frame.tabSound();
            ModNetwork.sendToServer(new LaunchActionPacket(LaunchActionPacket.ASTEROID_TARGET, hub.id()));
            return true;
        }
        return false;
    }

    /**
     * The box opens over the name, filled with the shown name (including the default one), capped
     * at MAX_NAME and focused at once.
     */
    private void startRename(Font font, AsteroidHubsPacket.Info hub) {
        rename = new EditBox(font, 210, 20, 104, 10, Component.empty());
        rename.setMaxLength(AsteroidHub.MAX_NAME);
        rename.setBordered(false);
        rename.setTextColor(0xFFE6E8EE);
        rename.setValue(hubName(hub));
        rename.setFocused(true);
        renaming = hub.id();
    }

    boolean keyPressed(int key, int scan, int modifiers) {
        if (rename == null) {
            return false;
        }
        // Enter sends the text for the hub recorded in renaming and closes the box; Escape closes
        // it without sending; every other key goes to the box. Each key returns true while the box
        // is open.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            ModNetwork.sendToServer(new LaunchActionPacket(LaunchActionPacket.RENAME,
                    renaming, rename.getValue()));
            rename = null;
        } else if (key == GLFW.GLFW_KEY_ESCAPE) {
            rename = null;
        } else {
            rename.keyPressed(key, scan, modifiers);
        }
        return true;
    }

    boolean charTyped(char c, int modifiers) {
        // Typed characters go to the box only while it is open.
        return rename != null && rename.charTyped(c, modifiers);
    }

    boolean scroll(double mx, double my, double delta) {
        // While picking, the wheel scrolls the picker wherever the mouse is.
        if (picking) {
            return qio.scroll(mx, my, delta);
        }
        if (!inside(mx, my, 6, 19, 196, 126)) {
            return false;
        }
        // Each wheel event moves one row against the sign of delta, so a positive delta scrolls
        // up; the upper bound is applied later by list().
        scroll = java.lang.Math.max(0, scroll - (int) java.lang.Math.signum(delta));
        return true;
    }
}
