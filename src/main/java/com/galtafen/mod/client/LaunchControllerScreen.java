/*
 * Client screen for a launch controller that works in one of three modes read from the menu:
 * satellite launch toward an observed body, asteroid missions, and megastructure launch from a
 * silo. Input handlers first route keys, clicks and scrolls to the asteroid panel, the
 * megastructure panel or the universe map, depending on the mode. Unhandled left clicks then reach
 * the shared set-target, mode and launch buttons, which send LaunchActionPacket to the server.
 * render clears the hover popup and refills it with the reason a launch is blocked. super.render
 * then calls renderBg and renderLabels, which draw the active view, the info strip, the status
 * bar, a CRT overlay and finally the popup. ticks from containerTick and the partialTick stored in
 * render drive the map and overlay animation.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.asteroid.AsteroidHub;
import com.galtafen.mod.asteroid.AsteroidMining;
import com.galtafen.mod.asteroid.Belt;
import com.galtafen.mod.asteroid.ClientAsteroidHubs;
import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.megastructure.ClientMegastructures;
import com.galtafen.mod.megastructure.Megastructure;
import com.galtafen.mod.megastructure.Megastructures;
import com.galtafen.mod.megastructure.SiloStorage;
import com.galtafen.mod.menu.LaunchControllerMenu;
import com.galtafen.mod.network.AsteroidHubsPacket;
import com.galtafen.mod.network.FabricationFrequenciesPacket;
import com.galtafen.mod.network.LaunchActionPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.rocket.LaunchTargets;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Implements QioFrequencyScreen so that frequency lists arriving from the network are passed on to
 * the asteroid panel through onFrequencies.
 */
