/*
 * Runs a client-side computer screen with several tabs: a text terminal, a research database, a
 * device list and a ship registry. init boots the terminal once. Each containerTick advances the
 * terminal animation, polls the server for device and ship lists, reacts when the installed
 * circuit tier changes, and refreshes the research list. Server replies come back through
 * onDevices, onShips and addOutput. Input is routed by the active tab: terminal keystrokes go to
 * Terminal and TerminalCommands, while clicks toggle or select list rows and send packets.
 * Rendering is split three ways: renderBg draws the frame and the database background in absolute
 * coordinates, renderLabels draws tab content relative to the GUI, and render sets up at most one
 * popup before drawing and adds tooltips after.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.ResearchView;
import com.galtafen.mod.client.terminal.RewardPanel;
import com.galtafen.mod.client.terminal.Rita;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.client.terminal.Terminal;
import com.galtafen.mod.client.terminal.TerminalCommands;
import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.network.DeviceActionPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ResearchActionPacket;
import com.galtafen.mod.network.ResearchSelectPacket;
import com.galtafen.mod.network.ShipActionPacket;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCost;
import com.galtafen.mod.research.ResearchTier;
import com.galtafen.mod.ship.ShipInfo;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The computer screen: a terminal-style text UI plus a database
 * panel (list + details + circuit slot + power/progress). Rendering lives in
 * {@code com.galtafen.mod.client.terminal}.
 */
public class MainComputerScreen extends AbstractContainerScreen<MainComputerMenu> implements TerminalCommands.Context {

    // Prefix of the terminal's translation keys.
    private static final String KEY = "terminal.galtafen.";

    /**
     * GUI size in pixels; the constructor copies these into imageWidth/imageHeight, and every
     * *_X/_Y constant below is an offset inside this box.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 232;

    /**
     * ARGB colors reused for borders, empty slot/bar backgrounds and the selected list row.
     */
    private static final int FRAME = 0xFF1F4A2A;
    private static final int SLOT = 0xFF0E1E12;
    private static final int SELECT = 0xFF14351E;
    /**
     * Shared look for the window, tabs, status bar and reward panel; its band() value is what
     * renderLabels hands to the CRT overlay.
     */
    private static final Frame.Palette PALETTE = new Frame.Palette(
            0xFF101810, FRAME, 0xFF050A06, 0xFF0C1A10,
            SLOT, SELECT, 0xFF33FF66, 0xFF1F8F3F, 0x0A9CFFB0);

    /**
     * Cached once; a tab's ordinal sets its x position, and both the click hit test and renderBg
     * rely on that same mapping.
     */
    private static final MainComputerMenu.Tab[] TABS = MainComputerMenu.Tab.values();

    // Terminal area (text, left)
    private static final int TEXT_X = 6;
    /**
     * Terminal text starts here with 10 px per line, so 18 rows cover y 18 to 197 and stay clear
     * of the input line at 204.
     */
    private static final int TEXT_Y = 18;
    /**
     * Also the page size for scrolling: PAGE_UP/PAGE_DOWN move half of it (9 lines), and
     * renderTerminal draws at most this many lines.
     */
    private static final int TEXT_ROWS = 18;
    /**
     * Baseline of the input prompt; the separator line is drawn 3 px above it.
     */
    private static final int INPUT_Y = 204;

    // Device list (in place of the terminal text)
    private static final int DEVICE_Y = 18;

    // Database panel
    private static final int COLUMNS = 51;
    /**
     * The research list is 136 px wide and 19 rows of 10 px, so its hit box spans y 18 to 207
     * relative to the GUI.
     */
    private static final int LIST_X = 6;
    /**
     * The same y is used as the top of the detail panel, so the list and the detail text start
     * level.
     */
    private static final int LIST_Y = 18;
    /**
     * Together with the 8 px gap it puts DETAIL_X at 6 + 136 + 8 = 150.
     */
    private static final int LIST_W = 136;
    /**
     * Number of visible list rows; it also bounds listScroll at rows.size() - LIST_ROWS.
     */
    private static final int LIST_ROWS = 19;
    /**
     * Left edge of the detail panel: 150 px, just right of the 1 px divider at x 144.
     */
    private static final int DETAIL_X = LIST_X + LIST_W + 8;

    /**
     * y of the row of cost item icons; each icon takes an 18 px cell starting at DETAIL_X.
     */
    private static final int COST_Y = 38;
    /**
     * The energy bar sits at x 300, 10 px wide and 52 px tall, and fills upward from y 132.
     */
    private static final int ENERGY_X = WIDTH - 20;
    /**
     * Top of the energy bar; REWARD_Y reuses it so the reward panel lines up with the bar.
     */
    private static final int ENERGY_Y = 80;
    /**
     * Bar width in pixels; the energy popup uses the same rectangle as its hover area.
     */
    private static final int ENERGY_W = 10;
    /**
     * Bar height in pixels; renderDatabaseBg scales the stored energy against it.
     */
    private static final int ENERGY_H = 52;
    /**
     * The 3 px progress bar runs from DETAIL_X to DETAIL_X + 54.
     */
    private static final int PROGRESS_Y = 134;
    /**
     * Full width of the progress bar; the filled part is scaled from progress against this.
     */
    private static final int PROGRESS_W = 54;
    // The reward panel sits under the cost row: button above, item row below.
    private static final int REWARD_X = 243;
    /**
     * Base y of the reward panel, passed to RewardPanel for drawing, hit testing and overflow
     * hovering.
     */
    private static final int REWARD_Y = ENERGY_Y;                        // 80

    /**
     * Wraps at COLUMNS (51) characters, the same width used to clip device and ship rows.
     */
    private final Terminal terminal = new Terminal(COLUMNS);
    /**
     * Hover popup for the energy bar, the detail header and reward overflow; render clears it and
     * fills it again every frame.
     */
    private final SlidePopup popup = new SlidePopup(new SlidePopup.Style(
            0xF0050A06, FRAME, 0xFF33FF66));
    /**
     * Gets this screen as its Context, so commands can print to the terminal, read the menu and
     * switch tabs.
     */
    private final TerminalCommands commands = new TerminalCommands(this);

    /**
     * init runs again when the window is resized; this flag keeps the boot sequence and welcome
     * text from replaying.
     */
    private boolean started;
    /**
     * Count of containerTick calls since the screen opened; it drives polling intervals, the
     * cursor blink, cost item cycling and the CRT effect.
     */
    private int ticks;
    /**
     * Last seen circuit tier; containerTick compares it to the current tier to print boot or
     * shutdown messages once per change.
     */
    @Nullable
    private ResearchTier lastTier;

    /**
     * A list row is either a tier header (header set, research null) carrying open state and
     * done/total counts, or an entry (header null) carrying its research.
     */
    private record ListRow(@Nullable ResearchTier header, @Nullable Research research, boolean open, int done, int total) {}

