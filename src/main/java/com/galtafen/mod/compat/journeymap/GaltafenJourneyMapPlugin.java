/*
 * Connects the mod to JourneyMap on the client by gating maps and waypoints on mapAllowed and by
 * drawing the ore survey over the fullscreen map. initialize stores the JourneyMap API in a static
 * field and then registers every listener, so later callbacks can rely on it. A client tick
 * listener keeps the minimap switched to match mapAllowed. A screen listener swaps or blocks the
 * fullscreen map, and waypoint listeners cancel creation while the map is not allowed. The survey
 * path runs from the cached ClientSurvey data through refreshSurvey into polygon overlays, and
 * refreshSurvey must be called again after any change to visibility or selection. Mouse-move
 * events store the hovered block, which the fullscreen render listener reads to pick the region
 * shown in the tooltip.
 */
package com.galtafen.mod.compat.journeymap;

import com.galtafen.mod.Config;
import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.client.ClientSurvey;
import com.galtafen.mod.client.SystemMapScreen;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.GeologicalSurvey;
import com.galtafen.mod.observation.SatelliteType;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.worldgen.ModDimensions;

import journeymap.api.v2.client.IClientAPI;
import journeymap.api.v2.client.IClientPlugin;
import journeymap.api.v2.client.display.DisplayType;
import journeymap.api.v2.client.display.PolygonOverlay;
import journeymap.api.v2.client.event.FullscreenDisplayEvent;
import journeymap.api.v2.client.event.FullscreenMapEvent;
import journeymap.api.v2.client.event.FullscreenRenderEvent;
import journeymap.api.v2.client.event.PopupMenuEvent;
import journeymap.api.v2.client.fullscreen.ModPopupMenu;
import journeymap.api.v2.client.model.MapPolygon;
import journeymap.api.v2.client.model.ShapeProperties;
import journeymap.api.v2.common.JourneyMapPlugin;
import journeymap.api.v2.common.event.ClientEventRegistry;
import journeymap.api.v2.common.event.CommonEventRegistry;
import journeymap.api.v2.common.event.FullscreenEventRegistry;
import journeymap.api.v2.common.event.common.WaypointEvent;
import journeymap.api.v2.common.waypoint.WaypointFactory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

@JourneyMapPlugin(apiVersion = "2.0.0")
public class GaltafenJourneyMapPlugin implements IClientPlugin {

    /**
     * Null until initialize runs; the public entry points addWaypoint and refreshSurvey check it
     * and do nothing before then.
     */
    private static IClientAPI api;

    @Override
    public String getModId() {
        return "galtafen";
    }