public class LaunchControllerScreen
        extends AbstractContainerScreen<LaunchControllerMenu>
        implements QioFrequencyScreen {

    /**
     * Prefix of every screen text key; each lookup concatenates it with a suffix such as
     * "rocket.ready".
     */
    private static final String LKEY = "terminal.galtafen.launch.";
    /**
     * Shared by the image height, the window frame, the status bar and the CRT overlay, so all
     * four stay the same size.
     */
    private static final int HEIGHT = 232;
    private static final int GOOD = 0xFF7FE08A;
    private static final int WARN = 0xFFFFB347;

    /**
     * Passed to the frame, both panels and the CRT overlay, whose band colour comes from band().
     */
    private static final Frame.Palette PALETTE = new Frame.Palette(
            0xFF0A0A0D, 0xFF3C3F4A, 0xFF040406, 0xFF0D0E12,
            0xFF16171D, 0xFF24262E, 0xFFE6E8EE, 0xFF7C808C, 0x08FFFFFF);

    /**
     * Top of the info strip: the separator is drawn 4 px above it, the tanks at INFO_Y and INFO_Y
     * + 12, and the rocket row at INFO_Y + 30.
     */
    private static final int INFO_Y = 153;
    /**
     * The tank gauge fill sits 1 px inside its outline, so the usable width is BAR_W - 2 = 110 px.
     */
    private static final int BAR_X = 24;
    private static final int BAR_W = 112;
    private static final int BAR_H = 6;
    /**
     * Launch button rectangle in window-local coordinates; 210 + 104 = 314 is the right edge that
     * the fills and right-aligned values use.
     */
    private static final int LAUNCH_X = 210;
    private static final int LAUNCH_Y = 187;
    private static final int LAUNCH_W = 104;
    private static final int LAUNCH_H = 16;
    /**
     * Mode button: same x and width as the launch button, starting 3 px below it (187 + 16 + 3 =
     * 206).
     */
    private static final int MODE_Y = 206;
    private static final int MODE_H = 11;

    /**
     * Anonymous subclass of the map, created in the constructor, whose side panel and status row
     * depend on the current mode.
     */
    private final UniverseMap map;
    private final AsteroidLaunchPanel asteroid;
    private final MegastructurePanel mega;
    private final SlidePopup popup = new SlidePopup(SlidePopup.RITA);
    /**
     * Incremented once per container tick. partialTick is saved in render because renderLabels
     * does not receive it but map.render needs it.
     */
    private int ticks;
    private float partialTick;

    public LaunchControllerScreen(LaunchControllerMenu menu, Inventory inventory,
                                  Component title) {
        super(menu, inventory, title);
        imageWidth = 320;
        imageHeight = HEIGHT;
        // The map is given the controller's block position packed as a long. Its overridden panel
        // reads the asteroid field each time it is called, so that field must be assigned before
        // the map first draws.
        map = new UniverseMap(menu.getBlockEntity().getBlockPos().asLong()) {
            @Override
            protected void statusRow(GuiGraphics graphics, int y) {
                // Status row: rocket state, green when a rocket is present and red otherwise.
                info(graphics, y, "label.rocket",
                        I18n.get(LKEY + rocketState()),
                        menu.hasRocket() ? GOOD : 0xFFFF6A5A);
            }

            @Override
            protected void panel(GuiGraphics graphics, int mx, int my, int y,
                                 Bodies.Body focus, boolean own) {
                // The asteroid site panel takes coordinates relative to the window, while
                // targetPanel gets the mouse coordinates exactly as the map passed them.
                if (menu.isAsteroidMode()) {
                    asteroid.sitePanel(graphics, font, mx - leftPos, my - topPos,
                            y, focus, own);
                } else {
                    targetPanel(graphics, mx, my, y, focus, own);
                }
            }
        };
        // Built after the map because the asteroid panel is handed the map instance.
        this.asteroid = new AsteroidLaunchPanel(menu, PALETTE, map);
        this.mega = new MegastructurePanel(menu, PALETTE);
    }

    @Override
    public void onFrequencies(List<FabricationFrequenciesPacket.Info> list) {
        asteroid.setFrequencies(list);
    }

    /**
     * Checks run in priority order: a missing rocket hides every other state, and flight wins over
     * countdown. The result is a key suffix under LKEY.
     */
    private String rocketState() {
        if (!menu.hasRocket()) return "rocket.none";
        if (menu.isInFlight()) return "rocket.flight";
        if (menu.isCountingDown()) return "rocket.countdown";
        return "rocket.ready";
    }

    /**
     * A body counts as observed only when UniverseMap.state returns 2; every other state is
     * treated as unobserved.
     */
    private static boolean observed(Bodies.Body body) {
        return UniverseMap.state(body) == 2;
    }

    /**
     * Range is judged against the full hydrogen capacity, not the tank's current contents. A body
     * can therefore be in range while fuel is short; hasFuel checks that separately.
     */
    private static boolean inRange(Bodies.Body body) {
        return LaunchTargets.inRange(body, LaunchControllerBlockEntity.HYDROGEN_CAPACITY,
                LaunchControllerMenu.assist());
    }

    /** Den kan sättas som mål — observerad, räckvidd och inte redan vald. */
    private boolean selectable(Bodies.Body body) {
        // Used both to draw the set-target button and to accept its click, so what is shown and
        // what is accepted stay consistent.
        return observed(body) && inRange(body) && body != menu.target();
    }

    /**
     * Long.MAX_VALUE is shown as "-". Otherwise millibuckets are truncated to whole buckets and
     * grouped in the root locale, so 1,234,567 mB prints as "1,234 B".
     */
    private static String amount(long millibuckets) {
        if (millibuckets == Long.MAX_VALUE) return "-";
        return String.format(Locale.ROOT, "%,d B", millibuckets / 1000L);
    }

    /**
     * Label at the left of the column at x = 210. The value is right-aligned so that it ends at x
     * = 314.
     */
    private void info(GuiGraphics graphics, int y, String key, String value, int color) {
        MonoText.draw(graphics, font, I18n.get(LKEY + key), 210, y, 0xFF7C808C);
        MonoText.draw(graphics, font, value, 314 - font.width(value), y, color);
    }

    /** Höger panel: vald målkropp — status och behov. */
    private void targetPanel(GuiGraphics graphics, int mx, int my, int y,
                             Bodies.Body target, boolean own) {
        boolean found = observed(target);
        boolean reach = inRange(target);
        MonoText.draw(graphics, font, I18n.get(target.nameKey()), 210, y, 0xFFE6E8EE);
        // Being unobserved takes precedence over range, so "out_of_range" appears only for bodies
        // that have been observed. The colour is grey, green or red to match.
        String state = !found ? "not_observed" : reach ? "observed" : "out_of_range";
        MonoText.draw(graphics, font, I18n.get(LKEY + state), 210, y + 10,
                found ? (reach ? GOOD : 0xFFFF6A5A) : 0xFF7C808C);
        y += 22;
        // An infinite delta-v is shown as "-" instead of a number.
        double dv = LaunchTargets.deltaV(target, LaunchControllerMenu.assist());
        info(graphics, y, "label.delta_v", Double.isInfinite(dv) ? "-"
                : String.format(Locale.ROOT, "%.1f km/s", dv), 0xFFBFD4FF);
        y += 10;
        info(graphics, y, "label.hydrogen", amount(
                LaunchTargets.hydrogen(target, LaunchControllerMenu.assist())), 0xFFE6E8EE);
        y += 10;
        info(graphics, y, "label.oxygen", amount(
                LaunchTargets.oxygen(target, LaunchControllerMenu.assist())), 0xFFE6E8EE);

        // The set-target button is drawn only when the map passes own as true.
        if (!own) return;
        boolean current = target == menu.target();
        boolean ok = selectable(target);
        // Fixed y of the set-target button. mouseClicked tests the same rectangle (LAUNCH_X, 133,
        // LAUNCH_W, 12), so the two must change together.
        int by = 133;
        // Hover needs the body to be selectable, so the current target and unreachable bodies are
        // never highlighted.
        boolean hover = ok && map.inside(mx, my, LAUNCH_X, by, LAUNCH_W, 12);
        // Green for the current target, amber when the body can be chosen, dim grey otherwise.
        int color = current ? GOOD : ok ? WARN : 0xFF34363F;
        graphics.fill(LAUNCH_X, by, 314, by + 12, hover ? 0xFF2A2214 : 0xFF14110A);
        graphics.renderOutline(LAUNCH_X, by, LAUNCH_W, 12, color);
        String action = I18n.get(LKEY + (current ? "target.current" : "target.set"));
        MonoText.draw(graphics, font, action,
                LAUNCH_X + (LAUNCH_W - font.width(action)) / 2, by + 2, color);
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // In asteroid mode the panel sees keys first. Backspace zooms the map only while the map
        // is visible, meaning satellite mode or asteroid mode with the map shown, and never in
        // megastructure mode.
        if (menu.isAsteroidMode() && asteroid.keyPressed(key, scanCode, modifiers)) return true;
        // Backsteg zoomar ut kartan
        if (key == GLFW.GLFW_KEY_BACKSPACE
                && (!menu.isAsteroidMode() || asteroid.mapShown())
                && !menu.isMegaMode()) {
            map.zoomOut();
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char typed, int modifiers) {
        // Typed characters go to the asteroid panel only in asteroid mode. Anything it does not
        // consume falls through to the default handling.
        return (menu.isAsteroidMode() && asteroid.charTyped(typed, modifiers))
                || super.charTyped(typed, modifiers);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Mode dispatch. Panels get window-relative coordinates and the map gets raw ones. In the
        // asteroid map view a left click is offered to asteroid.mapClick before any button reaches
        // the map. Clicks not consumed here fall through to the shared buttons below.
        if (menu.isAsteroidMode()) {
            if (asteroid.mapShown()) {
                if ((button == 0 && asteroid.mapClick(mx - leftPos, my - topPos))
                        || map.mouseClicked(mx, my, button)) return true;
            } else {
                if (button == 0 && asteroid.click(font, mx - leftPos, my - topPos)) return true;
            }
        } else if (menu.isMegaMode()) {
            if (button == 0 && mega.click(mx - leftPos, my - topPos)) return true;
        } else if (map.mouseClicked(mx, my, button)) {
            return true;
        }
        // Klick på målet i målkroppspanelen sätter det som aktivt mål.
        if (button == 0 && !menu.isAsteroidMode() && !menu.isMegaMode()
                && map.focusedView()
                && map.inside(mx, my, LAUNCH_X, 133, LAUNCH_W, 12)
                && selectable(map.focus())) {
            Frame.tabSound();
            ModNetwork.sendToServer(
                    new LaunchActionPacket(LaunchActionPacket.SELECT, Bodies.ALL.indexOf(map.focus())));
            return true;
        }
        // Lägesknappen växlar uppskjutningsläge.
        if (button == 0 && inside(mx, my, LAUNCH_X, MODE_Y, LAUNCH_W, MODE_H)
                && !menu.isCountingDown() && !menu.isInFlight()) {
            Frame.tabSound();
            ModNetwork.sendToServer(new LaunchActionPacket(LaunchActionPacket.MODE, 0));
            return true;
        }
        // launchEnabled is always true during a countdown, and the packet then becomes ABORT
        // instead of LAUNCH.
        if (button == 0 && inside(mx, my, LAUNCH_X, LAUNCH_Y, LAUNCH_W, LAUNCH_H)
                && launchEnabled()) {
            Frame.tabSound();
            ModNetwork.sendToServer(new LaunchActionPacket(
                    menu.isCountingDown() ? LaunchActionPacket.ABORT : LaunchActionPacket.LAUNCH, 0));
            return true;
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // The asteroid list view and megastructure mode scroll their panels. Every other case,
        // including asteroid mode with the map shown, scrolls the map.
        if (menu.isAsteroidMode() && !asteroid.mapShown()) {
            return asteroid.scroll(mx - leftPos, my - topPos, scrollY)
                    || super.mouseScrolled(mx, my, scrollX, scrollY);
        }
        if (menu.isMegaMode()) {
            return mega.scroll(mx - leftPos, my - topPos, scrollY)
                    || super.mouseScrolled(mx, my, scrollX, scrollY);
        }
        return map.mouseScrolled(mx, my, scrollY)
                || super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    /**
     * Converts screen coordinates to window-local ones and tests a half-open rectangle. For the
     * launch button, local x 210 through 313 is inside and 314 is not.
     */
    private boolean inside(double mx, double my, int x, int y, int w, int h) {
        double lx = mx - leftPos;
        double ly = my - topPos;
        return lx >= x && lx < x + w && ly >= y && ly < y + h;
    }

    /** Varför ett asteroid-uppdrag inte kan skickas nu; {@code null} = redo. */
    @Nullable
    private String asteroidBlocker() {
        // Checks run in order and the first failure returns an untranslated message key; render
        // translates it. A payload of -1 is the hub and a positive payload is a drone count.
        if (!ClientResearchData.isCompleted(AsteroidMining.RESEARCH)) return "message.galtafen.asteroid.locked";
        int payload = menu.asteroidPayload();
        int target = menu.asteroidTarget();
        if (payload == 0) return "message.galtafen.asteroid.no_payload";
        // A hub payload needs a negative target and a drone payload a positive one. Payload 3 with
        // target 0 gives drone_target; payload -1 with target 5 gives hub_target.
        if (payload == -1 ? target >= 0 : target <= 0) {
            return payload == -1 ? "message.galtafen.asteroid.hub_target"
                    : "message.galtafen.asteroid.drone_target";
        }
        // Hubs are looked up only for positive targets. If the client has no entry for the hub,
        // the room check is skipped. With 6 drones docked and payload 3, launching fails when 9
        // exceeds AsteroidHub.MAX_DRONES.
        AsteroidHubsPacket.Info hub = target > 0 ? ClientAsteroidHubs.get(target) : null;
        if (hub != null && hub.drones() + payload > AsteroidHub.MAX_DRONES) {
            return "message.galtafen.asteroid.no_room";
        }
        // The fuel check runs against the mission's belt, so a missing belt blocks the mission
        // before fuel is considered.
        Belt belt = menu.asteroidBelt();
        if (belt == null) return "message.galtafen.asteroid.no_hub";
        return menu.hasFuel(belt) ? null : "message.galtafen.launch.no_fuel";
    }

    /** Varför megastrukturen inte kan startas nu; {@code null} = redo. */
    @Nullable
    private String megaBlocker() {
        // Unlike asteroidBlocker this returns already-translated text, because several messages
        // take arguments. The checks run in order: silo, research, target body, launch stage,
        // loaded satellite, silo fill, fuel.
        Megastructure structure = SiloStorage.STRUCTURE;
        String name = I18n.get(structure.nameKey());
        if (!menu.hasSilo()) return I18n.get("message.galtafen.launch.no_silo");
        if (!ClientResearchData.isCompleted(structure.research())) {
            return I18n.get("message.galtafen.launch.megastructure_locked", name);
        }
        if (menu.target() != structure.body()) {
            return I18n.get("message.galtafen.launch.megastructure_target",
                    I18n.get(structure.body().nameKey()));
        }
        if (ClientMegastructures.stage(structure) != Megastructures.NOT_LAUNCHED) {
            return I18n.get("message.galtafen.launch.megastructure_done", name);
        }
        if (menu.hasPayload()) return I18n.get("message.galtafen.launch.unload_satellite");
        // The silo fill is shown as a whole percentage: 995 permille gives 99.
        if (menu.siloPermille() < 1000) {
            return I18n.get("message.galtafen.launch.silo_not_full", menu.siloPermille() / 10);
        }
        return menu.hasFuel(structure.body()) ? null : I18n.get("message.galtafen.launch.no_fuel");
    }

    /**
     * Must agree with the blocker methods and the render-time popups. The megastructure branch
     * repeats megaBlocker's checks and adds the rocket and flight conditions. Satellite mode needs
     * a rocket, a payload type, a target and enough fuel, and no flight in progress.
     */
    private boolean launchEnabled() {
        if (menu.isCountingDown()) return true; // avbryta går alltid
        if (menu.isAsteroidMode()) {
            return menu.hasRocket() && !menu.isInFlight() && asteroidBlocker() == null;
        }
        Bodies.Body target = menu.target();
        if (menu.isMegaMode()) {
            Megastructure structure = SiloStorage.STRUCTURE;
            return menu.hasRocket() && !menu.hasPayload() && !menu.isInFlight()
                    && target == structure.body() && menu.hasFuel(target)
                    && menu.hasSilo() && menu.siloPermille() >= 1000
                    && ClientMegastructures.stage(structure) == Megastructures.NOT_LAUNCHED
                    && ClientResearchData.isCompleted(structure.research());
        }
        return menu.hasRocket() && menu.payloadType() != null && !menu.isInFlight()
                && target != null && menu.hasFuel(target);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Drawn in absolute screen coordinates. renderLabels draws in window-local coordinates,
        // which is why the map there is given leftPos and topPos together with raw mouse
        // coordinates.
        Frame.window(graphics, leftPos, topPos, 320, HEIGHT, PALETTE);
        MonoText.draw(graphics, font, I18n.get(LKEY + "title"), leftPos + 6, topPos + 3, 0xFFE6E8EE);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // One view per frame: the asteroid list view, the megastructure panel, or the map. The map
        // serves satellite mode and the asteroid map view, and asteroid.beginMap runs before every
        // map render.
        if (menu.isAsteroidMode() && !asteroid.mapShown()) {
            asteroid.render(graphics, font, mouseX - leftPos, mouseY - topPos);
        } else if (menu.isMegaMode()) {
            mega.render(graphics, font, mouseX - leftPos, mouseY - topPos);
        } else {
            asteroid.beginMap();
            map.render(graphics, font, leftPos, topPos, ticks, partialTick, mouseX, mouseY);
        }
        // The info strip is drawn in every mode.
        renderInfo(graphics, mouseX, mouseY);

        boolean online = menu.isFormed();
        Frame.statusBar(graphics, font, 320, HEIGHT,
                I18n.get(LKEY + (online ? "status.online" : "status.offline")),
                online ? 0xFFE6E8EE : 0xFFFF6A5A, minecraft != null ? minecraft.level : null, PALETTE);
        // Flushes batched drawing so that the CRT overlay is laid over content that has already
        // been submitted.
        graphics.flush();

        Frame.crt(graphics, 320, HEIGHT, ticks, PALETTE.band());
        // Drawn last so that the popup prepared in render sits above everything else.
        popup.render(graphics, font, leftPos, topPos, 16, 218);
    }

    private void tank(GuiGraphics graphics, int y, String key, long amount, long max,
                      @Nullable Long required, int color) {
        MonoText.draw(graphics, font, I18n.get(LKEY + key), 6, y, 0xFF7C808C);
        graphics.renderOutline(BAR_X, y + 1, BAR_W, BAR_H, 0xFF3C3F4A);
        // The fill width is computed in long arithmetic, multiplying before dividing, and is
        // clamped to max. For example, 50,000 of 100,000 gives 110 * 50,000 / 100,000 = 55 px.
        graphics.fill(BAR_X + 1, y + 2, BAR_X + 1 + (int) ((BAR_W - 2) * Math.min(amount, max) / max),
                y + BAR_H, color);
        // Streck vid mängden som valt mål kräver.
        if (required != null && required <= max) {
            int mark = BAR_X + 1 + (int) ((BAR_W - 2) * required / max);
            graphics.fill(mark, y, mark + 1, y + BAR_H + 2,
                    amount >= required ? GOOD : 0xFFFF6A5A);
        }
        String value = amount(amount) + " / " + amount(max);
        MonoText.draw(graphics, font, value, 142, y, 0xFFE6E8EE);
    }

    private void renderInfo(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.fill(4, INFO_Y - 4, 316, INFO_Y - 3, 0xFF3C3F4A);
        boolean asteroidMode = menu.isAsteroidMode();
        // A body target exists only outside asteroid mode and a belt only inside it. Required
        // amounts come from whichever is set, and with neither there are no markers.
        Bodies.Body target = asteroidMode ? null : menu.target();
        Belt belt = asteroidMode ? menu.asteroidBelt() : null;
        boolean assist = LaunchControllerMenu.assist();
        // Mängden som valt mål kräver.
        Long needH = null;
        Long needO = null;
        if (target != null) {
            needH = LaunchTargets.hydrogen(target, assist);
            needO = LaunchTargets.oxygen(target, assist);
        } else if (belt != null) {
            needH = belt.hydrogen(assist);
            needO = belt.oxygen(assist);
        }
        tank(graphics, INFO_Y, "label.hydrogen", menu.hydrogen(),
                LaunchControllerBlockEntity.HYDROGEN_CAPACITY, needH, 0xFFE6E8EE);
        tank(graphics, INFO_Y + 12, "label.oxygen", menu.oxygen(),
                LaunchControllerBlockEntity.OXYGEN_CAPACITY, needO, 0xFF6FA8FF);

        int ry = INFO_Y + 30;
        String rocket = I18n.get(LKEY + rocketState());
        if (menu.isCountingDown()) {
            // Countdown ticks are rounded up to whole seconds at 20 ticks each: 21 ticks gives
            // T-2, 20 gives T-1 and 1 gives T-1.
            rocket = I18n.get(LKEY + "rocket.countdown") + " T-"
                    + (menu.countdown() + 19) / 20;
        }
        MonoText.draw(graphics, font, I18n.get(LKEY + "label.rocket"), 6, ry, 0xFF7C808C);
        MonoText.draw(graphics, font, rocket, 66, ry, menu.hasRocket() ? GOOD : 0xFFFF6A5A);

        MonoText.draw(graphics, font, I18n.get(LKEY + "label.target"), 6, ry + 10, 0xFF7C808C);
        // Asteroid targets take their name from the asteroid panel and are clipped to 8
        // characters. Earth is shown with the orbit key instead of the body name.
        String targetName = asteroidMode
                ? AsteroidLaunchPanel.targetName(menu.asteroidTarget())
                : target == Bodies.EARTH ? I18n.get(LKEY + "target.earth_orbit")
                : target != null ? I18n.get(target.nameKey())
                : I18n.get(LKEY + "target.none");
        MonoText.draw(graphics, font, asteroidMode ? MonoText.clip(targetName, 8) : targetName, 66, ry + 10,
                target != null || belt != null ? 0xFFBFD4FF : 0xFF7C808C);

        // The fuel verdict is hidden during countdown and flight. It checks against the body or
        // the belt, whichever applies.
        if ((target != null || belt != null)
                && !menu.isCountingDown() && !menu.isInFlight()) {
            boolean fuel = target != null ? menu.hasFuel(target) : menu.hasFuel(belt);
            MonoText.draw(graphics, font, I18n.get(LKEY + "label.fuel"), 116, ry, 0xFF7C808C);
            MonoText.draw(graphics, font, I18n.get(LKEY + (fuel ? "fuel.ok" : "fuel.low")),
                    146, ry, fuel ? GOOD : 0xFFFF6A5A);
        }
        if (menu.isMegaMode()) {
            Megastructure structure = SiloStorage.STRUCTURE;
            int stage = ClientMegastructures.stage(structure);
            // Launched takes precedence over a missing silo; otherwise the line shows the
            // structure name and the fill percentage. The colour is green only for a full silo.
            String silo = stage != Megastructures.NOT_LAUNCHED
                    ? I18n.get(LKEY + "silo.launched")
                    : !menu.hasSilo() ? I18n.get(LKEY + "silo.none")
                    : I18n.get(structure.nameKey()) + " " + menu.siloPermille() / 10 + "%";
            MonoText.draw(graphics, font, I18n.get(LKEY + "label.silo"), 6, ry + 20, 0xFF7C808C);
            MonoText.draw(graphics, font, silo, 66, ry + 20,
                    menu.hasSilo() && menu.siloPermille() >= 1000 ? GOOD
                            : stage != Megastructures.NOT_LAUNCHED ? 0xFFBFD4FF : 0xFFFF6A5A);
        } else if (menu.hasRocket()) {
            SatelliteType payload = menu.payloadType();
            int cargo = menu.asteroidPayload();
            // Priority order is satellite type, then hub (-1), then drone count, then none. The
            // colour follows hasPayload.
            String satellite = payload != null
                    ? I18n.get(LKEY + "payload." + payload.id())
                    : cargo == -1 ? I18n.get(LKEY + "payload.hub")
                    : cargo > 0 ? I18n.get(LKEY + "payload.drones", cargo)
                    : I18n.get(LKEY + "payload.none");
            MonoText.draw(graphics, font, I18n.get(LKEY + "label.payload"), 6, ry + 20, 0xFF7C808C);
            MonoText.draw(graphics, font, satellite, 66, ry + 20,
                    menu.hasPayload() ? 0xFFBFD4FF : 0xFFFF6A5A);
        }

        boolean enabled = launchEnabled();
        boolean abort = menu.isCountingDown();
        boolean hover = enabled && inside(mouseX, mouseY, LAUNCH_X, LAUNCH_Y, LAUNCH_W, LAUNCH_H);
        // Disabled grey, red while the button aborts a countdown, amber when a launch is possible.
        int color = !enabled ? 0xFF34363F : abort ? 0xFFFF6A5A : WARN;
        graphics.fill(LAUNCH_X, LAUNCH_Y, 314, LAUNCH_Y + LAUNCH_H, hover ? 0xFF2A2214 : 0xFF14110A);
        graphics.renderOutline(LAUNCH_X, LAUNCH_Y, LAUNCH_W, LAUNCH_H, color);
        String action = I18n.get(LKEY + (abort ? "abort" : "launch"));
        MonoText.draw(graphics, font, action,
                LAUNCH_X + (LAUNCH_W - font.width(action)) / 2, LAUNCH_Y + 4, color);

        // Lägesknapp: satellit, asteroid eller megastruktur.
        boolean modeEnabled = !menu.isCountingDown() && !menu.isInFlight();
        // Enabled under the same condition that mouseClicked uses to accept the mode button.
        boolean modeHover = modeEnabled && inside(mouseX, mouseY, LAUNCH_X, MODE_Y, LAUNCH_W, MODE_H);
        int modeColor = modeEnabled ? 0xFFBFD4FF : 0xFF34363F;
        graphics.fill(LAUNCH_X, MODE_Y, 314, MODE_Y + MODE_H, modeHover ? 0xFF1A2030 : 0xFF0D1018);
        graphics.renderOutline(LAUNCH_X, MODE_Y, LAUNCH_W, MODE_H, modeColor);
        String modeLabel = I18n.get(LKEY + (menu.isMegaMode() ? "mode.megastructure" : asteroidMode ? "mode.asteroid" : "mode.satellite"));
        MonoText.draw(graphics, font, modeLabel,
                LAUNCH_X + (LAUNCH_W - font.width(modeLabel)) / 2, MODE_Y + 2, modeColor);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.partialTick = partialTick;
        // The popup is rebuilt every frame. super.render below calls renderLabels, which draws it
        // in the same frame.
        popup.clear();
        // Varför uppskjutningen ännu inte går.
        String blocker = menu.isAsteroidMode() && menu.hasRocket() && !menu.isInFlight() ? asteroidBlocker() : null;
        String megaBlocker = menu.isMegaMode() && menu.hasRocket() && !menu.isInFlight()
                && !menu.isCountingDown() ? megaBlocker() : null;
        // Mode panels register their own hover popups before the launch-button reasons are
        // checked.
        if (menu.isAsteroidMode()) asteroid.popups(popup, mouseX - leftPos, mouseY - topPos);
        else if (menu.isMegaMode()) mega.popups(popup, mouseX - leftPos, mouseY - topPos);

        if (blocker != null && inside(mouseX, mouseY, LAUNCH_X, LAUNCH_Y, LAUNCH_W, LAUNCH_H)) {
            popup.show(I18n.get(LKEY + "launch"), List.of(new SlidePopup.Line(I18n.get(blocker), 0xFFFF6A5A)),
                    LAUNCH_X - 4, LAUNCH_Y, false, 0xFFFF6A5A);
        } else if (megaBlocker != null && inside(mouseX, mouseY, LAUNCH_X, LAUNCH_Y, LAUNCH_W, LAUNCH_H)) {
            popup.show(I18n.get(LKEY + "launch"), List.of(new SlidePopup.Line(megaBlocker, 0xFFFF6A5A)),
                    LAUNCH_X - 4, LAUNCH_Y, false, 0xFFFF6A5A);
        } else if (!launchEnabled() && !menu.isMegaMode() && !menu.isAsteroidMode() && menu.hasRocket()
                && menu.payloadType() == null
                && inside(mouseX, mouseY, LAUNCH_X, LAUNCH_Y, LAUNCH_W, LAUNCH_H)) {
            popup.show(I18n.get(LKEY + "launch"), List.of(
                    new SlidePopup.Line(I18n.get("message.galtafen.launch.no_payload"), 0xFFFF6A5A)),
                    LAUNCH_X - 4, LAUNCH_Y, false, 0xFFFF6A5A);
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