    /**
     * Flattened rows that renderList draws and mouseClicked hit-tests; only rebuildList fills it.
     */
    private final List<ListRow> rows = new ArrayList<>();
    /**
     * Holds only tiers the player has toggled; a tier missing here falls back to open when it
     * still has unfinished entries.
     */
    private final Map<ResearchTier, Boolean> expanded = new EnumMap<>(ResearchTier.class);
    /**
     * Detail panel subject; it also gates the claim button, reward panel, popups and cost
     * tooltips.
     */
    @Nullable
    private Research selected;
    /**
     * Index of the first visible list row, clamped to 0 through rows.size() - LIST_ROWS.
     */
    private int listScroll;

    // Observation + device list (Devices tab).
    private List<DeviceInfo> devices = List.of();
    /**
     * Observation value reported by the server; renderDetail compares it with a research's
     * observation requirement.
     */
    private int observation;
    /**
     * Ensures the pairing guide is printed only for the first device reply this screen receives.
     */
    private boolean devicesPrompted;
    /**
     * Index of the first visible device row; scrolling only floors it at 0, and renderDevices caps
     * it from above each frame.
     */
    private int deviceScroll;
    /**
     * Positions whose device details are expanded; keyed by position, so expansion survives list
     * refreshes that keep the same device.
     */
    private final Set<GlobalPos> openDevices = new HashSet<>();

    // Ship registry (Ships tab).
    private List<ShipInfo> ships = List.of();
    /**
     * Index of the first visible ship row; like deviceScroll, renderShips caps it from above.
     */
    private int shipScroll;
    /**
     * Ids of expanded ships, kept across the periodic refreshes from onShips.
     */
    private final Set<Integer> openShips = new HashSet<>();

    /**
     * Sets the image size before init runs, so the base class centres the 320×232 box when it
     * computes leftPos/topPos.
     */
    public MainComputerScreen(MainComputerMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        // Guarded by started so the boot text appears only once per screen instance.
        if (!started) {
            started = true;
            // Seeded here so the first containerTick does not mistake the current tier for a newly
            // plugged circuit.
            lastTier = menu.getInstalledTier();
            // The welcome report follows only when Rita.boot returns true.
            boolean first = Rita.boot(terminal, menu.isFirstBoot(), lastTier);
            if (first) {
                welcome();
            }
        }
    }

    /** Status report after boot: the running job, its power state, and any
     *  completion notices that came in while away. */
    private void welcome() {
        // Passes the world day time and rain state, falling back to 0 and false when no level is
        // loaded.
        Rita.greet(terminal, playerName(),
                minecraft != null && minecraft.level != null ? minecraft.level.getDayTime() : 0L,
                minecraft != null && minecraft.level != null && minecraft.level.isRaining());
        MainComputerBlockEntity be = menu.getBlockEntity();
        // The status lines are shown only while a job is running; the name falls back to "?" when
        // the research is not known on the client.
        if (be.isResearching()) {
            Research r = be.getResearch() != null ? ClientResearchData.get(be.getResearch()) : null;
            // Integer percentage, for example progress 30 of 120 gives 25; a max of 0 gives 0
            // instead of dividing by zero.
            int pct = menu.getMaxProgress() > 0 ? menu.getProgress() * 100 / menu.getMaxProgress() : 0;
            Rita.say(terminal, I18n.get(KEY + "welcome.progress",
                    r != null ? ResearchView.name(r) : "?", pct));
            // Warns only when the machine is unpowered and the job actually draws power.
            if (!menu.isPowered() && menu.getUsagePerTick() > 0) {
                Rita.say(terminal, I18n.get(KEY + "welcome.no_power",
                        EnergyDisplay.format(menu.getUsagePerTick())));
            }
        }
        // Each research reported as finished while away gets a line; if the client has no
        // definition, the raw id is printed.
        for (ResourceLocation id : ClientResearchData.takeCompletedWhileAway()) {
            Research r = ClientResearchData.get(id);
            Rita.say(terminal, I18n.get(KEY + "welcome.finished_away",
                    r != null ? ResearchView.name(r) : id.toString()));
            // Without a comsat, explain the finished research right here.
            if (!ClientPacketHandler.hasComsat()) {
                // Passed r even when it is null because the id was unknown to the client.
                ClientPacketHandler.explain(terminal, r);
            }
        }
        // Notices queued while we were away.
        for (String notice : ClientResearchData.takeNotices()) {
            // Each notice is a translation key resolved here.
            Rita.say(terminal, I18n.get(notice));
        }
        Rita.say(terminal, I18n.get(KEY + "welcome.hint"));
    }

    // ---- TerminalCommands.Context ------------------------------------

    @Override
    public Terminal terminal() {
        // Context accessor used by TerminalCommands to print output.
        return terminal;
    }

    @Override
    public MainComputerMenu menu() {
        // Gives commands access to the menu's synced machine state.
        return menu;
    }

    @Override
    public String playerName() {
        // Yields an empty string when no player is present, so greetings and the status bar still
        // format.
        return minecraft != null && minecraft.player != null
                ? minecraft.player.getGameProfile().getName() : "";
    }

    @Override
    public void openDatabase() {
        // Goes through setTab so the research list is rebuilt before it is first drawn.
        setTab(MainComputerMenu.Tab.DATABASE);
    }

    @Override
    public void openDevices() {
        // Goes through setTab, which also requests a fresh device list from the server.
        setTab(MainComputerMenu.Tab.DEVICES);
    }

    @Override
    public List<DeviceInfo> devices() {
        // Returns the latest list from onDevices, empty until the first reply.
        return devices;
    }

    /**
     * Switches the tab and refreshes what it needs: the database list is rebuilt at once, while
     * devices and ships are requested from the server and arrive later through onDevices/onShips.
     * The terminal needs no refresh.
     */
    private void setTab(MainComputerMenu.Tab tab) {
        menu.setTab(tab);
        if (tab == MainComputerMenu.Tab.DATABASE) {
            rebuildList();
        } else if (tab == MainComputerMenu.Tab.DEVICES) {
            ModNetwork.sendToServer(DeviceActionPacket.list());
        } else if (tab == MainComputerMenu.Tab.SHIPS) {
            ModNetwork.sendToServer(ShipActionPacket.list());
        }
    }

    @Override
    public void openShips() {
        // Goes through setTab, which requests the ship list from the server.
        setTab(MainComputerMenu.Tab.SHIPS);
    }

    /**
     * Replaces the ship list wholesale; openShips is left as is, so a ship that stays listed keeps
     * its expanded state.
     */
    public void onShips(List<ShipInfo> list, @Nullable Component message) {
        this.ships = list;
        if (message != null) {
            addOutput(message);
        }
    }

    /** Server replies land in the terminal's log. */
    public void addOutput(Component message) {
        // Printed as plain text, so any styling on the Component is dropped.
        Rita.say(terminal, message.getString());
    }

    public int observation() {
        // Read by commands; it holds the last value that onDevices stored.
        return observation;
    }

    /**
     * Stores the server's device reply; the first reply also prints the pairing guide.
     * containerTick requests a list on tick 1 whatever the tab, so this can run while the terminal
     * tab is showing.
     */
    public void onDevices(List<DeviceInfo> list, int observation, @Nullable Component message) {
        this.observation = observation;
        this.devices = list;
        if (message != null) {
            addOutput(message);
        }
        // On first entry show the pairing guide once.
        if (!devicesPrompted) {
            devicesPrompted = true;
            commands.promptPairing();
        }
    }