    @Override
    public void initialize(IClientAPI jmClientApi) {
        // Assigned before any listener is registered, so onTick can use api without a null check.
        api = jmClientApi;
        NeoForge.EVENT_BUS.addListener(GaltafenJourneyMapPlugin::onTick);
        NeoForge.EVENT_BUS.addListener(GaltafenJourneyMapPlugin::onScreenOpening);
        // After JM's own render (lowest priority handles later than default) so
        // the static stays on top of the map surface, not under it.
        MapSignalOverlay.api = api;
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, MapSignalOverlay::onRenderScreen);
        // Only waypoint creation is blocked; other waypoint contexts pass through, and events that
        // are not cancellable are left alone.
        CommonEventRegistry.WAYPOINT_EVENT.subscribe("galtafen", ev -> {
            if (ev.getContext() == WaypointEvent.Context.CREATE && ev.isCancellable() && !mapAllowed()) {
                ev.cancel();
            }
        });
        // Death waypoints arrive through both the common and the client registries, so both are
        // suppressed under the same mapAllowed rule.
        CommonEventRegistry.DEATH_WAYPOINT_EVENT.subscribe("galtafen", ev -> {
            if (ev.isCancellable() && !mapAllowed()) {
                ev.cancel();
            }
        });
        ClientEventRegistry.DEATH_WAYPOINT_EVENT.subscribe("galtafen", ev -> {
            if (ev.isCancellable() && !mapAllowed()) {
                ev.cancel();
            }
        });
        // The mouse-move subscription feeds hovered, which the render subscription reads; the
        // button and popup menu both end by calling refreshSurvey.
        FullscreenEventRegistry.ADDON_BUTTON_DISPLAY_EVENT.subscribe("galtafen", GaltafenJourneyMapPlugin::onAddonButtons);
        FullscreenEventRegistry.FULLSCREEN_POPUP_MENU_EVENT.subscribe("galtafen", GaltafenJourneyMapPlugin::onPopupMenu);
        FullscreenEventRegistry.FULLSCREEN_MAP_MOVE_EVENT.subscribe("galtafen", GaltafenJourneyMapPlugin::onMouseMove);
        FullscreenEventRegistry.FULLSCREEN_RENDER_EVENT.subscribe("galtafen", GaltafenJourneyMapPlugin::onFullscreenRender);
    }

    /**
     * The waypoint is dropped silently when JourneyMap has not initialized the plugin.
     */
    public static void addWaypoint(String name, BlockPos pos, ResourceKey<Level> dimension) {
        if (api != null) {
            api.addWaypoint("galtafen", WaypointFactory.createClientWaypoint("galtafen", pos, name, dimension, true));
        }
    }

    /**
     * Indexed directly by survey level, in the same order as LEVEL_COLORS, so levels must lie
     * within the array's five entries.
     */
    private static final net.minecraft.ChatFormatting[] TEXT_COLORS = {net.minecraft.ChatFormatting.BLUE, net.minecraft.ChatFormatting.GREEN, net.minecraft.ChatFormatting.YELLOW, net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.RED};

    /**
     * Rebuild the region overlays from the cached survey.
     */
    public static void refreshSurvey() {
        if (api == null) {
            return;
        }
        // Polygons and images under this mod id are cleared first, so each call replaces the
        // previous overlays rather than stacking them. It also means the early return below leaves
        // the map empty when the survey is hidden.
        api.removeAll("galtafen", DisplayType.Polygon);
        // Clear image overlays as well.
        api.removeAll("galtafen", DisplayType.Image);
        if (!ClientSurvey.visible() || ClientSurvey.region() == null) return;

        // Region coordinates are multiplied by this size to get block corners. For example, region
        // (2, -1) gives x0 = 96 and z0 = -48, so the square spans x 96 to 144 and z -48 to 0.
        final int SIZE = 48; // region side length in blocks
        // One pass per survey reading; 25 is the number of region indices that ClientSurvey.level
        // and GeologicalSurvey.region accept here.
        for (int i = 0; i < 25; i++) {
            int level = ClientSurvey.level(i);
            ChunkPos region = GeologicalSurvey.region(ClientSurvey.region(), i);
            int x0 = region.x * SIZE;
            int z0 = region.z * SIZE;
            // Regions without a reading render as translucent neutral grey.
            boolean known = level != GeologicalSurvey.NONE;
            ShapeProperties shape = new ShapeProperties()
                    .setFillColor(known ? LEVEL_COLORS[level] : NONE_COLOR)
                    .setFillOpacity(known ? 0.5f : 0.35f)
                    .setStrokeColor(0x000000)
                    .setStrokeOpacity(known ? 0.6f : 0.4f)
                    .setStrokeWidth(1.5f);
            // The corners go around the square in order, from (x0, z0) to the +x corner, then the
            // +x +z corner, then the +z corner.
            MapPolygon polygon = new MapPolygon(new BlockPos[]{
                    new BlockPos(x0, 64, z0),
                    new BlockPos(x0 + SIZE, 64, z0),
                    new BlockPos(x0 + SIZE, 64, z0 + SIZE),
                    new BlockPos(x0, 64, z0 + SIZE)
            });
            // The overlay is tied to the survey's own dimension rather than to the dimension the
            // player is currently in.
            PolygonOverlay overlay = new PolygonOverlay("galtafen",
                    ClientSurvey.dimension(), shape, polygon);
            overlay.setOverlayGroupName("ore_survey");
            try {
                api.show(overlay);
            } catch (Exception e) {
                // A single bad polygon must not take the rest of the overlays down with it.
                GaltafenMod.LOGGER.warn("JourneyMap survey overlay: {}", e.getMessage());
            }
        }
    }

    /**
     * Tooltip for one region: every ore found there with its level.
     */
    private static java.util.List<Component> regionTooltip(int index) {
        // The heading goes in first, so a list that still has size 1 after the stream means no ore
        // had a reading in this region.
        java.util.List<Component> out = new java.util.ArrayList<>();
        out.add(Component.translatable("jm.galtafen.ore_survey").withStyle(net.minecraft.ChatFormatting.AQUA));
        // Best reading first; equal readings are ordered by ore name.
        ClientSurvey.levels().entrySet().stream()
                .filter(e -> e.getValue()[index] != GeologicalSurvey.NONE)
                .sorted((a, b) -> b.getValue()[index] != a.getValue()[index]
                        ? Integer.compare(b.getValue()[index], a.getValue()[index])
                        : a.getKey().compareTo(b.getKey()))
                .forEach(e -> out.add(Component.literal(GeologicalSurvey.displayName(e.getKey()) + ": ")
                        .withStyle(net.minecraft.ChatFormatting.WHITE)
                        .append(Component.translatable(GeologicalSurvey.levelKey(e.getValue()[index]))
                                .withStyle(TEXT_COLORS[e.getValue()[index]]))));
        if (out.size() == 1) {
            out.add(Component.translatable("commands.galtafen.rita.survey.empty").withStyle(net.minecraft.ChatFormatting.GRAY));
        }
        return out;
    }

    /**
     * Set on every fullscreen mouse move and kept after the mouse leaves; it is null until the
     * first move, and the render listener then skips the tooltip.
     */
    private static net.minecraft.core.BlockPos hovered;

    private static void onMouseMove(FullscreenMapEvent.MouseMoveEvent event) {
        hovered = event.getLocation();
    }

    /**
     * Draws the legend and the tooltip of the hovered survey region over the
     * fullscreen map.
     */
    private static void onFullscreenRender(FullscreenRenderEvent event) {
        if (!ClientSurvey.visible() || ClientSurvey.region() == null) return;
        // The legend is drawn whenever the survey is visible, even when nothing is hovered.
        renderLegend(event.getGraphics());
        if (hovered == null) return;
        // Grid offset relative to the survey's centre region.
        ChunkPos region = GeologicalSurvey.regionOf(new ChunkPos(hovered));
        // The offset is shifted by RADIUS so the grid's corner becomes 0. A region one step east
        // of the centre gives dx = RADIUS + 1.
        int dx = region.x - ClientSurvey.region().x + GeologicalSurvey.RADIUS;
        int dz = region.z - ClientSurvey.region().z + GeologicalSurvey.RADIUS;
        // Hovered regions outside the surveyed grid get no tooltip.
        if (dx < 0 || dz < 0 || dx >= GeologicalSurvey.SIZE || dz >= GeologicalSurvey.SIZE) return;
        net.minecraft.client.gui.GuiGraphics g = event.getGraphics();
        g.pose().pushPose();
        // Raising z draws the tooltip above the map layers beneath it.
        g.pose().translate(0, 0, 400);
        g.renderComponentTooltip(net.minecraft.client.Minecraft.getInstance().font,
                regionTooltip(dz * GeologicalSurvey.SIZE + dx), event.getMouseX(), event.getMouseY());
        g.pose().popPose();
    }

    /**
     * One RGB colour per survey level from lowest to highest; NONE_COLOR marks regions or legend
     * rows with no reading.
     */
    private static final int[] LEVEL_COLORS = {0x3A7BD5, 0x3FA34D, 0xE0C21A, 0xF07F1A, 0xE0281A};
    private static final int NONE_COLOR = 0x1A1A1A;

    /**
     * Icon of the ore survey toggle button.
     */
    private static final net.minecraft.resources.ResourceLocation SURVEY_ICON =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                    "galtafen", "textures/gui/jm_ore_survey.png");

    /**
     * Legend of the survey levels, drawn in the lower left of the fullscreen map.
     */
    private static void renderLegend(net.minecraft.client.gui.GuiGraphics g) {
        net.minecraft.client.gui.Font f = net.minecraft.client.Minecraft.getInstance().font;
        // The heading names the selected ore, e.g. "Ore Survey: Copper".
        String ore = ClientSurvey.selected();
        Component heading = Component.translatable("jm.galtafen.ore_survey")
                .append(": ")
                .append(ore == null
                        ? Component.translatable("jm.galtafen.ore_survey.all")
                        : Component.literal(GeologicalSurvey.displayName(ore)));
        java.util.List<Component> rows = new java.util.ArrayList<>();
        // Rows run from the highest level down, and the final "none" row is added after them, so
        // there are LEVELS + 1 rows.
        for (int i = GeologicalSurvey.LEVELS - 1; i >= 0; i--) {
            rows.add(Component.translatable(GeologicalSurvey.levelKey(i)));
        }
        rows.add(Component.translatable("jm.galtafen.ore_survey.none"));

        // The 14 pixels make room for the 9-pixel swatch and a gap before each row's text.
        int w = f.width(heading);
        for (Component c : rows) {
            w = Math.max(w, 14 + f.width(c));
        }
        // A 14-pixel heading plus 11 pixels per row; six rows give h = 14 + 66 = 80.
        int h = 14 + rows.size() * 11;
        int x0 = 6;
        // Kept clear of the bottom edge of the screen.
        int y0 = g.guiHeight() - h - 36;
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        // A translucent black backing with a 4-pixel margin, ending at the bottom of the last row.
        g.fill(x0 - 4, y0 - 4, x0 + w + 4, y0 + h, 0xB0000000);
        g.drawString(f, heading, x0, y0, 0x55FFFF);
        for (int i = 0; i < rows.size(); i++) {
            int y = y0 + 14 + i * 11;
            // The last row stands for "this ore is nowhere here", not a sixth
            // level, so it uses the neutral colour.
            int colour = i < GeologicalSurvey.LEVELS ? LEVEL_COLORS[GeologicalSurvey.LEVELS - 1 - i] : NONE_COLOR;
            // An opaque black 9-pixel square with the colour inset by one pixel forms a border.
            // ORing with 0xFF000000 gives the RGB colour full alpha.
            g.fill(x0, y, x0 + 9, y + 9, 0xFF000000);
            g.fill(x0 + 1, y + 1, x0 + 8, y + 8, 0xFF000000 | colour);
            g.drawString(f, rows.get(i), x0 + 14, y + 1, 0xFFFFFF);
        }
        g.pose().popPose();
    }

    private static void onAddonButtons(FullscreenDisplayEvent.AddonButtonDisplayEvent event) {
        // The button's initial state is taken from ClientSurvey.visible when JourneyMap asks for
        // addon buttons.
        event.getThemeButtonDisplay().addThemeToggleButton("jm.galtafen.ore_survey",
                "jm.galtafen.ore_survey",
                SURVEY_ICON,
                ClientSurvey.visible(),
                button -> {
                    // With no survey data the button is forced back off, and a message on the
                    // action bar explains why.
                    if (!ClientSurvey.hasData()) {
                        // Say why instead of toggling on an invisible overlay.
                        button.setToggled(false);
                        if (Minecraft.getInstance().player != null) {
                            Minecraft.getInstance().player.displayClientMessage(
                                    Component.translatable("jm.galtafen.ore_survey.empty"), true);
                        }
                    } else {
                        // Visibility is flipped first, then the button is synced to it and the
                        // overlays are rebuilt from the new state.
                        ClientSurvey.setVisible(!ClientSurvey.visible());
                        button.setToggled(ClientSurvey.visible());
                        refreshSurvey();
                    }
                });
    }

    private static void onPopupMenu(PopupMenuEvent.FullscreenPopupMenuEvent event) {
        // The whole survey submenu is left out until survey data exists.
        if (!ClientSurvey.hasData()) return;
        ModPopupMenu root = event.getPopupMenu();
        ModPopupMenu oreMenu = root.createSubItemList(I18n.get("jm.galtafen.ore_survey"));
        oreMenu.addMenuItem(I18n.get("jm.galtafen.ore_survey.hide"), p ->{
            ClientSurvey.setVisible(false);
            refreshSurvey();
        });
        oreMenu.addMenuItem(I18n.get("jm.galtafen.ore_survey.all"), p -> {
            // Selecting null switches to all ores; the refresh then redraws the polygons for the
            // new selection.
            ClientSurvey.select(null);
            refreshSurvey();
        });
        // Listed alphabetically; each entry shows the best-known reading for it so
        // the menu can be scanned without selecting each one in turn.
        ClientSurvey.levels().keySet().stream().sorted().forEach(ore -> {
            // Each label shows the highest reading for that ore across the grid, for example
            // "Copper (High)".
            int best = GeologicalSurvey.best(ClientSurvey.levels().get(ore));
            String label = GeologicalSurvey.displayName(ore)
                    + " (" + I18n.get(GeologicalSurvey.levelKey(best)) + ")";
            oreMenu.addMenuItem(label, p -> {
                ClientSurvey.select(ore);
                refreshSurvey();
            });
        });
    }

    /** True when the map may be shown in the player's current dimension. */
    public static boolean mapAllowed() {
        // Shared by the tick, screen and waypoint listeners and by MapSignalOverlay, so any change
        // here alters all of them.
        ClientLevel level = Minecraft.getInstance().level;
        // Open space has no surface, so the satellite map has nothing to draw; the
        // system map serves it there instead.
        if (level != null && ModDimensions.isSpace(level)) {
            return false;
        }
        // With no level, or in a dimension not listed here, the research check uses Earth's
        // mapping satellite.
        Bodies.Body body = level == null ? Bodies.EARTH
                : level.dimension() == ModDimensions.MOON ? Bodies.MOON
                : level.dimension() == ModDimensions.MARS ? Bodies.MARS
                : level.dimension() == ModDimensions.VENUS ? Bodies.VENUS
                : level.dimension() == ModDimensions.IO ? Bodies.IO
                : level.dimension() == ModDimensions.ENCELADUS ? Bodies.ENCELADUS
                : Bodies.EARTH;
        // When the config does not require a satellite, the map is allowed everywhere except space
        // dimensions.
        if (!Config.mapRequiresSatellite()) return true;
        // The satellite key is derived from the body's research id, so each body needs its own
        // mapping satellite.
        return ClientResearchData.hasSatellite(SatelliteType.MAPPING.key(body.research()));
    }

    private static void onTick(ClientTickEvent.Post event) {
        // Before a world is loaded, the minimap is left as it is.
        if (Minecraft.getInstance().level == null) {
            return;
        }
        boolean allowed = mapAllowed();
        // The minimap is toggled only when its state differs from mapAllowed, so re-enabling
        // happens on the first tick after the condition changes.
        if (api.minimapEnabled() != allowed) {
            api.toggleMinimap(allowed);
        }
    }

    private static void onScreenOpening(ScreenEvent.Opening event) {
        // Closing screens and any screen opened while the map is allowed pass untouched.
        if (event.getNewScreen() == null || mapAllowed()) {
            return;
        }
        // Open space: hand the system map over in place of the satellite one.
        if (event.getNewScreen().getClass().getName()
                .equals("journeymap.client.ui.fullscreen.Fullscreen")) {
            ClientLevel level = Minecraft.getInstance().level;
            // In space the system map takes the fullscreen map's place; anywhere else the opening
            // is cancelled and the player is told that a satellite is needed.
            if (level != null && ModDimensions.isSpace(level)) {
                event.setNewScreen(new SystemMapScreen());
                return;
            }
            event.setCanceled(true);
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.displayClientMessage(
                        Component.translatable("message.galtafen.map.no_satellite"), true);
            }
        }
    }
}