    // ---- Tick ---------------------------------------------------------

    @Override
    protected void containerTick() {
        super.containerTick();
        // At 20 ticks per second, the ticks % 40 checks below come to once every 2 s and ticks %
        // 20 to once a second.
        ticks++;
        terminal.tick();
        // Fetch the device list on the first tick, then every 2 s while off the terminal tab.
        if ((ticks == 1 || menu.getTab() != MainComputerMenu.Tab.TERMINAL && ticks % 40 == 0)) {
            // && binds tighter than ||, so a request goes out on tick 1 regardless of tab, then
            // every 40 ticks on any non-terminal tab, the Ships tab included.
            ModNetwork.sendToServer(DeviceActionPacket.list());
        }
        // Poll the ship registry while the Ships tab is open.
        if (menu.getTab() == MainComputerMenu.Tab.SHIPS && ticks % 40 == 0) {
            ModNetwork.sendToServer(ShipActionPacket.list());
        }
        // Live circuit reaction: boot on (re)plugging, shutdown message on pulling.
        ResearchTier tier = menu.getInstalledTier();
        if (tier != lastTier) {
            if (lastTier == null) {
                if (Rita.boot(terminal, false, tier)) {
                    welcome();
                }
            } else if (tier == null) {
                terminal.print(I18n.get(
                        KEY + (menu.isGarbled() ? "garbled" : "no_circuit")),
                        0xFFFF6655);
            } else {
                terminal.print(I18n.get(KEY + "boot.circuit_detected",
                        I18n.get(tier.translationKey())), 0xFF33FF66);
            }
            // Updated after any change so each message prints exactly once per transition.
            lastTier = tier;
        }
        if (menu.isDatabaseOpen() && ticks % 20 == 0) {
            // Rebuilt about once a second while the database is open.
            rebuildList(); // progress/ready markers and reveal via the circuit update live
        }
    }

    // ---- Input --------------------------------------------------------

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always reaches the base class so the screen can close; on other tabs all keys get
        // default handling.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || menu.getTab() != MainComputerMenu.Tab.TERMINAL) {
            return super.keyPressed(keyCode, scanCode, modifiers);
        }
        // Enter or Space during a typing animation finishes it instead of submitting input.
        if (terminal.isBusy() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE)) {
            terminal.skip();
            return true;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                // submit hands back the typed line; an empty line is not executed.
                String line = terminal.submit();
                if (!line.isEmpty()) {
                    commands.execute(line);
                }
            }
            case GLFW.GLFW_KEY_BACKSPACE -> terminal.backspace();
            // Tab triggers command completion instead of moving focus.
            case GLFW.GLFW_KEY_TAB -> commands.complete();
            case GLFW.GLFW_KEY_UP -> terminal.browseHistory(-1);
            case GLFW.GLFW_KEY_DOWN -> terminal.browseHistory(1);
            // A positive scroll shows older lines (see renderTerminal), so PAGE_UP moves 9 lines
            // back and PAGE_DOWN 9 forward.
            case GLFW.GLFW_KEY_PAGE_UP -> terminal.scroll(TEXT_ROWS / 2, TEXT_ROWS);
            case GLFW.GLFW_KEY_PAGE_DOWN -> terminal.scroll(-(TEXT_ROWS / 2), TEXT_ROWS);
            default -> {
                // Ctrl+V pastes through typeChar, so newlines and other control characters in the
                // clipboard are dropped; each UTF-16 unit is typed separately.
                if (hasControlDown() && keyCode == GLFW.GLFW_KEY_V && minecraft != null) {
                    minecraft.keyboardHandler.getClipboard()
                            .chars().forEach(c -> typeChar((char) c));
                }
            }
        }
        // Every terminal key is consumed, so keys such as the inventory key do not close the
        // screen while typing.
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Only the terminal tab turns typed characters into input.
        if (menu.getTab() != MainComputerMenu.Tab.TERMINAL) {
            return super.charTyped(codePoint, modifiers);
        }
        typeChar(codePoint);
        return true;
    }

    private void typeChar(char c) {
        // Filter control characters (from key combos), type everything else.
        if (c >= ' ' && c != 127) {
            terminal.type(c);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Any wheel delta becomes -1, 0 or 1, so a step moves a fixed amount whatever the device's
        // resolution.
        int dir = (int) Math.signum(scrollY);
        if (menu.getTab() == MainComputerMenu.Tab.TERMINAL) {
            // Wheel up (dir 1) moves 3 lines back in the history.
            terminal.scroll(dir * 3, TEXT_ROWS);
        } else if (menu.getTab() == MainComputerMenu.Tab.DEVICES) {
            // Only floored here; renderDevices caps the upper end to the row count on the next
            // frame.
            deviceScroll = Math.max(0, deviceScroll - dir);
        } else if (menu.getTab() == MainComputerMenu.Tab.SHIPS) {
            shipScroll = Math.max(0, shipScroll - dir);
        } else if (inside(mouseX, mouseY, LIST_X, LIST_Y, LIST_W, LIST_ROWS * 10)) {
            // Fully clamped here: with 25 rows the offset stays within 0..6, and with fewer rows
            // than LIST_ROWS it stays at 0. It scrolls only while the mouse is over the list.
            listScroll = Math.max(0, Math.min(Math.max(0, rows.size() - LIST_ROWS), listScroll - dir));
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Tab bar
        for (MainComputerMenu.Tab tab : TABS) {
            // Each tab's hit box is 52×11 px at y 2, using the same tabX layout as renderBg; a
            // click in it switches tabs with any mouse button.
            if (inside(mouseX, mouseY, Frame.tabX(WIDTH, TABS.length, tab.ordinal()), 2, 52, 11)) {
                Frame.tabSound();
                setTab(tab);
                return true;
            }
        }
        if (menu.isDatabaseOpen() && inside(mouseX, mouseY, LIST_X, LIST_Y, LIST_W, LIST_ROWS * 10)) {
            // Maps the click to a row, for example listScroll 3 and a relative y of 45 give 3 +
            // 27/10 = 5. A click below the last row is still consumed.
            int row = listScroll + (int) (mouseY - topPos - LIST_Y) / 10;
            if (row < rows.size() && rows.get(row).header() != null) {
                // Stores the inverse of what was drawn, which may have come from the default rule,
                // so the first click always flips the visible state.
                expanded.put(rows.get(row).header(), !rows.get(row).open());
                rebuildList();
            } else if (row < rows.size()) {
                // Unknown entries aren't selectable — no spoiling taps.
                Research research = rows.get(row).research();
                // Hidden entries are ignored, so only entries the list shows by name can become
                // selected.
                var status = ResearchView.status(research, menu.getInstalledTier(), menu.getBlockEntity());
                if (ResearchView.shown(research, status)) {
                    select(research);
                }
            }
            return true;
        }
        // Claim button → collect the reward
        if (menu.isDatabaseOpen() && isReady() && RewardPanel.buttonHovered(
                leftPos + REWARD_X, topPos + REWARD_Y, mouseX, mouseY)) {
            Frame.tabSound();
            ModNetwork.sendToServer(ResearchActionPacket.claim(selected.id()));
            return true;
        }
        // Device list: a header toggles its details, the action row opens the machine's menu remotely.
        if (menu.getTab() == MainComputerMenu.Tab.DEVICES
                && inside(mouseX, mouseY, 0, deviceTop(), WIDTH, deviceVisible() * 10)) {
            // The rows are rebuilt from the same state renderDevices uses, so hit rows match the
            // drawn rows.
            List<DeviceRow> devRows = deviceRows();
            // Same row math as the research list, measured from deviceTop() (42) and offset by
            // deviceScroll.
            int row = deviceScroll + (int) (mouseY - topPos - deviceTop()) / 10;
            // Detail lines carry no device and are ignored; headers and the action row carry one.
            if (row < devRows.size() && devRows.get(row).device() != null) {
                GlobalPos pos = devRows.get(row).device().pos();
                if (devRows.get(row).action()) {
                    ModNetwork.sendToServer(new DeviceActionPacket(DeviceActionPacket.Action.OPEN, pos));
                } else if (!openDevices.remove(pos)) {
                    openDevices.add(pos);
                }
            }
            return true;
        }
        // Ship registry: a header tap toggles details and controls, tapping
        // a control row prefills the terminal with its command.
        if (menu.getTab() == MainComputerMenu.Tab.SHIPS
                && inside(mouseX, mouseY, 0, deviceTop(), WIDTH, deviceVisible() * 10)) {
            // Rebuilt from the same state renderShips uses, so hit rows match the drawn rows.
            List<ShipRow> shipRows = shipRows();
            int row = shipScroll + (int) (mouseY - topPos - deviceTop()) / 10;
            // Owner and crew detail rows carry no ship and do nothing; headers and control rows
            // do.
            if (row < shipRows.size() && shipRows.get(row).ship() != null) {
                ShipRow hit = shipRows.get(row);
                if (hit.command() != null) {
                    Frame.tabSound();
                    // Switches to the terminal first so the prefilled command can be finished and
                    // submitted from the keyboard.
                    setTab(MainComputerMenu.Tab.TERMINAL);
                    terminal.setInput(hit.command());
                } else if (!openShips.remove(hit.ship().id())) {
                    openShips.add(hit.ship().id());
                }
            }
            return true;
        }
        // Terminal tab: any click skips an active typing animation.
        if (menu.getTab() == MainComputerMenu.Tab.TERMINAL && terminal.isBusy()) {
            // A click on the terminal tab while text is still animating finishes it at once.
            terminal.skip();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Converts screen coordinates to GUI-relative ones and tests a half-open box: x counts if x <=
     * rx < x + w.
     */
    private boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        double rx = mouseX - leftPos;
        double ry = mouseY - topPos;
        return rx >= x && rx < x + w && ry >= y && ry < y + h;
    }

    // ---- Database list -----------------------------------------------

    private void rebuildList() {
        // Rebuilds the flat list from the research the installed tier exposes, grouped under one
        // header per tier.
        rows.clear();
        Map<ResearchTier, List<Research>> byTier = new EnumMap<>(ResearchTier.class);
        for (Research r : ResearchView.listed(menu.getInstalledTier(), menu.getBlockEntity())) {
            // Completed research about a registered body drops out of the list.
            if (Bodies.get(r.id().getPath()) != null && ClientResearchData.isCompleted(r.id())) {
                continue;
            }
            byTier.computeIfAbsent(r.tier(), t -> new ArrayList<>()).add(r);
        }
        // Completed count per tier — finished tiers sink to the bottom.
        Map<ResearchTier, Integer> doneCounts = new EnumMap<>(ResearchTier.class);
        // Counts finished entries per tier; the total is the list size after the filter above.
        byTier.forEach((t, list) -> doneCounts.put(t, (int) list.stream()
                .filter(r -> ClientResearchData.isCompleted(r.id())).count()));
        List<ResearchTier> groups = new ArrayList<>(byTier.keySet());
        // Sorts by whether a tier is fully done; false sorts before true, so unfinished tiers come
        // first. The sort is stable, so each half keeps the enum order the EnumMap gave. For
        // example, if only tier A of A, B, C is complete, the order becomes B, C, A.
        groups.sort(Comparator.comparing(t -> doneCounts.get(t) == byTier.get(t).size()));
        for (ResearchTier tier : groups) {
            List<Research> entries = byTier.get(tier);
            int done = doneCounts.get(tier);
            // A user toggle wins; otherwise a tier opens only while it still has unfinished
            // entries.
            boolean open = expanded.getOrDefault(tier, done < entries.size());
            rows.add(new ListRow(tier, null, open, done, entries.size()));
            if (open) {
                // Entry rows appear only under open headers; collapsed tiers contribute just their
                // header.
                entries.forEach(r -> rows.add(new ListRow(null, r, false, 0, 0)));
            }
        }
        // Keeps the scroll valid after the list shrinks: 12 rows give 12 − 19 = −7, floored to 0.
        listScroll = Math.max(0, Math.min(listScroll, rows.size() - LIST_ROWS));
        // Deselect the selected entry if it dropped out of the listed research (collapsed tiers still count).
        if (selected != null && byTier.values().stream().flatMap(List::stream)
                .noneMatch(r -> r.id().equals(selected.id()))) {
            select(null);
        }
    }

    /**
     * Keeps three copies in step: this screen, the menu, and the server through a packet. Passing
     * null clears all of them.
     */
    private void select(@Nullable Research research) {
        selected = research;
        ResourceLocation id = research != null ? research.id() : null;
        menu.setSelected(id);
        ModNetwork.sendToServer(new ResearchSelectPacket(id));
    }

    // ---- Rendering ----------------------------------------------------

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // renderBg draws in absolute screen coordinates, so everything is offset by
        // leftPos/topPos.
        int x = leftPos;
        int y = topPos;
        Frame.window(g, x, y, WIDTH, HEIGHT, PALETTE);

        MonoText.draw(g, font, I18n.get(KEY + "boot.title_short", Rita.version()),
                x + 6, y + 3, 0xFF33FF66);
        for (MainComputerMenu.Tab tab : TABS) {
            int tabX = Frame.tabX(WIDTH, TABS.length, tab.ordinal());
            // Tab labels come from translation keys built from the lowercase enum name; hover uses
            // the same 52×11 box as the click test.
            Frame.tab(g, font, x + tabX, y + 2, I18n.get(KEY + "tab." + tab.name().toLowerCase(Locale.ROOT)),
                    menu.getTab() == tab, inside(mouseX, mouseY, tabX, 2, 52, 11), PALETTE);
        }

        if (menu.isDatabaseOpen()) {
            renderDatabaseBg(g, x, y, mouseX, mouseY);
        }
    }

    /**
     * Draws the database-only background: divider, slot frames, reward panel, energy bar and
     * progress bar.
     */
    private void renderDatabaseBg(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // Divider between list and details.
        g.fill(x + LIST_X + LIST_W + 2, y + LIST_Y - 3, x + LIST_X + LIST_W + 3, y + HEIGHT - 12 - 1, FRAME);

        // Circuit slot
        for (Slot slot : menu.slots) {
            // Inactive slots are skipped, so only slots the menu currently enables get a frame.
            if (!slot.isActive()) {
                continue;
            }
            // An 18×18 border with a 16×16 dark inner square, matching the item size.
            g.fill(x + slot.x - 1, y + slot.y - 1, x + slot.x + 17, y + slot.y + 17, FRAME);
            g.fill(x + slot.x, y + slot.y, x + slot.x + 16, y + slot.y + 16, SLOT);
        }
        // "Circuit" label above the slot
        MonoText.draw(g, font, I18n.get(KEY + "db.circuit"),
                x + MainComputerMenu.CIRCUIT_X - 1, y + MainComputerMenu.CIRCUIT_Y - 11, 0xFF1F8F3F);

        // Reward panel + confirm button (only when there is a selected research)
        if (selected != null) {
            // Drawn only when there is a selection; the claim button is active when isReady() is
            // true and highlighted when hovered.
            RewardPanel.renderBg(g, x + REWARD_X, y + REWARD_Y, PALETTE,
                    isReady(), RewardPanel.buttonHovered(x + REWARD_X, y + REWARD_Y, mouseX, mouseY));
        }

        // Energy bar
        int filled = menu.getCapacity() > 0 ? (int) (menu.getEnergy() * (long) ENERGY_H / menu.getCapacity()) : 0;
        g.renderOutline(x + ENERGY_X - 1, y + ENERGY_Y - 1, ENERGY_W + 2, ENERGY_H + 2, FRAME);
        g.fill(x + ENERGY_X, y + ENERGY_Y, x + ENERGY_X + ENERGY_W, y + ENERGY_Y + ENERGY_H, SLOT);
        g.fill(x + ENERGY_X, y + ENERGY_Y + ENERGY_H - filled,
                x + ENERGY_X + ENERGY_W, y + ENERGY_Y + ENERGY_H, 0xFF33FF66);

        // Progress bar
        int pw = menu.getMaxProgress() > 0 ? menu.getProgress() * PROGRESS_W / menu.getMaxProgress() : 0;
        g.fill(x + DETAIL_X, y + PROGRESS_Y, x + DETAIL_X + PROGRESS_W, y + PROGRESS_Y + 3, SLOT);
        g.fill(x + DETAIL_X, y + PROGRESS_Y, x + DETAIL_X + pw, y + PROGRESS_Y + 3,
                menu.isPowered() ? 0xFF33FF66 : 0xFF1F8F3F);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // renderLabels draws relative to the GUI (the base class translates by leftPos/topPos),
        // which is why no offsets appear here. The default branch covers the terminal and any
        // other tab.
        switch (menu.getTab()) {
            case DATABASE -> {
                renderList(g, mouseX, mouseY);
                renderDetail(g);
            }
            case DEVICES -> renderDevices(g);
            case SHIPS -> renderShips(g);
            default -> renderTerminal(g);
        }
        Frame.statusBar(g, font, WIDTH, HEIGHT,
                I18n.get(KEY + "statusbar.user", playerName()),
                0xFF1F8F3F, minecraft != null ? minecraft.level : null, PALETTE);
        g.flush(); // draw the batched text before the scanlines go on top
        // Scanlines go over all tab content and the status bar.
        Frame.crt(g, WIDTH, HEIGHT, ticks, PALETTE.band());
        // The popup is drawn last so it sits above the scanlines; it gets leftPos/topPos because
        // render gives its anchor in GUI-relative coordinates.
        popup.render(g, font, leftPos, topPos, 16, 218);
    }

    /** A row of the device list: remote-control target, text, color and whether it opens the device. */
    private record DeviceRow(DeviceInfo device, String text, int color, boolean action) {
        /**
         * Plain rows (header and detail lines) are built without the action flag.
         */
        DeviceRow(DeviceInfo device, String text, int color) {
            this(device, text, color, false);
        }
    }

    /** Where the device list starts — below the header and summary lines. */
    private int deviceTop() {
        // 18 + 24 = 42: below the header line at 18 and the summary line at 28.
        return TEXT_Y + 24;
    }

    /** Rows of the device list that fit above the input line. */
    private int deviceVisible() {
        // (200 − 42) / 10 = 15 rows; the Ships tab uses the same layout.
        return (200 - deviceTop()) / 10;
    }

    /** Flat list of the device rows: summary + expanded details if header is open. */
    private List<DeviceRow> deviceRows() {
        // Rebuilt on every call from devices and openDevices; headers are numbered from 1 in list
        // order.
        List<DeviceRow> out = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            DeviceInfo d = devices.get(i);
            boolean open = openDevices.contains(d.pos());
            // Linked devices are bright, pending ones cyan, and anything else dim.
            int color = switch (d.state()) {
                case LINKED -> 0xFF33FF66;
                case PENDING -> 0xFF7FE8FF;
                default -> 0xFF1F8F3F;
            };
            out.add(new DeviceRow(d, I18n.get(KEY + "device.row",
                    open ? "[-]" : "[+]", i + 1, I18n.get(d.kind().translationKey() + ".short"),
                    d.coords(), d.dimension()), color));
            if (!open) {
                continue;
            }
            // Energy percent with long math; for example 3000 of 12000 gives 25, and a capacity of
            // 0 gives 0.
            int pct = d.capacity() > 0 ? (int) (d.energy() * 100L / d.capacity()) : 0;
            // With no default, Java requires this switch expression to cover every kind. skyView
            // is reused per kind, read as sky view, cryostat cold, or beam on.
            String[] detail = switch (d.kind()) {
                case ANTENNA -> new String[]{
                        I18n.get(KEY + "device.d.state", I18n.get(d.state().translationKey())),
                        I18n.get(KEY + "device.d.tier", d.tier()),
                        I18n.get(KEY + "device.d.view", I18n.get(d.skyView()
                                ? KEY + "device.view_open" : KEY + "device.view_blocked")),
                        I18n.get(KEY + "device.d.energy", pct),
                        I18n.get(KEY + "device.d.report", d.ageSeconds())};
                case QUANTUM_COMPUTER -> new String[]{
                        I18n.get(KEY + "device.d.state", I18n.get(d.state().translationKey())),
                        I18n.get(KEY + "device.d.cryostat", I18n.get(d.skyView()
                                ? KEY + "device.cryostat_cold" : KEY + "device.cryostat_warm")),
                        I18n.get(KEY + "device.d.energy", pct),
                        I18n.get(KEY + "device.d.report", d.ageSeconds())};
                case PARTICLE_ACCELERATOR -> new String[]{
                        I18n.get(KEY + "device.d.state", I18n.get(d.state().translationKey())),
                        I18n.get(KEY + "device.d.beam", I18n.get(d.skyView()
                                ? KEY + "device.beam_on" : KEY + "device.beam_off")),
                        I18n.get(KEY + "device.d.mode", I18n.get(
                                KEY + "device.accelerator_mode." + Math.max(0, Math.min(2, d.tier())))),
                        I18n.get(KEY + "device.d.energy", pct),
                        I18n.get(KEY + "device.d.report", d.ageSeconds())};
            };
            for (String line : detail) {
                // Detail lines are indented, dim, and have no device, so clicks on them are
                // ignored.
                out.add(new DeviceRow(null, "    " + line, 0xFF1F8F3F));
            }
            // Only linked devices get the clickable action row that asks the server to open them
            // remotely.
            if (d.state() == DeviceInfo.State.LINKED) {
                out.add(new DeviceRow(d, "    " + I18n.get(KEY + "device.open."
                        + d.kind().name().toLowerCase(Locale.ROOT)), 0xFF7FE8FF, true));
            }
        }
        return out;
    }

    private void renderDevices(GuiGraphics g) {
        // Header and summary lines are clipped to the terminal width of 51 characters.
        MonoText.draw(g, font, clip(I18n.get(KEY + "device.header"), COLUMNS),
                TEXT_X, TEXT_Y, 0xFF33FF66);
        MonoText.draw(g, font, clip(I18n.get(KEY + "device.observation", observation), COLUMNS),
                TEXT_X, TEXT_Y + 10, 0xFF7FE8FF);
        if (devices.isEmpty()) {
            MonoText.draw(g, font, clip(I18n.get(KEY + "device.none"), COLUMNS),
                    TEXT_X, deviceTop(), 0xFF1F8F3F);
        }
        List<DeviceRow> rows = deviceRows();
        int visible = deviceVisible();
        // The upper scroll bound is applied here each frame: 20 rows with 15 visible cap
        // deviceScroll at 5; fewer rows than fit give 0.
        deviceScroll = Math.max(0, Math.min(deviceScroll, rows.size() - visible));
        for (int i = deviceScroll; i < rows.size() && i < deviceScroll + visible; i++) {
            DeviceRow row = rows.get(i);
            MonoText.draw(g, font, clip(row.text(), COLUMNS),
                    TEXT_X, deviceTop() + (i - deviceScroll) * 10, row.color());
        }
        // The hint sits at y 204, the line the terminal tab uses for its input.
        MonoText.draw(g, font, clip(I18n.get(KEY + "device.hint"), COLUMNS),
                TEXT_X, TEXT_Y + 186, 0xFF1F8F3F);
    }

    /** One row of the ship screen: registry text, or — under an open header —
     *  a control row carrying the terminal command it prefills. */
    private record ShipRow(@Nullable ShipInfo ship, String text, int color, @Nullable String command) {}

    /** Flat list of the ship rows: summary + owner details when header is open. */
    private List<ShipRow> shipRows() {
        // Each ship gives a header; an expanded one adds four detail rows, and, if owned,
        // clickable control rows.
        List<ShipRow> out = new ArrayList<>();
        for (ShipInfo s : ships) {
            boolean open = openShips.contains(s.id());
            // Owned ships are bright and others cyan.
            out.add(new ShipRow(s, I18n.get(KEY + "ship.row", open ? "[-]" : "[+]",
                    s.title(), s.dimensionName(), s.coords()),
                    s.owned() ? 0xFF33FF66 : 0xFF7FE8FF, null));
            if (!open) {
                continue;
            }
            out.add(new ShipRow(null, "    " + I18n.get(KEY + "ship.d.owner", s.ownerName()), 0xFF1F8F3F, null));
            out.add(new ShipRow(null, "    " + I18n.get(KEY + "ship.d.officers", s.officers().isEmpty()
                    ? I18n.get(KEY + "ship.crew_none") : String.join(", ", s.officers())), 0xFF1F8F3F, null));
            out.add(new ShipRow(null, "    " + I18n.get(KEY + "ship.d.crew", s.crew().isEmpty()
                    ? I18n.get(KEY + "ship.crew_none") : String.join(", ", s.crew())), 0xFF1F8F3F, null));
            // A negative age marks a ship never heard from and shows the "never" text instead of
            // the report age.
            out.add(new ShipRow(null, "    " + (s.ageSeconds() < 0
                    ? I18n.get(KEY + "ship.d.never") : I18n.get(KEY + "device.d.report", s.ageSeconds())),
                    0xFF1F8F3F, null));
            // Control rows are only offered for ships the player owns.
            if (!s.owned()) {
                continue;
            }
            // These commands end in a space so the cursor lands ready for the argument to be
            // typed.
            out.add(new ShipRow(s, "    " + I18n.get(KEY + "ship.action.rename"), 0xFF7FE8FF, "rename " + s.code() + " "));
            out.add(new ShipRow(s, "    " + I18n.get(KEY + "ship.action.crew"), 0xFF7FE8FF, "crew " + s.code() + " "));
            out.add(new ShipRow(s, "    " + I18n.get(KEY + "ship.action.officer"), 0xFF7FE8FF, "officer " + s.code() + " "));
            // Uncrew is offered only when someone is aboard as crew or officer.
            if (!s.crew().isEmpty() || !s.officers().isEmpty()) {
                out.add(new ShipRow(s, "    " + I18n.get(KEY + "ship.action.uncrew"), 0xFF7FE8FF, "uncrew " + s.code() + " "));
            }
            // Forget is offered for ships never heard from or silent for over a minute.
            if (s.ageSeconds() < 0 || s.ageSeconds() > 60) {
                // Unlike the other commands, forget has no trailing space.
                out.add(new ShipRow(s, "    " + I18n.get(KEY + "ship.action.forget"), 0xFF7FE8FF, "forget " + s.code()));
            }
        }
        return out;
    }

    /**
     * Same layout and scroll handling as renderDevices, with the ship count as the summary line.
     */
    private void renderShips(GuiGraphics g) {
        MonoText.draw(g, font, clip(I18n.get(KEY + "ship.header"), COLUMNS),
                TEXT_X, TEXT_Y, 0xFF33FF66);
        MonoText.draw(g, font, clip(I18n.get(KEY + "ship.count", ships.size()), COLUMNS),
                TEXT_X, TEXT_Y + 10, 0xFF7FE8FF);
        if (ships.isEmpty()) {
            MonoText.draw(g, font, clip(I18n.get(KEY + "ship.none"), COLUMNS),
                    TEXT_X, deviceTop(), 0xFF1F8F3F);
        }
        List<ShipRow> rows = shipRows();
        int visible = deviceVisible();
        // Caps shipScroll the same way renderDevices caps deviceScroll.
        shipScroll = Math.max(0, Math.min(shipScroll, rows.size() - visible));
        for (int i = shipScroll; i < rows.size() && i < shipScroll + visible; i++) {
            ShipRow row = rows.get(i);
            MonoText.draw(g, font, clip(row.text(), COLUMNS),
                    TEXT_X, deviceTop() + (i - shipScroll) * 10, row.color());
        }
        MonoText.draw(g, font, clip(I18n.get(KEY + "ship.hint"), COLUMNS),
                TEXT_X, TEXT_Y + 186, 0xFF1F8F3F);
    }

    private void renderTerminal(GuiGraphics g) {
        List<Terminal.Line> view = terminal.view();
        // Shows the 18 lines that end scroll() lines from the bottom: with 40 lines and scroll 5,
        // rows 17 to 34 are drawn. With fewer than 18 lines, drawing starts at 0.
        int first = Math.max(0, view.size() - TEXT_ROWS - terminal.scroll());
        for (int row = first; row < Math.min(view.size(), first + TEXT_ROWS); row++) {
            Terminal.Line line = view.get(row);
            MonoText.draw(g, font, line.text(), TEXT_X, TEXT_Y + (row - first) * 10,
                    line.color());
        }
        // The arrow marks that newer lines lie below the view.
        if (terminal.scroll() > 0) {
            MonoText.draw(g, font, "▲", WIDTH - 12, TEXT_Y, 0xFF1F8F3F);
        }
        // Input line (bash-like)
        g.fill(TEXT_X - 2, INPUT_Y - 3, WIDTH - 4, INPUT_Y - 2, FRAME);
        String prompt = "> ";
        String text = terminal.input();
        // Space left after the prompt and one cell for the cursor.
        int room = COLUMNS - MonoText.length(prompt) - 1;
        if (MonoText.length(text) > room) {
            // Keeps only the last room code points, so the end of a long input stays visible next
            // to the cursor.
            text = text.substring(text.offsetByCodePoints(text.length(), -room));
        }
        // The cursor blinks on for 8 ticks and off for 8.
        boolean cursor = (ticks / 8) % 2 == 0;
        MonoText.draw(g, font, prompt + text + (cursor ? "_" : ""),
                TEXT_X, INPUT_Y, 0xFFD8FFE0);
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        ResearchTier tier = menu.getInstalledTier();
        // The placeholder is drawn only when not even a tier header exists.
        if (rows.isEmpty()) {
            MonoText.draw(g, font, clip(I18n.get(KEY + "no_data"), 22),
                    LIST_X, LIST_Y, 0xFF1F8F3F);
        }
        for (int i = 0; i < LIST_ROWS && listScroll + i < rows.size(); i++) {
            ListRow row = rows.get(listScroll + i);
            int ry = LIST_Y + i * 10;
            if (row.header() != null) {
                // Headers highlight on hover regardless of state.
                if (inside(mouseX, mouseY, LIST_X, ry, LIST_W, 10)) {
                    g.fill(LIST_X - 2, ry - 1, LIST_X + LIST_W + 2, ry + 10 - 1, SLOT);
                }
                String text = (row.open() ? "[-] " : "[+] ") + I18n.get(row.header().translationKey());
                // A fully finished tier is drawn dim; the marquee scrolls labels wider than the
                // list.
                MonoText.marquee(g, font, text, LIST_X, ry, LIST_W,
                        row.done() == row.total() ? 0xFF1F8F3F : 0xFF33FF66, leftPos, topPos);
            } else {
                Research research = row.research();
                var status = ResearchView.status(research, tier, menu.getBlockEntity());
                boolean shown = ResearchView.shown(research, status);
                // Hidden entries get no hover highlight, matching mouseClicked, which refuses to
                // select them.
                boolean hover = shown && inside(mouseX, mouseY, LIST_X, ry, LIST_W, 10);
                // The selected row uses the brighter SELECT fill; a hovered row uses SLOT.
                if (research == selected || hover) {
                    g.fill(LIST_X - 2, ry - 1, LIST_X + LIST_W + 2, ry + 10 - 1,
                            research == selected ? SELECT : SLOT);
                }
                // Unknown entries show a placeholder so they don't spoil the discovery.
                String label = shown
                        ? ResearchView.name(research)
                        : I18n.get(KEY + "db.locked_entry");
                // The label is clipped to 22 characters to fit the 136 px list.
                MonoText.draw(g, font, clip(label, 22), LIST_X, ry, status.color);
            }
        }
    }

    private void renderDetail(GuiGraphics g) {
        // With nothing selected, only a prompt is shown.
        if (selected == null) {
            MonoText.draw(g, font, clip(I18n.get(KEY + "db.select"), 27),
                    DETAIL_X, LIST_Y, 0xFF1F8F3F);
            return;
        }
        // The status decides which costs, reward state and footer text appear.
        var status = ResearchView.status(selected, menu.getInstalledTier(), menu.getBlockEntity());

        MonoText.draw(g, font, clip(ResearchView.name(selected), 27),
                DETAIL_X, LIST_Y, 0xFF33FF66);
        // Header line: status + tier in one line (marquee if it overflows).
        String statusLine = I18n.get(status.translationKey()) + " "
                + I18n.get(selected.tier().translationKey());
        // The marquee scrolls the combined status and tier text when it is wider than 164 px.
        MonoText.marquee(g, font, statusLine, DETAIL_X, LIST_Y + 10, 164, status.color, leftPos, topPos);

        boolean hasAll = true;
        // Complete and ready research show no costs.
        List<ResearchCost> cost = status == ResearchView.Status.COMPLETE || status == ResearchView.Status.READY
                ? List.of() : selected.cost();
        // The reward items are marked as claimable only in the READY state.
        RewardPanel.renderItems(g, font, REWARD_X, REWARD_Y, selected, PALETTE, status == ResearchView.Status.READY);

        // At most 9 cost icons fit. An entry with no matching items is skipped but keeps its 18 px
        // cell, so icon positions match the tooltip index in render.
        for (int i = 0; i < cost.size() && i < 9; i++) {
            ResearchCost entry = cost.get(i);
            ItemStack[] options = entry.ingredient().getItems();
            if (options.length == 0) {
                continue;
            }
            // Cycles through the ingredient's options, showing each for 20 ticks.
            ItemStack shown = options[(ticks / 20) % options.length];
            int have = countInInputs(entry);
            // hasAll stays true only while every drawn entry is covered by the input slots.
            hasAll &= have >= entry.count();
            int sx = DETAIL_X + i * 18;
            g.renderItem(shown, sx, COST_Y);
            String count = String.valueOf(entry.count());
            g.pose().pushPose();
            // Raises the count to z 200 so it is drawn over the item icon.
            g.pose().translate(0.0F, 0.0F, 200.0F);
            g.drawString(font, count, sx + 17 - font.width(count), COST_Y + 9,
                    have >= entry.count() ? 0xFF33FF66 : 0xFFFF6655, true);
            g.pose().popPose();
        }

        // Footer hint for the current status.
        String hint;
        int color;
        // The footer text and color follow the status; the default branch covers any other status.
        switch (status) {
            case COMPLETE -> {
                hint = I18n.get(KEY + "db.complete");
                color = 0xFF33FF66;
            }
            case READY -> {
                hint = I18n.get(KEY + "db.claim");
                color = ResearchView.Status.READY.color;
            }
            case IN_PROGRESS -> {
                // Same percentage math as welcome; it turns red while the machine has no power.
                int pct = menu.getMaxProgress() > 0 ? menu.getProgress() * 100 / menu.getMaxProgress() : 0;
                hint = I18n.get(KEY + "db.in_progress", pct);
                color = menu.isPowered() ? 0xFF33FF66 : 0xFFFF6655;
            }
            case LOCKED -> {
                hint = I18n.get(KEY + "requires", ResearchView.missing(selected));
                color = 0xFFFF6655;
            }
            case TIER_TOO_LOW -> {
                hint = I18n.get(KEY + "tier_too_low", I18n.get(selected.tier().translationKey() + ".circuit"));
                color = 0xFFFF6655;
            }
            default -> {
                // Any other status needs both the items and enough observation: first it reports
                // missing items, then missing observation, and otherwise it shows the short id to
                // use.
                boolean enough = observation >= selected.observation();
                hint = !hasAll ? I18n.get(KEY + "db.missing")
                        : !enough ? I18n.get(KEY + "db.missing_observation",
                                observation, selected.observation())
                        : I18n.get(KEY + "db.ready", ResearchView.shortId(selected.id()));
                color = hasAll && enough ? 0xFF7FE8FF : 0xFFFF6655;
            }
        }
        // The footer wraps at 27 characters and shows at most two lines.
        List<String> lines = MonoText.wrap(hint, 27);
        for (int i = 0; i < lines.size() && i < 2; i++) {
            MonoText.draw(g, font, lines.get(i), DETAIL_X, LIST_Y + 40 + i * 10, color);
        }
    }

    /**
     * Sums the stack counts of every menu slot at indexes 1 through 9 that matches the cost's
     * ingredient; empty stacks are skipped.
     */
    private int countInInputs(ResearchCost entry) {
        int total = 0;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = menu.slots.get(1 + i).getItem();
            if (!stack.isEmpty() && entry.ingredient().test(stack)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    // ---- Tooltips and energy popup --------------------------------------

    private static List<SlidePopup.Line> unlockLines(Research research) {
        List<SlidePopup.Line> out = new ArrayList<>();
        out.add(new SlidePopup.Line(ResearchView.description(research), 0xFF1F8F3F));
        // Not researched yet — add a tip naming its short id.
        if (!ClientResearchData.isCompleted(research.id())) {
            out.add(new SlidePopup.Line(I18n.get(KEY + "guide.tip", ResearchView.shortId(research.id())), 0xFF33FF66));
        }
        List<ItemStack> unlocks = ResearchView.unlockedItems(research);
        if (unlocks.isEmpty()) {
            return out;
        }
        out.add(new SlidePopup.Line(I18n.get("gui.galtafen.research.unlocks"), 0xFF33FF66));
        int shown = Math.min(unlocks.size(), 8);
        for (int i = 0; i < shown; i++) {
            out.add(new SlidePopup.Line("+ " + unlocks.get(i).getHoverName().getString(), 0xFF7FE8FF));
        }
        if (unlocks.size() > shown) {
            out.add(new SlidePopup.Line(I18n.get("gui.galtafen.research.more", unlocks.size() - shown), 0xFF1F8F3F));
        }
        return out;
    }

    /**
     * True only with a selection whose status is READY; it gates the claim button and the panel
     * state.
     */
    private boolean isReady() {
        return selected != null
                && ResearchView.status(selected, menu.getInstalledTier(), menu.getBlockEntity())
                == ResearchView.Status.READY;
    }

    /**
     * Shorthand that delegates to MonoText.clip.
     */
    private static String clip(String s, int maxChars) {
        return MonoText.clip(s, maxChars);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The popup is rebuilt each frame; the first matching hover wins in this order: energy
        // bar, detail header (170×20 at 150,18), reward overflow.
        popup.clear();
        if (menu.isDatabaseOpen() && inside(mouseX, mouseY, ENERGY_X, ENERGY_Y, ENERGY_W, ENERGY_H)) {
            popup.show(I18n.get(KEY + "db.energy"),
                    List.of(new SlidePopup.Line(I18n.get("gui.galtafen.energy",
                                    EnergyDisplay.format(menu.getEnergy()),
                                    EnergyDisplay.format(menu.getCapacity())),
                                    0xFF33FF66),
                            new SlidePopup.Line(I18n.get("gui.galtafen.usage",
                                    EnergyDisplay.format(menu.getUsagePerTick())),
                                    0xFF1F8F3F)),
                    ENERGY_X - 4, ENERGY_Y, false, menu.isPowered() ? 0xFF33FF66 : 0xFFFF6655);
        } else if (menu.isDatabaseOpen() && selected != null
                && inside(mouseX, mouseY, DETAIL_X, LIST_Y, 170, 20)) {
            popup.show(ResearchView.name(selected), unlockLines(selected),
                    DETAIL_X - 4, LIST_Y, false,
                    ResearchView.status(selected, menu.getInstalledTier(), menu.getBlockEntity()).color);
        } else if (menu.isDatabaseOpen() && selected != null
                && RewardPanel.overflowHovered(selected, leftPos + REWARD_X, topPos + REWARD_Y, mouseX, mouseY)) {
            popup.show(I18n.get("gui.galtafen.research.unlocks"),
                    RewardPanel.overflow(selected).stream()
                            .map(st -> new SlidePopup.Line("+ " + st.getHoverName().getString(), 0xFF7FE8FF))
                            .toList(),
                    REWARD_X - 4, REWARD_Y, false, 0xFF33FF66);
        }
        // Garbled text applies only while the base render draws the background and labels; finally
        // resets it even if drawing throws.
        MonoText.setGarbled(menu.isGarbled());
        try {
            super.render(g, mouseX, mouseY, partialTick);
        } finally {
            MonoText.setGarbled(false);
        }
        // Slot item tooltips come from the base class; the database tooltips below are drawn after
        // it.
        renderTooltip(g, mouseX, mouseY);
        if (!menu.isDatabaseOpen()) {
            return;
        }
        // Tooltip for detail cost slots (only the first 9)
        if (selected != null && ResearchView.status(selected, menu.getInstalledTier(), menu.getBlockEntity()).ordinal()
                > ResearchView.Status.READY.ordinal() && inside(mouseX, mouseY, DETAIL_X, COST_Y, 9 * 18, 16)) {
            // Maps the cursor to an 18 px cost cell, for example relative x 190 gives (190 − 150)
            // / 18 = 2.
            int i = (mouseX - leftPos - DETAIL_X) / 18;
            if (i < selected.cost().size()) {
                ItemStack[] options = selected.cost().get(i).ingredient().getItems();
                if (options.length > 0) {
                    // Uses the same 20-tick cycle as the icon, so the tooltip names the item
                    // currently drawn.
                    g.renderTooltip(font, options[(ticks / 20) % options.length], mouseX, mouseY);
                }
            }
        }
        // Tooltip of the reward item hovered (when applicable)
        ItemStack reward = selected != null
                ? RewardPanel.hovered(selected, leftPos + REWARD_X, topPos + REWARD_Y, mouseX, mouseY)
                : null;
        // The hovered reward item, if any, gets its normal item tooltip.
        if (reward != null) {
            g.renderTooltip(font, reward, mouseX, mouseY);
        }
    }
}
