/*
 * Client screen for the quantum computer menu, drawn as a terminal window with three tabs selected
 * by two static flags: the cryostat tab sets cryostatTab alone, the research tab clears both
 * flags, and the accelerator tab sets both. Because the flags are static, the chosen tab outlives
 * the screen instance. Each frame, render() first picks the hover popup for the active tab, then
 * the container screen calls renderBg (frame, tabs, slot wells, action button) and renderLabels
 * (the tab's view in window-local coordinates, the status bar, the CRT pass and the popup).
 * Machine readings come from the synced menu, and research entries from ClientResearchData,
 * regrouped into tier rows every 20 ticks. Selection and start, cancel or claim actions reach the
 * server as ResearchSelectPacket and ResearchActionPacket; cancelling needs two clicks within 60
 * ticks.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
import com.galtafen.mod.client.terminal.Frame;
import com.galtafen.mod.client.terminal.MonoText;
import com.galtafen.mod.client.terminal.ResearchView;
import com.galtafen.mod.client.terminal.RitaPairOverlay;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.menu.QuantumComputerMenu;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ResearchActionPacket;
import com.galtafen.mod.network.ResearchSelectPacket;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCircuits;
import com.galtafen.mod.research.ResearchCost;
import com.galtafen.mod.research.ResearchTier;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Quantum computer terminal with three tabs: the dilution-refrigerator cryostat (default), the
 * research selector, and the linked particle accelerator.
 */
public class QuantumComputerScreen extends AbstractContainerScreen<QuantumComputerMenu> {

    /**
     * Translation-key prefixes: KEY is the shared terminal namespace, QC its quantum-computer
     * branch, and GUI the gui namespace used here for temperatures, status names, status hints and
     * the coolant and charge lines.
     */
    private static final String KEY = "terminal.galtafen.";
    private static final String QC = "terminal.galtafen.qc.";
    private static final String GUI = "gui.galtafen.quantum_computer.";
    /**
     * Research id whose completion, together with a core research, selects the "both" variant of
     * the empty-QPU hint in qpuHint.
     */
    private static final ResourceLocation SYNTHESIS =
            ResourceLocation.fromNamespaceAndPath("galtafen", "antimatter_synthesis");

    // window size
    private static final int W = 320;
    private static final int H = 232;
    // terminal palette
    private static final int FRAME = 0xFF1F3F55;
    /**
     * Fill of slot wells and of the idle action button; the button switches to SELECT while
     * hovered.
     */
    private static final int SLOT = 0xFF0A1822;
    private static final int SELECT = 0xFF123048;     // selected list row
    private static final int FAINT = 0xFF14303F;      // inactive pips, rules
    private static final int DIM = 0xFF2A7FA0;        // muted text
    private static final int TEXT = 0xFF7FE8FF;
    private static final int WHITE = 0xFFE4F6FF;
    private static final int WARN = 0xFFFFB066;
    private static final int ALERT = 0xFFFF6655;      // errors, missing power or coolant
    // cryostat colours: gold cryoplate, steel vessels, cryogenic blue
    private static final int ICE = 0xFFC8F4FF;
    private static final int GOLD = 0xFFE2B452;
    private static final int STEEL = 0xFF868D94;      // stainless vessel
    private static final int STEEL_DARK = 0xFF4E555E;
    private static final int G10 = 0xFFC9C08E;        // support rods between the plates
    private static final int SILVER = 0xFFB8BEC4;     // bright metal coax lines
    private static final int BRASS = 0xFFB08A3A;      // coax connectors, data-store markers
    /**
     * Colours handed to Frame, RitaPairOverlay and the status bar; renderLabels reads band() from
     * it for the CRT pass.
     */
    private static final Frame.Palette PALETTE = new Frame.Palette(
            0xFF0A1016, 0xFF1F3F55, 0xFF04080C, 0xFF0A1620, 0xFF0A1822,
            0xFF123048, 0xFF7FE8FF, 0xFF2A7FA0, 0x0A9CE8FF);
    private static final SlidePopup.Style POPUP = new SlidePopup.Style(0xF00A121A, 0xFF1F3F55, 0xFFE4F6FF);
    /**
     * Static, so the tab choice carries over to the next opening of the screen. It is true for
     * both the cryostat and the accelerator tab, and only the research tab clears it.
     * menu.setCryostat receives it in init and on every tab click.
     */
    private static boolean cryostatTab = true;

    // machine figures shown in the panels
    private static final long COOLANT_CAPACITY = 8000L;
    /**
     * Mixture charge below which the flow reads "low", the mixture row and bar turn ALERT, and the
     * popup asks for a charge. As a bar mark it sits at 1000 / 8000 = 12.5% of the width.
     */
    private static final long MIN_COOLANT = 1000L;
    /**
     * Divisor for the power percentage: 500,000 stored gives 500000 * 100 / 2000000 = 25%.
     */
    private static final long ENERGY_CAPACITY = 2_000_000L;
    /**
     * Full collision-data store in terabytes. dataAmount prints it as "72.0 PB", and the store
     * gauge, quarter markers and data bar all scale against it.
     */
    private static final int DATA_CAPACITY = 72000;
    /**
     * Used only as an argument to translated boost and data strings; no arithmetic in this screen
     * multiplies by it.
     */
    private static final int BOOST_FACTOR = 2;

    // research list (left)
    private static final int LIST_X = 6;
    private static final int LIST_Y = 18;
    private static final int LIST_W = 136;
    /**
     * Each row is 10 px tall, so the list box is 190 px high; clicks and scrolling hit-test the
     * same LIST_ROWS * 10 box.
     */
    private static final int LIST_ROWS = 19;
    // detail column (right): research info, circuit strip and the action button
    private static final int DETAIL_X = 150;
    private static final int DETAIL_W = 164;
    /**
     * Top of the cost item row. The status and tier line sits 10 px above it, and the hint line
     * sits at HINT_Y below it.
     */
    private static final int COST_Y = 38;
    private static final int HINT_Y = 60;
    /**
     * Circuit strip box. renderCircuit clips to it, and its three wires at y 81, 92 and 103 lie
     * inside 72..112.
     */
    private static final int CIRC_X = 210;
    private static final int CIRC_Y = 72;
    private static final int CIRC_W = 104;
    private static final int CIRC_H = 40;
    // start / cancel / claim button; cancelling asks for a second click to confirm
    private static final int BUTTON_X = 262;
    /**
     * renderBg draws the button from these values and mouseClicked hit-tests the same rectangle,
     * so both stay in step.
     */
    private static final int BUTTON_Y = 119;
    private static final int BUTTON_W = 52;
    private static final int BUTTON_H = 12;

    /**
     * Drawing box shared by the cryostat and accelerator views, 196 x 198 px from (6,18) to
     * (202,216); the readout panel starts to its right at PANEL_X.
     */
    private static final int VIEW_X = 6;
    private static final int VIEW_Y = 18;
    private static final int VIEW_W = 196;
    private static final int VIEW_H = 198;
    private static final int CX = 70;            // cryostat column centre
    private static final int PANEL_X = 210;      // instrument-panel column
    private static final int PANEL_W = 104;
    /**
     * Row pitch of the panel readouts. The popup methods locate rows as VIEW_Y + 2 + n *
     * PANEL_ROW, so the row order in the render methods and the hover boxes in the popup methods
     * must stay matched.
     */
    private static final int PANEL_ROW = 11;
    // Plate centre y and width, from the 50K plate down to the mixing chamber.
    private static final int[] PLATE_Y = {56, 80, 103, 125, 145};
    private static final int[] PLATE_W = {100, 88, 74, 62, 52};
    // lowest temperature each stage reaches
    private static final double[] FLOORS = {45.0, 3.5, 0.8, 0.1, 0.01};
    /**
     * Key fragments for stage labels, names and descriptions. Index i lines up with PLATE_Y,
     * PLATE_W and FLOORS, so all four arrays keep the same length and order, with index 4 the
     * mixing chamber.
     */
    private static final String[] STAGES = {"50k", "4k", "still", "cold", "mxc"};
    private static final int FLANGE_Y = 30;      // top flange
    /**
     * Also the lower end of the cold finger; the package housing spans the 13 px below it.
     */
    private static final int PACKAGE_Y = 160;    // qubit package (y)

    // accelerator view
    private static final int GOOD = 0xFF7FE08A;   // streaming / producing
    private static final int VIOLET = 0xFFB07CFF; // exotic production
    private static final int MAGNET = 0xFF2D5BD6;       // beam pipe, beam on
    private static final int MAGNET_DARK = 0xFF1A3478;  // beam pipe, idle
    private static final int CLADDING = 0xFF26313C;     // ring wall, lower band
    private static final int CLADDING_DARK = 0xFF161D25;// ring wall, upper band
    /**
     * Ring centre. The outer wall ellipse has radii RING_RX by RING_RY, the inner edge 76 by 29.2,
     * and the beam pipe runs between them at 80 by 31.6.
     */
    private static final int RING_Y = 78;        // ring centre
    private static final int RING_RX = 84;
    private static final int RING_RY = 34;
    private static final int BAND = 8;           // ring wall thickness
    /**
     * The link from the ring runs from RING_Y + RING_RY + 3 = 115 down to this 16 px store box.
     */
    private static final int STORE_Y = 122;      // collision-data store box (top)
    /**
     * Static like cryostatTab and set only by the third tab; the accelerator view is drawn only
     * when both flags are true.
     */
    private static boolean acceleratorTab;
    /**
     * Angle in radians of the beam dots. containerTick advances it once per tick, and
     * renderAccelerator extrapolates it by the partial tick with the same rate formula.
     */
    private float beamPhase;

    /**
     * One list line: either a tier header (header set, with done and total counted) or an entry
     * (research set, with done and total 0). rebuildList always fills exactly one of the two.
     */
    private record Row(@Nullable ResearchTier header, @Nullable Research research, int done, int total) {
        @Nullable public ResearchTier header() { return header; }
        @Nullable public Research research() { return research; }
    }

    /**
     * Flattened list rebuilt by rebuildList. listScroll indexes into it, and renderList and
     * mouseClicked both map visible row i to rows.get(listScroll + i).
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Entry shown in the detail column. Only select() changes it, except when rebuildList swaps in
     * the current instance for the same id.
     */
    private @Nullable Research selected;
    private int listScroll;
    /**
     * Client ticks since this screen opened; drives blinking, animation phases and the 20-tick
     * list rebuild.
     */
    private int ticks;
    /**
     * Ticks left for message. 100 ticks is five seconds at 20 ticks per second; after that
     * renderHint goes back to the status hint.
     */
    private int messageTicks;
    /**
     * Non-zero while a cancel waits for its confirming click; the button then shows the confirm
     * label.
     */
    private int confirmTicks;
    /**
     * Per instance, so the running research is auto-selected at most once per opening.
     */
    private boolean autoSelected;
    private final SlidePopup popup = new SlidePopup(POPUP);
    /**
     * Overlay that gets the first chance at every click and is drawn last in render, above the
     * tooltips.
     */
    private final RitaPairOverlay ritaPair = new RitaPairOverlay(PALETTE);
    /**
     * Partial tick saved by render() so that the renderLabels helpers, which get no partial
     * argument, can interpolate animations between ticks.
     */
    private float partial;
    private @Nullable Component message;

    public QuantumComputerScreen(QuantumComputerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Sets the window size before init() runs, so the container screen centres the full 320 x
        // 232 terminal.
        imageWidth = W;
        imageHeight = H;
    }

    @Override
    protected void init() {
        super.init();
        // Reapplies the static tab choice to this menu whenever the screen is initialised, which
        // also happens on a window resize.
        menu.setCryostat(cryostatTab);
        // Builds rows at once so the first frame has a list and the running research can be
        // auto-selected.
        rebuildList();
    }

    /** A short notice shown in the detail hint line for a few seconds. */
    public void showMessage(Component text) {
        message = text;
        messageTicks = 100;
        // Also rebuilds the list right away instead of waiting for the next 20-tick refresh.
        rebuildList();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
        // The beam dots speed up with the square of the beam strength.
        float beamRate = menu.acceleratorBeam();
        // Beam 1.0 adds 0.01 + 0.22 = 0.23 rad per tick, and beam 0.5 adds 0.01 + 0.055 = 0.065. A
        // beam of 0 or less stops the dots entirely instead of keeping the 0.01 base rate.
        beamPhase += beamRate <= 0f ? 0f : 0.01f + 0.22f * beamRate * beamRate;
        if (messageTicks > 0) {
            messageTicks--;
        }
        // && binds tighter than ||. A positive counter is decremented each tick, and it is forced
        // to 0 when that reaches 0 or whenever nothing is being researched, so a stale confirm
        // cannot carry into the next run.
        if (confirmTicks > 0 && --confirmTicks == 0 || !menu.isResearching()) {
            confirmTicks = 0; // confirm window lapsed, or the research ended anyway
        }
        if (ticks % 20 == 0) {
            rebuildList(); // statuses change as research and cooling progress
        }
    }

    private QuantumComputerBlockEntity computer() {
        return menu.getBlockEntity();
    }

    private ResearchTier installedTier() {
        boolean decryption = ClientResearchData.isCompleted(ResearchCircuits.DECRYPTION);
        // The circuit in slot 0 is evaluated together with whether decryption is completed.
        ResearchTier tier = ResearchCircuits.usableTier(menu.getSlot(0).getItem(), decryption);
        // A missing or unusable circuit, or one whose tier does not cover AI, falls back to AI, so
        // the result is never null and always covers AI.
        return tier != null && tier.covers(ResearchTier.AI) ? tier : ResearchTier.AI;
    }

    private List<SlidePopup.Line> detailLines(Research research) {
        // Popup body for the name hover: the description in DIM, then, only if the research
        // unlocks items, a heading followed by one "+ name" line per item.
        List<SlidePopup.Line> lines = new ArrayList<>();
        lines.add(new SlidePopup.Line(ResearchView.description(research), DIM));
        List<ItemStack> produced = ResearchView.unlockedItems(research);
        if (!produced.isEmpty()) {
            lines.add(new SlidePopup.Line(I18n.get("gui.galtafen.research.unlocks"), TEXT));
        }
        for (ItemStack stack : produced) {
            lines.add(new SlidePopup.Line("+ " + stack.getHoverName().getString(), WHITE));
        }
        return lines;
    }

    private ResearchView.Status status(Research research) {
        // Central status lookup for list rows, the detail column, the button and the popups, so
        // all of them agree. It always passes the live installed tier and the running research id.
        return ResearchView.status(research, installedTier(), menu.researchId(), true);
    }

    /** Early tiers, tiers the installed circuit covers, and tiers with completed entries are listed. */
    private boolean tierVisible(ResearchTier tier, List<Research> members) {
        // A tier after PRECURSOR with no completed entries stays hidden until a circuit covering
        // it sits in slot 0.
        return tier.ordinal() <= ResearchTier.PRECURSOR.ordinal()
                || installedTier().covers(tier)
                || members.stream().anyMatch(r -> ClientResearchData.isCompleted(r.id()));
    }

    private void rebuildList() {
        rows.clear();
        // EnumMap iterates in ResearchTier declaration order, so headers come in tier order while
        // entries keep their ResearchView.sorted() order within each tier.
        Map<ResearchTier, List<Research>> byTier = new EnumMap<>(ResearchTier.class);
        for (Research research : ResearchView.sorted()) {
            // Only quantum research belongs on this terminal.
            if (!ResearchCircuits.isQuantum(research)) {
                continue;
            }
            // Entries that ResearchView would hide for their current status are left out.
            if (!ResearchView.shown(research, status(research))) {
                continue;
            }
            // Until decryption is completed, only decryption itself and completed entries are listed.
            if (!(research.id().equals(ResearchCircuits.DECRYPTION)
                    || ClientResearchData.isCompleted(ResearchCircuits.DECRYPTION)
                    || ClientResearchData.isCompleted(research.id()))) {
                continue;
            }
            byTier.computeIfAbsent(research.tier(), t -> new ArrayList<>()).add(research);
        }
        byTier.forEach((tier, members) -> {
            if (!tierVisible(tier, members)) {
                return;
            }
            // Header counts cover only the entries that passed the filters above: completed listed
            // entries over all listed entries of the tier.
            int done = (int) members.stream().filter(r -> ClientResearchData.isCompleted(r.id())).count();
            rows.add(new Row(tier, null, done, members.size()));
            for (Research research : members) {
                rows.add(new Row(null, research, 0, 0));
            }
        });
        // Clamps the scroll after the list changed length. With 25 rows the top index can be 0..6;
        // with 19 rows or fewer the outer max forces it to 0.
        listScroll = Math.max(0, Math.min(listScroll, rows.size() - LIST_ROWS));
        // Keep the selection in sync with the latest data, but drop it once it is no longer listed.
        if (selected != null) {
            Research fresh = ClientResearchData.get(selected.id());
            if (fresh == null
                    || rows.stream().noneMatch(row -> row.research() == fresh)
                    || !ResearchView.shown(fresh, status(fresh))) {
                select(null);
            } else {
                // Holds the current instance so the cost and tier read by the detail column match
                // the latest data.
                selected = fresh;
            }
        } else if (!autoSelected && menu.researchId() != null) {
            // Select the running research once, on first open.
            autoSelected = true;
            // An id that ClientResearchData cannot resolve leaves nothing selected, but
            // autoSelected is already set, so this is not retried.
            Research running = ClientResearchData.get(menu.researchId());
            if (running != null) {
                select(running);
            }
        }
    }

    private void select(@Nullable Research research) {
        selected = research;
        ResourceLocation id = research != null ? research.id() : null;
        // Updates the local menu at once and tells the server, so both sides agree; null clears
        // the selection on both sides.
        menu.setSelected(id);
        ModNetwork.sendToServer(new ResearchSelectPacket(id));
    }

    private boolean inside(double mouseX, double mouseY, int rx, int ry, int rw, int rh) {
        // Converts the mouse position to window-local coordinates. The test is half-open, so x
        // must lie in [rx, rx + rw) and y in [ry, ry + rh).
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
    }

    private boolean researchingHere() {
        return menu.isResearching();
    }

    private float progress() {
        // Fraction done in 0..1, or 0 when maxProgress is 0 or less, which also avoids a division
        // by zero. For example, 30 of 120 gives 0.25.
        return menu.maxProgress() > 0
                ? Math.min(1.0f, (float) menu.progress() / menu.maxProgress()) : 0.0f;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The overlay sees the click first and swallows it when it returns true.
        if (ritaPair.mouseClicked(menu.link(), leftPos, topPos, W, H, mouseX, mouseY)) {
            return true;
        }
        // Tab i maps to (cryostatTab, acceleratorTab) as 0: (true, false), 1: (false, false), 2:
        // (true, true); the menu is told only whether the research tab is hidden.
        for (int i = 0; i < 3; i++) {
            int tx = Frame.tabX(W, 3, i);
            if (inside(mouseX, mouseY, tx, 2, Frame.TAB_W, 11)) {
                cryostatTab = i != 1;
                acceleratorTab = i == 2;
                menu.setCryostat(cryostatTab);
                Frame.tabSound();
                return true;
            }
        }
        // The cryostat and accelerator views have no clickable controls, so their clicks go
        // straight to the container screen.
        if (cryostatTab) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        if (inside(mouseX, mouseY, LIST_X, LIST_Y, LIST_W, LIST_ROWS * 10)) {
            // A click at local y 47 gives (47 - 18) / 10 = 2, the third visible row, which is
            // rows.get(listScroll + 2).
            int index = listScroll + (int) (mouseY - topPos - LIST_Y) / 10;
            // Header rows and clicks below the last row are ignored, but the return below still
            // consumes them.
            if (index < rows.size() && rows.get(index).research() != null) {
                Research research = rows.get(index).research();
                // Checked again because rows are rebuilt only every 20 ticks, and the entry may
                // have become hidden since.
                if (ResearchView.shown(research, status(research))) {
                    select(research);
                    Frame.tabSound();
                }
            }
            return true;
        }
        if (inside(mouseX, mouseY, BUTTON_X, BUTTON_Y, BUTTON_W, BUTTON_H)) {
            // Second click inside the confirm window: the cancel is sent and the window closed.
            if (researchingHere() && confirmTicks > 0) {
                confirmTicks = 0;
                ModNetwork.sendToServer(ResearchActionPacket.cancel());
                Frame.tabSound();
            } else if (researchingHere()) {
                // The first click only arms the confirm for 60 ticks (three seconds) and explains
                // it in the hint line; containerTick counts it down.
                confirmTicks = 60;
                Research running = menu.researchId() != null
                        ? ClientResearchData.get(menu.researchId()) : null;
                showMessage(Component.translatable(KEY + "cancel.confirm.qc",
                        running != null ? ResearchView.name(running) : ""));
                Frame.tabSound();
            } else if (selected != null && status(selected) == ResearchView.Status.READY) {
                ModNetwork.sendToServer(ResearchActionPacket.claim(selected.id()));
                Frame.tabSound();
            } else if (selected != null && status(selected) == ResearchView.Status.AVAILABLE) {
                ModNetwork.sendToServer(ResearchActionPacket.start(selected.id()));
                Frame.tabSound();
            }
            // Clicks on the button area are consumed even when the button is disabled.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the research tab scrolls. Scrolling up moves the list one row toward the top and
        // scrolling down one row toward the bottom, whatever the wheel delta, and the range
        // matches rebuildList's clamp.
        if (!cryostatTab && inside(mouseX, mouseY, LIST_X, LIST_Y, LIST_W, LIST_ROWS * 10)) {
            listScroll = Math.max(0, Math.min(listScroll - (int) Math.signum(scrollY),
                    rows.size() - LIST_ROWS));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // --- cryostat view --------------------------------------------------

    private static float fraction(double kelvin) {
        // Maps a temperature to 0..1 on a log scale covering a factor of 30000 below ROOM. ROOM
        // gives 0, ROOM / 30000 or colder gives 1, and about ROOM / 173 (the square root of 30000)
        // gives 0.5; anything warmer than ROOM clamps to 0.
        return (float) Math.max(0.0, Math.min(1.0, Math.log(QuantumComputerBlockEntity.ROOM / kelvin) / Math.log(30000.0)));
    }

    private static String temperature(double kelvin) {
        // Below 1 K, whole millikelvin are shown, so 0.0123 K becomes 12. Above that the decimals
        // shrink as the value grows: 3.5 shows as 3.50, 45.2 as 45.2 and 293 as 293, each passed
        // into the kelvin translation.
        if (kelvin < 1.0) {
            return I18n.get(GUI + "millikelvin", Math.round(kelvin * 1000.0));
        }
        String value = kelvin >= 100.0 ? String.format(Locale.ROOT, "%.0f", kelvin)
                : kelvin >= 10.0 ? String.format(Locale.ROOT, "%.1f", kelvin)
                : String.format(Locale.ROOT, "%.2f", kelvin);
        return I18n.get(GUI + "kelvin", value);
    }

    private static String statusName(QuantumComputerBlockEntity.Status status) {
        // Looks up the lower-case enum name under the status prefix and upper-cases the translated
        // text.
        return I18n.get(GUI + "status." + status.name().toLowerCase(Locale.ROOT)).toUpperCase(Locale.ROOT);
    }

    private static int statusColor(QuantumComputerBlockEntity.Status status) {
        // COLD reads ice-blue, the two cooling phases read TEXT, and every other status, including
        // unformed and unpowered, reads ALERT.
        return switch (status) {
            case COLD -> ICE;
            case PRECOOLING, CONDENSING -> TEXT;
            default -> ALERT;
        };
    }

    private static int lerp(int from, int to, float t) {
        // Blends each RGB channel separately after clamping t to 0..1. The alpha of both inputs is
        // dropped and the result is always opaque. For example, t = 0.5 between black and white
        // gives 127 (0x7F) per channel because the float is truncated.
        t = Mth.clamp(t, 0.0f, 1.0f);
        int r = (int) Mth.lerp(t, from >> 16 & 0xFF, to >> 16 & 0xFF);
        int g = (int) Mth.lerp(t, from >> 8 & 0xFF, to >> 8 & 0xFF);
        int b = (int) Mth.lerp(t, from & 0xFF, to & 0xFF);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    private static int shade(int argb, float f) {
        // Scales RGB by f and keeps alpha; each channel is capped at 255, so f above 1 brightens.
        // GOLD's red 226 times 1.18 is 266, which is capped to 255.
        int r = Math.min(255, (int) ((argb >> 16 & 0xFF) * f));
        int g = Math.min(255, (int) ((argb >> 8 & 0xFF) * f));
        int b = Math.min(255, (int) ((argb & 0xFF) * f));
        return (argb & 0xFF000000) | r << 16 | g << 8 | b;
    }

    private void marquee(GuiGraphics g, String text, int x, int y, int width, int color) {
        // Used wherever text may not fit its width: panel values, the selected list name and the
        // detail lines. Callers give window-local coordinates, and leftPos and topPos are passed
        // along with them.
        MonoText.marquee(g, font, text, x, y, width, color, leftPos, topPos);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        // renderBg draws in screen space, so every local coordinate is offset by leftPos and
        // topPos here, unlike in the renderLabels helpers.
        int x = leftPos;
        int y = topPos;
        Frame.window(g, x, y, W, H, PALETTE);
        // title bar + CRYOSTAT / RESEARCH / ACCELERATOR tabs
        MonoText.draw(g, font, I18n.get(QC + "title"), x + 6, y + 3, WHITE);
        for (int i = 0; i < 3; i++) {
            int tx = Frame.tabX(W, 3, i);
            // Mirrors the flag mapping in mouseClicked: the research tab is active when
            // cryostatTab is false, and tabs 0 and 2 need cryostatTab and differ by
            // acceleratorTab.
            boolean active = i == 1 ? !cryostatTab : (cryostatTab && acceleratorTab == (i == 2));
            Frame.tab(g, font, x + tx, y + 2,
                    I18n.get(QC + (i == 0 ? "tab.cryostat" : i == 1 ? "tab.research" : "tab.accelerator")),
                    active, inside(mouseX, mouseY, tx, 2, Frame.TAB_W, 11), PALETTE);
        }
        String kelvin = temperature(menu.kelvin());
        // Mixing-chamber temperature, right-aligned 8 px left of the first tab and coloured by
        // cooling status, on every tab.
        MonoText.draw(g, font, kelvin, x + Frame.tabX(W, 3, 0) - 8 - font.width(kelvin), y + 3,
                statusColor(menu.status()));
        // The other two views draw everything in renderLabels; slot wells, the divider and the
        // button exist only on the research tab.
        if (cryostatTab) {
            return;
        }
        // divider between the research list and the detail column
        g.fill(x + LIST_X + LIST_W + 2, y + 14 + 1, x + LIST_X + LIST_W + 3, y + H - 12 - 1, FRAME);
        // In remote access only the first ten slots get wells; otherwise every menu slot gets a 1
        // px FRAME border around its 16 x 16 well.
        for (int i = 0; i < (menu.isRemote() ? 10 : menu.slots.size()); i++) {
            Slot slot = menu.slots.get(i);
            int sx = x + slot.x;
            int sy = y + slot.y;
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, FRAME);
            g.fill(sx, sy, sx + 16, sy + 16, SLOT);
        }
        // Ghost placeholder marking the empty QPU slot.
        if (!menu.getSlot(0).hasItem()) {
            // Placeholder at local (214,117) over slot 0. researchPopup hit-tests the same 16 px
            // box for the QPU hint.
            int gx = x + 214;
            int gy = y + 117;
            for (int i = 0; i < 4; i++) {
                g.fill(gx + 3 + i * 3, gy + 1, gx + 4 + i * 3, gy + 3, FAINT);
                g.fill(gx + 3 + i * 3, gy + 13, gx + 4 + i * 3, gy + 15, FAINT);
            }
            g.renderOutline(gx + 3, gy + 3, 10, 10, FAINT);
        }
        // one button: cancel (with confirm) while researching, claim when ready, otherwise start
        boolean cancel = researchingHere();
        boolean claim = !cancel && selected != null && status(selected) == ResearchView.Status.READY;
        boolean enabled = cancel || claim
                || (selected != null && status(selected) == ResearchView.Status.AVAILABLE);
        boolean hover = enabled && inside(mouseX, mouseY, BUTTON_X, BUTTON_Y, BUTTON_W, BUTTON_H);
        int border = enabled ? (cancel ? ALERT : (claim ? ResearchView.Status.READY.color : TEXT)) : FRAME;
        g.fill(x + BUTTON_X, y + BUTTON_Y, x + BUTTON_X + BUTTON_W, y + BUTTON_Y + BUTTON_H,
                hover ? SELECT : SLOT);
        g.renderOutline(x + BUTTON_X, y + BUTTON_Y, BUTTON_W, BUTTON_H, border);
        // While the confirm window runs, the cancel label changes to the confirm text.
        String label = claim ? I18n.get("terminal.galtafen.db.claim_button")
                : I18n.get(QC + (cancel ? (confirmTicks > 0 ? "confirm" : "cancel") : "start"));
        MonoText.draw(g, font, label, x + BUTTON_X + (BUTTON_W - font.width(label)) / 2, y + BUTTON_Y + 2,
                enabled ? border : DIM);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Drawing is already offset to the window origin here, so the view helpers use
        // window-local coordinates.
        if (cryostatTab && acceleratorTab) {
            renderAccelerator(g);
            renderAcceleratorPanel(g);
        } else if (cryostatTab) {
            renderCryostat(g);
            renderPanel(g);
        } else {
            renderList(g, mouseX, mouseY);
            renderDetail(g);
            renderCircuit(g);
            // QPU label beside slot 0, on the same text line as the action button.
            MonoText.draw(g, font, I18n.get(QC + "qpu"), CIRC_X + 24, BUTTON_Y + 2, DIM);
            if (menu.isRemote()) {
                renderRemote(g);
            }
        }
        // status bar: link state + clock
        int link = menu.link();
        String linkText = I18n.get(QC + "link." + link);
        String clock = Frame.clock(minecraft != null ? minecraft.level : null);
        // Width left for the link text after the clock and margins, turned into a character count
        // through the monospace cell width.
        int avail = W - 12 - font.width(clock) - 10;
        linkText = MonoText.clip(linkText, avail / MonoText.CELL_W);
        Frame.statusBar(g, font, W, H, linkText,
                link == QuantumComputerBlockEntity.LINK_LINKED ? TEXT : ALERT,
                minecraft != null ? minecraft.level : null, PALETTE);
        g.flush();                 // draw everything so far before the CRT overlay and popups
        Frame.crt(g, W, H, ticks, PALETTE.band());
        // The popup chosen in render() for this frame is drawn last, between y 16 and H - 14 of
        // the window.
        popup.render(g, font, leftPos, topPos, 16, H - 14);
    }

    /** Remote access: draws the first ten slots' items and a notice box. */
    private void renderRemote(GuiGraphics g) {
        // Items are drawn at the slots' own local x and y; render() adds the matching tooltips.
        for (int i = 0; i < 10; i++) {
            Slot slot = menu.slots.get(i);
            if (slot.hasItem()) {
                g.renderItem(slot.getItem(), slot.x, slot.y);
                g.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
            }
        }
        // Notice box under the detail column: the title is centred across 162 px from x 150, and
        // the hint is wrapped at 26 characters and centred line by line, 10 px apart.
        g.renderOutline(149, 139, 164, 78, FAINT);
        String title = I18n.get(QC + "remote.title");
        String hint = I18n.get(QC + "remote.hint");
        MonoText.draw(g, font, title, 150 + (162 - font.width(title)) / 2, 166, TEXT);
        List<String> lines = MonoText.wrap(hint, 26);
        for (int i = 0; i < lines.size(); i++) {
            MonoText.draw(g, font, lines.get(i), 150 + (162 - font.width(lines.get(i))) / 2, 180 + i * 10, DIM);
        }
    }

    /** A stage's temperature: the live reading, but never below that stage's floor. */
    private double stage(int index) {
        return Math.max(FLOORS[index], menu.kelvin());
    }

    /** Filled ellipse drawn row by row; optionally only its lower half. */
    private void ellipse(GuiGraphics g, int cx, int cy, int rx, int ry, int color, boolean lower) {
        for (int dy = lower ? 0 : -ry; dy <= ry; dy++) {
            // Dividing by ry + 0.5 keeps the end rows from collapsing to one pixel. With ry 3 and
            // rx 50, row dy = 3 gives v = 1 - (3/3.5)^2 ≈ 0.265 and a half-width of round(50 *
            // 0.515) = 26.
            double v = 1.0 - Math.pow(dy / (ry + 0.5), 2.0);
            int half = (int) Math.round(rx * Math.sqrt(Math.max(0.0, v)));
            // Each row spans cx - half to cx + half inclusive, 2 * half + 1 pixels, so the shape
            // stays symmetric about cx.
            g.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /** A cryoplate: top ellipse plus a thickness, gold when warm and icy when cold. */
    private void plate(GuiGraphics g, int cy, int width, double kelvin, int index) {
        // The exponent 1.4 keeps the colour near gold longer as the stage cools, and the 0.85
        // factor below means a plate never turns fully ICE.
        float cold = (float) Math.pow(fraction(kelvin), 1.4);
        int color = lerp(GOLD, ICE, cold * 0.85f);
        int shadow = shade(color, 0.62f);
        int rx = width / 2;
        int ry = 3;
        // Thickness comes from lower half-ellipses stacked 3 px down to 1 px below the centre,
        // with the deepest one darker; the top face is drawn over them next.
        for (int y = ry; y >= 1; y--) {                    // plate thickness
            ellipse(g, CX, cy + y, rx, ry, y == ry ? shade(shadow, 0.8f) : shadow, true);
        }
        ellipse(g, CX, cy, rx, ry, color, false);          // the cryoplate
        // A one-pixel highlight across the middle half of the top edge, brightened by 1.18.
        g.fill(CX - rx / 2, cy - ry, CX + rx / 2 + 1, cy - ry + 1, shade(color, 1.18f)); // highlight
        if (kelvin < 1.0) {                                // frost sparkles below 1 K
            for (int i = 0; i < 6; i++) {
                // Sparkle x positions are fixed per plate: i * 37 + index * 11 wrapped into width
                // - 8, so the mixing chamber (index 4, width 52) wraps into 44 px.
                int px = CX - rx + 4 + Math.floorMod(i * 37 + index * 11, width - 8);
                // Each sparkle is lit for 3 of every 9 four-tick steps, offset by its number and
                // the plate index.
                if ((ticks / 4 + i * 3 + index) % 9 < 3) {
                    g.fill(px, cy + ry, px + 1, cy + ry + 1, WHITE);
                }
            }
        }
    }

    private void vline(GuiGraphics g, int x, int y0, int y1, int color) {
        // One-pixel column between y0 and y1 in either order; the lower end is exclusive.
        g.fill(x, Math.min(y0, y1), x + 1, Math.max(y0, y1), color);
    }

    private void renderCryostat(GuiGraphics g) {
        var status = menu.status();
        // Powered means any status except UNFORMED and NO_POWER; flowing means only CONDENSING or
        // COLD.
        boolean powered = status != QuantumComputerBlockEntity.Status.UNFORMED
                && status != QuantumComputerBlockEntity.Status.NO_POWER;
        boolean flowing = status == QuantumComputerBlockEntity.Status.CONDENSING
                || status == QuantumComputerBlockEntity.Status.COLD;
        // backdrop: frame and dot grid
        g.renderOutline(VIEW_X - 1, VIEW_Y - 1, VIEW_W + 2, VIEW_H + 2, FAINT);
        for (int fx = VIEW_X + 8; fx < VIEW_X + VIEW_W; fx += 16) {
            for (int fy = VIEW_Y + 8; fy < VIEW_Y + VIEW_H; fy += 16) {
                g.fill(fx, fy, fx + 1, fy + 1, FAINT);
            }
        }
        // --- pulse tube cold head; its body pulses warm while powered ---
        int ptX = CX + 32;
        int ptTop = VIEW_Y + 2;
        int ptBot = ptTop + 10;
        // Glow of 0..40 from a sine, applied as pulse / 100, so the body moves at most 40% from
        // STEEL toward WARN; unpowered it stays STEEL.
        int pulse = powered ? (int) (40 * (0.5 + 0.5 * Mth.sin((ticks + partial) * 0.45f))) : 0;
        g.fill(ptX - 6, ptTop, ptX + 7, ptBot, STEEL_DARK);                       // flange
        g.fill(ptX - 5, ptTop + 1, ptX + 6, ptBot - 1, lerp(STEEL, WARN, pulse / 100.0f));
        g.fill(ptX - 1, ptBot, ptX + 2, PLATE_Y[1], STEEL);                       // cold-head stalk
        g.fill(ptX - 1, PLATE_Y[0] - 2, ptX + 2, PLATE_Y[0] + 2, SILVER);         // mount on the 50K plate
        String ptLabel = I18n.get(QC + "stage.pt");
        MonoText.draw(g, font, ptLabel, ptX - 9 - font.width(ptLabel), ptTop + 1, powered ? TEXT : DIM);
        // --- top flange: bright fill, dark lower edge, bolts ---
        int wallY = VIEW_Y + 12;
        g.fill(VIEW_X + 6, wallY, 129, wallY + 5, STEEL);
        g.fill(VIEW_X + 6, wallY + 4, 129, wallY + 5, STEEL_DARK);
        for (int bx = VIEW_X + 10; bx <= 124; bx += 9) {
            g.fill(bx, wallY + 1, bx + 2, wallY + 3, STEEL_DARK);
        }
        // support rods: flange to the 50K plate, then between each pair of plates
        for (int side : new int[]{-1, 1}) {
            vline(g, CX + side * 44, wallY + 5, PLATE_Y[0], G10);
        }
        for (int i = 1; i < PLATE_Y.length; i++) {
            int indent = PLATE_W[i] / 2 - 6;              // rods well inside each plate's rim
            for (int side : new int[]{-1, 1}) {
                vline(g, CX + side * indent, PLATE_Y[i - 1] + 4, PLATE_Y[i], G10);
            }
        }
        // coax lines down to the mixing chamber, with a connector on every plate
        int[] coaxOffsets = {-16, -8, 8, 16};
        for (int dx : coaxOffsets) {
            vline(g, CX + dx, wallY + 5, PLATE_Y[4], SILVER);
        }
        // Plates go on after the coax lines so they cover them, then the connectors are drawn on
        // top, 7 to 3 px above each plate centre.
        for (int i = 0; i < PLATE_Y.length; i++) {
            plate(g, PLATE_Y[i], PLATE_W[i], stage(i), i);
            for (int dx : coaxOffsets) {
                g.fill(CX + dx - 1, PLATE_Y[i] - 7, CX + dx + 2, PLATE_Y[i] - 3, BRASS); // connector
                g.fill(CX + dx - 1, PLATE_Y[i] - 5, CX + dx + 2, PLATE_Y[i] - 4, shade(BRASS, 0.7f)); // its band
            }
        }
        // still collar, heat exchanger and mixing chamber
        int canTop = PLATE_Y[2] + 4;
        int canBot = PLATE_Y[4] - 3;
        g.fill(CX - 9, canTop, CX + 10, canTop + 5, shade(GOLD, 0.85f));   // still collar
        for (int y = canTop + 5; y < canBot - 6; y++) {
            // The zig-zag shifts one pixel right on every other pair of rows, with bright and
            // shaded lines alternating.
            int wobble = (y / 2) % 2 == 0 ? 0 : 1;        // zig-zag heat exchanger
            g.fill(CX - 2 + wobble, y, CX + 2 + wobble, y + 1, y % 2 == 0 ? SILVER : shade(SILVER, 0.75f));
        }
        // The chamber tint follows the live reading and goes at most 70% of the way toward ICE.
        g.fill(CX - 8, canBot - 6, CX + 9, canBot, lerp(shade(GOLD, 0.85f), ICE, fraction(menu.kelvin()) * 0.7f)); // mixing chamber, tinted by temperature
        if (flowing) { // circulating mixture: condensing line down, return line up, flow through the exchanger
            float speed = status == QuantumComputerBlockEntity.Status.CONDENSING ? 0.9f : 0.5f;
            float t = (ticks + partial) * speed;
            for (int i = 0; i < 6; i++) {
                // Six dots per line loop over the 72 px run from the flange edge (y 35) to the
                // collar (y 107). The return line climbs 1.2 times faster; CONDENSING runs 0.9 px
                // per tick and COLD 0.5.
                int down = wallY + 5 + (int) ((t + i * 13) % (canTop - wallY - 5));
                g.fill(CX - 12, down, CX - 11, down + 2, TEXT);
                int up = canTop - (int) ((t * 1.2f + i * 11) % (canTop - wallY - 5));
                g.fill(CX + 12, up, CX + 13, up + 1, ICE);
            }
            for (int i = 0; i < 3; i++) {
                // Three exchanger dots wrap over canBot - canTop - 11 = 24 px at 0.6 times the
                // flow speed.
                int y = canTop + 5 + (int) ((t * 0.6f + i * 7) % (canBot - canTop - 11));
                g.fill(CX - 1, y, CX + 1, y + 1, TEXT);
            }
        }
        // cold finger from the mixing chamber down to the qubit package
        int fingerTop = PLATE_Y[4] + 4;
        int fingerBot = PACKAGE_Y;
        g.fill(CX - 2, fingerTop, CX + 3, fingerBot, shade(GOLD, 0.9f));
        // --- qubit package ---
        boolean cold = status == QuantumComputerBlockEntity.Status.COLD;
        if (cold) { // soft glow around the package while cold
            float glow = 0.5f + 0.5f * Mth.sin((ticks + partial) * 0.12f);
            for (int r = 6; r >= 1; r--) {
                // Rings are drawn from the outermost in, and each fills a whole rectangle, so
                // alpha stacks toward the centre. Ring 6 reaches at most 14 and ring 1 up to 84 of
                // 255.
                int alpha = (int) (14 * (7 - r) * (0.6f + 0.4f * glow));
                g.fill(CX - 8 - r, fingerBot - r, CX + 9 + r, fingerBot + 13 + r, (alpha << 24) | 0x45BDE0);
            }
        }
        // gold housing, dark bore and four qubits that cycle while cold
        g.fill(CX - 8, fingerBot, CX + 9, fingerBot + 13, GOLD);
        g.fill(CX - 6, fingerBot + 3, CX + 7, fingerBot + 10, 0xFF1E2A44);
        for (int i = 0; i < 4; i++) {
            int qx = CX - 5 + i * 3;
            // While cold, one qubit at a time flashes WHITE, moving on every 10 ticks and the rest
            // stay TEXT; when not cold all four are a dull blue.
            g.fill(qx, fingerBot + 5, qx + 2, fingerBot + 8,
                    cold ? (i == ticks / 10 % 4 ? WHITE : TEXT) : 0xFF4F78B0);
        }
        // --- stage labels and temperatures on the right ---
        int labelX = 127;
        int labelR = VIEW_X + VIEW_W - 4;
        MonoText.draw(g, font, I18n.get(QC + "stage.flange"), labelX, VIEW_Y + 3, DIM);
        String room = temperature(QuantumComputerBlockEntity.ROOM);
        MonoText.draw(g, font, room, labelR - font.width(room), VIEW_Y + 3, DIM);
        for (int i = 0; i < PLATE_Y.length; i++) {
            double kelvin = stage(i);
            // A stage counts as reached within 5% of its floor, so the 4K stage (floor 3.5) reads
            // reached at 3.675 K or colder. Unreached values shade from WARN toward TEXT with
            // fraction().
            boolean reached = kelvin <= FLOORS[i] * 1.05;
            int ly = PLATE_Y[i] - 4;
            // leader line from the plate to its label
            g.fill(CX + PLATE_W[i] / 2 + 3, PLATE_Y[i], labelX - 2, PLATE_Y[i] + 1, FAINT);
            MonoText.draw(g, font, I18n.get(QC + "stage." + STAGES[i]), labelX, ly,
                    reached ? TEXT : DIM);
            String value = temperature(kelvin);
            MonoText.draw(g, font, value, labelR - font.width(value), ly,
                    reached ? ICE : lerp(WARN, TEXT, fraction(kelvin)));
        }
        // large mixing-chamber reading and the status below it
        String big = temperature(menu.kelvin());
        g.pose().pushPose();
        // The text is scaled 2x, so shifting left by its unscaled width centres the doubled width
        // on CX.
        g.pose().translate(CX - font.width(big), 180.0f, 0.0f);
        g.pose().scale(2.0f, 2.0f, 1.0f);
        g.drawString(font, big, 0, 0, statusColor(status), false);
        g.pose().popPose();
        String state = statusName(status);
        MonoText.draw(g, font, state, CX - font.width(state) / 2, 200, statusColor(status));
    }

    private void row(GuiGraphics g, int y, String key, String value, int color) {
        // Label on the left in DIM and value right-aligned to the panel edge. A value wider than
        // the space left after the label plus 4 px is marqueed inside that space instead.
        String label = I18n.get(QC + "label." + key);
        MonoText.draw(g, font, label, PANEL_X, y, DIM);
        int avail = PANEL_W - font.width(label) - 4;
        if (font.width(value) <= avail) {
            MonoText.draw(g, font, value, PANEL_X + PANEL_W - font.width(value), y, color);
        } else {
            marquee(g, value, PANEL_X + PANEL_W - avail, y, avail, color);
        }
    }

    private String flow() {
        var status = menu.status();
        // Returns a key fragment, not text: "low" whenever the mixture is under MIN_COOLANT,
        // whatever the status, otherwise "on" while condensing or cold and "off" in any other
        // status. renderPanel and cryostatPopup both build keys from it.
        if (menu.coolant() < MIN_COOLANT) {
            return "low";
        }
        return status == QuantumComputerBlockEntity.Status.CONDENSING
                || status == QuantumComputerBlockEntity.Status.COLD ? "on" : "off";
    }

    private void renderPanel(GuiGraphics g) {
        // --- readouts ---
        var status = menu.status();
        boolean powered = status != QuantumComputerBlockEntity.Status.UNFORMED
                && status != QuantumComputerBlockEntity.Status.NO_POWER;

        int link = menu.link();
        // Computed in long against ENERGY_CAPACITY and truncated. The row prints it unclamped,
        // while bar() clamps the fill to 0..1.
        int percent = (int) (menu.energy() * 100 / ENERGY_CAPACITY);
        int y = VIEW_Y + 2;
        // Seven rows at PANEL_ROW spacing: status, mxc, flow, mixture, power, draw and rita;
        // cryostatPopup's hover boxes assume this order.
        row(g, y, "status", statusName(status), statusColor(status));
        y += PANEL_ROW;
        row(g, y, "mxc", temperature(menu.kelvin()), statusColor(status));
        String flow = flow();
        y += PANEL_ROW;
        row(g, y, "flow", I18n.get(QC + "flow." + flow),
                flow.equals("on") ? TEXT : (flow.equals("low") ? ALERT : DIM));
        y += PANEL_ROW;
        row(g, y, "mixture", String.format(Locale.ROOT, "%,d mB", menu.coolant()),
                menu.coolant() >= MIN_COOLANT ? TEXT : ALERT);
        y += PANEL_ROW;
        row(g, y, "power", percent + "%", powered ? TEXT : ALERT);
        y += PANEL_ROW;
        // Shows zero draw when unpowered, otherwise the block entity's per-tick energy figure.
        row(g, y, "draw", EnergyDisplay.format(powered ? QuantumComputerBlockEntity.energyPerTick() : 0L), DIM);
        y += PANEL_ROW;
        row(g, y, "rita", I18n.get(QC + "rita." + link),
                link == QuantumComputerBlockEntity.LINK_LINKED ? TEXT : ALERT);

        // --- bars: mixture (with the minimum-charge mark) and power ---
        y += 15;
        bar(g, y, menu.coolant() / (float) COOLANT_CAPACITY,
                menu.coolant() >= MIN_COOLANT ? TEXT : ALERT, (float) MIN_COOLANT / COOLANT_CAPACITY);
        bar(g, y + 9, percent / 100.0f, WHITE, -1.0f);

        // --- the qubit as a Bloch sphere; its vector jitters when decohered ---
        int cy = 170;
        int radius = 22;
        int ctr = PANEL_X + PANEL_W / 2;
        MonoText.draw(g, font, I18n.get(QC + "label.qubit"), PANEL_X, cy - radius - 12, DIM);
        boolean coherent = status == QuantumComputerBlockEntity.Status.COLD;
        // The vector has full length when COLD, and otherwise 25% to 75% of the radius, growing
        // with fraction() of the mixing-chamber temperature.
        float coherence = coherent ? 1.0f : 0.25f + 0.5f * fraction(menu.kelvin());
        boolean working = menu.working();
        // Phase rate per tick: 0.12 while working, 0.03 while coherent and idle, and 0.2 while
        // decohered.
        float spin = working ? 0.12f : (coherent ? 0.03f : 0.2f);
        bloch(g, ctr, cy, radius, coherence, (ticks + partial) * spin, coherent, !coherent);
        String qstate = I18n.get(QC + "qubit." + (coherent ? "coherent" : "decohered"));
        MonoText.draw(g, font, qstate, ctr - font.width(qstate) / 2, cy + radius + 12,
                coherent ? ICE : ALERT);
    }

    private static int acceleratorColor(@Nullable ParticleAcceleratorBlockEntity.Status status) {
        // A null status means no linked accelerator; it reads ALERT, as do the statuses not listed
        // below.
        if (status == null) {
            return ALERT;
        }
        return switch (status) {
            case RAMPING -> ICE;
            case STREAMING, PRODUCING -> GOOD;
            case STOPPED -> DIM;
            default -> ALERT;
        };
    }

    private String acceleratorMode() {
        // Not producing means research mode; when producing, the exotic flag chooses between the
        // exotic and nanites keys.
        if (!menu.acceleratorProducing()) {
            return I18n.get(KEY + "accelerator.mode.research");
        }
        return I18n.get(QC + "accelerator." + (menu.acceleratorExotic() ? "exotic" : "nanites"));
    }

    private void renderAccelerator(GuiGraphics g) {
        // same backdrop as the cryostat view
        g.renderOutline(VIEW_X - 1, VIEW_Y - 1, VIEW_W + 2, VIEW_H + 2, FAINT);
        for (int gx = VIEW_X + 8; gx < VIEW_X + VIEW_W; gx += 16) {
            for (int gy = VIEW_Y + 8; gy < VIEW_Y + VIEW_H; gy += 16) {
                g.fill(gx, gy, gx + 1, gy + 1, FAINT);
            }
        }
        var status = menu.acceleratorStatus();
        // Ring and data path are centred 34 px right of the cryostat column, at x 104.
        int cx = CX + 34;
        // The data path is drawn before the null check, so the store and QPU show even without an
        // accelerator; only the ring is replaced by the missing-machine notice.
        renderDataLink(g, cx, ticks + partial, status == ParticleAcceleratorBlockEntity.Status.STREAMING);
        if (status == null) {
            String none = I18n.get(QC + "accelerator.none");
            MonoText.draw(g, font, none, cx - font.width(none) / 2, RING_Y - 4, ALERT);
            return;
        }
        float beam = menu.acceleratorBeam();

        // the ring: upper and lower wall bands around the beam pipe
        for (int x = -RING_RX; x <= RING_RX; x++) {
            // Each column gets the outer ellipse height and, inside the band, the inner height
            // (radii 76 by 29.2). The wall fills from outer to inner edge above and below, leaving
            // the middle open; within 8 px of the ends there is no inner edge, so the column is
            // solid.
            double outer = RING_RY * Math.sqrt(Math.max(0.0, 1.0 - (double) x * x / (RING_RX * RING_RX)));
            double inner = Math.abs(x) < RING_RX - BAND
                    ? 29.2 * Math.sqrt(1.0 - (double) x * x / ((RING_RX - BAND) * (RING_RX - BAND))) : 0.0;
            int px = cx + x;
            int yTop = (int) Math.round(RING_Y - outer);
            int yMid = (int) Math.round(RING_Y - inner);
            int yInnerBottom = (int) Math.round(RING_Y + inner);
            int yBot = (int) Math.round(RING_Y + outer);
            // Math.max keeps at least one pixel per column where both edges round to the same row.
            g.fill(px, yTop, px + 1, Math.max(yTop + 1, yMid), CLADDING_DARK); // upper wall
            g.fill(px, yInnerBottom, px + 1, Math.max(yInnerBottom + 1, yBot), CLADDING); // lower wall
        }
        // The pipe runs through the middle of the wall: 84 - 4 = 80 across and (34 + 29.2) / 2 =
        // 31.6 high, plotted as 480 points.
        double prx = RING_RX - BAND / 2.0;
        double pry = 31.6;
        // The pipe brightens from MAGNET_DARK toward MAGNET with beam strength.
        int pipe = beam > 0f ? lerp(MAGNET_DARK, MAGNET, beam) : MAGNET_DARK;
        int pipeSteps = 480;
        for (int i = 0; i < pipeSteps; i++) {
            double a = i * 2 * Math.PI / pipeSteps;
            plot(g, cx + prx * Math.cos(a), RING_Y + pry * Math.sin(a), pipe);
        }
        if (beam > 0f) {
            // Extrapolates between ticks with the same rate containerTick adds, so the motion
            // stays smooth.
            float phase = beamPhase + (0.01f + 0.22f * beam * beam) * partial;
            int tail = 7;
            int dots = 8;
            for (int i = 0; i < dots; i++) {
                // Eight heads spaced π/4 apart cover the ring. Each trails seven points spaced
                // 0.03 * (0.4 + beam) rad behind it, so tails lengthen with the beam. Drawing from
                // the tail end toward t = 0 leaves the white head on top.
                double head = phase + i * Math.PI / (dots / 2);
                for (int t = tail - 1; t >= 0; t--) {
                    double a = head - t * 0.03 * (0.4 + beam);
                    plot(g, cx + prx * Math.cos(a), RING_Y + pry * Math.sin(a),
                            t == 0 ? WHITE : lerp(pipe, TEXT, (1.0f - t / (float) tail) * beam));
                }
            }
        }
        // centre reading: production progress, or the beam energy
        String reading = menu.acceleratorProducing()
                ? (int) (menu.acceleratorProgress() * 100) + "%"
                : I18n.get(KEY + "accelerator.gev",
                String.format(Locale.ROOT, "%.2f", menu.acceleratorGev()));
        // When producing, progress is shown as a whole percent (0.456 shows as 45%); otherwise the
        // beam energy is shown with two decimals.
        MonoText.draw(g, font, reading, cx - font.width(reading) / 2, 74,
                beam > 0f ? ICE : DIM);
    }

    private static String dataAmount(int terabytes) {
        // Below 1000, whole terabytes are shown; from 1000 up, petabytes with one decimal, so 1500
        // shows as "1.5 PB" and the 72000 capacity as "72.0 PB".
        return terabytes < 1000
                ? terabytes + " TB"
                : String.format(Locale.ROOT, "%.1f PB", terabytes / 1000.0);
    }

    /** Dotted link between sections with packets moving along it while active. */
    private void packets(GuiGraphics g, int cx, int y0, int y1, float t, boolean flowing) {
        // Dots every 3 px, DIM when active and FAINT otherwise. Three gold packets start a third
        // of the span apart and wrap at its end. The ring link spans 7 px (115 to 122) and the
        // store link 20 px (138 to 158).
        int span = y1 - y0;
        for (int y = y0; y < y1; y += 3) {
            g.fill(cx, y, cx + 1, y + 1, flowing ? DIM : FAINT);
        }
        if (flowing) {
            for (int i = 0; i < 3; i++) {
                int py = y0 + (int) ((t * 0.6f + i * span / 3.0f) % span);
                g.fill(cx - 1, py - 1, cx + 2, py + 2, GOLD);
            }
        }
    }

    /** Data path from the ring through the collision-data store to the QPU. */
    private void renderDataLink(GuiGraphics g, int cx, float t, boolean streaming) {
        // The boost state drives the lower link and the boost label; the streaming argument drives
        // the upper link.
        boolean boosted = menu.boosted();
        int data = menu.collisionData();
        // ring to store, while streaming
        packets(g, cx, RING_Y + RING_RY + 3, STORE_Y, t, streaming);
        // store to QPU, while boosted
        packets(g, cx, STORE_Y + 16, 158, t, boosted);
        // the collision-data store: fill gauge and quarter markers
        g.fill(cx - 20, STORE_Y, cx + 20, STORE_Y + 16, SLOT);
        g.renderOutline(cx - 20, STORE_Y, 40, 16, data > 0 ? GOLD : FRAME);
        // Gauge width out of 36 px, computed in long: 36000 TB fills 18 px and a full store fills
        // 36.
        int fill = (int) (36L * data / DATA_CAPACITY);
        g.fill(cx - 18, STORE_Y + 10, cx - 18 + fill, STORE_Y + 14, GOLD);
        // Marker i lights once data exceeds i quarters of capacity, so the first lights for any
        // data and the last above 54000.
        for (int i = 0; i < 4; i++) {
            g.fill(cx - 16 + i * 9, STORE_Y + 3, cx - 10 + i * 9, STORE_Y + 7,
                    data > DATA_CAPACITY * i / 4 ? BRASS : FAINT);
        }
        String label = I18n.get(KEY + "qc.label.data");
        MonoText.draw(g, font, label, cx - 24 - font.width(label), STORE_Y + 4, DIM);
        MonoText.draw(g, font, dataAmount(data), cx + 24, STORE_Y + 4, data > 0 ? GOLD : DIM);
        // the QPU
        boolean working = menu.working();
        int qx = cx - 14;
        int qy = 158;
        g.fill(qx, qy, qx + 28, qy + 20, SLOT);
        g.renderOutline(qx, qy, 28, 20, working ? TEXT : FRAME);
        for (int i = 0; i < 6; i++) { // qubits blink while the QPU works
            int cellX = qx + 6 + (i % 3) * 8;
            int cellY = qy + 6 + (i / 3) * 8;
            // Each cell is lit in two of every three 4-tick steps, offset by its index, so the
            // pattern ripples across the grid.
            boolean lit = working && (ticks / 4 + i) % 3 != 0;
            g.fill(cellX - 1, cellY - 1, cellX + 2, cellY + 2, lit ? ICE : FAINT);
        }
        String qpu = I18n.get(QC + "qpu");
        MonoText.draw(g, font, qpu, cx - font.width(qpu) / 2, qy + 24, DIM);
        String boost = boosted
                ? I18n.get(QC + "boost.on", BOOST_FACTOR)
                : I18n.get(QC + "boost.off");
        MonoText.draw(g, font, boost, cx + 22, qy + 6, boosted ? GOLD : DIM);
    }

    private void renderAcceleratorPanel(GuiGraphics g) {
        var status = menu.acceleratorStatus();
        int data = menu.collisionData();
        boolean boosted = menu.boosted();
        int y = VIEW_Y + 2;
        // With no accelerator there are three rows (status, data, boost) and only the data bar, at
        // local y 57; acceleratorPopup's null branch hit-tests the same rows.
        if (status == null) { // no accelerator: status, data and boost only
            row(g, y, "status", I18n.get(QC + "accelerator.missing"), ALERT);
            y += PANEL_ROW;
            row(g, y, "data", dataAmount(data), data > 0 ? GOLD : DIM);
            y += PANEL_ROW;
            row(g, y, "boost",
                    boosted ? I18n.get(QC + "boost.on", BOOST_FACTOR)
                            : I18n.get(QC + "boost.off"), boosted ? GOLD : DIM);
            bar(g, y + PANEL_ROW + 4, data / (float) DATA_CAPACITY, GOLD, -1f);
            return;
        }
        String name = status.name().toLowerCase(Locale.ROOT);
        float beam = menu.acceleratorBeam();
        int power = menu.acceleratorPower();
        // Six rows in order: status, mode, beam, power, data, boost. acceleratorPopup looks for
        // data at row 4 and boost at row 5, so reordering rows needs matching changes there.
        row(g, y, "status", I18n.get(KEY + "accelerator.status." + name), acceleratorColor(status));
        y += PANEL_ROW;
        row(g, y, "mode", acceleratorMode(),
                !menu.acceleratorProducing() ? GOLD : (menu.acceleratorExotic() ? VIOLET : TEXT));
        y += PANEL_ROW;
        row(g, y, "beam",
                I18n.get(KEY + "accelerator.gev", String.format(Locale.ROOT, "%.2f", menu.acceleratorGev())),
                beam >= 1.0f ? ICE : (beam > 0f ? TEXT : DIM));
        y += PANEL_ROW;
        row(g, y, "power", power + "%", power > 0 ? TEXT : ALERT);
        y += PANEL_ROW;
        row(g, y, "data", dataAmount(data), data > 0 ? GOLD : DIM);
        y += PANEL_ROW;
        row(g, y, "boost",
                boosted ? I18n.get(QC + "boost.on", BOOST_FACTOR)
                        : I18n.get(QC + "boost.off"), boosted ? GOLD : DIM);
        // Bars start 15 px below the boost row and are 9 px apart: beam, power, data, plus
        // progress only while producing; the status hint sits 41 px below the first bar.
        y += 15;
        bar(g, y, beam, ICE, -1f);
        bar(g, y + 9, power / 100.0f, WHITE, -1f);
        bar(g, y + 18, data / (float) DATA_CAPACITY, GOLD, -1f);
        if (menu.acceleratorProducing()) { // production progress
            bar(g, y + 27, menu.acceleratorProgress(),
                    menu.acceleratorExotic() ? VIOLET : TEXT, -1f);
        }
        marquee(g, I18n.get(KEY + "accelerator.hint." + name),
                PANEL_X, y + 41, PANEL_W, acceleratorColor(status));
    }

    private void dataPopup(int px, int py) {
        int data = menu.collisionData();
        // Shows fill against capacity, such as "1.5 PB / 72.0 PB", and the boost explanation,
        // anchored 4 px above the given point.
        popup.show(I18n.get(KEY + "qc.label.data.title"),
                List.of(
                        new SlidePopup.Line(dataAmount(data) + " / " + dataAmount(DATA_CAPACITY),
                                data > 0 ? GOLD : DIM),
                        new SlidePopup.Line(I18n.get(QC + "data.desc", BOOST_FACTOR), TEXT)),
                px, py - 4, false, GOLD);
    }

    private void boostPopup(int px, int py) {
        boolean boosted = menu.boosted();
        // The description key switches between on and off and receives BOOST_FACTOR; the accent
        // colour follows the boost state.
        popup.show(I18n.get(QC + "label.boost"),
                List.of(new SlidePopup.Line(
                        I18n.get(QC + "boost." + (boosted ? "on" : "off") + ".desc", BOOST_FACTOR),
                        boosted ? GOLD : DIM)),
                px, py - 4, false, boosted ? GOLD : DIM);
    }

    private void acceleratorPopup(int mouseX, int mouseY) {
        var status = menu.acceleratorStatus();
        int y = VIEW_Y + 2;
        int px = PANEL_X - 4;
        int cx = CX + 34;
        // The store box in the view is checked first, so it answers whether or not an accelerator
        // is linked.
        if (inside(mouseX, mouseY, cx - 20, STORE_Y, 40, 16)) {
            dataPopup(cx + 24, STORE_Y + 4);
            return;
        }
        if (status == null) { // no accelerator: data, boost and the missing-machine notice
            if (inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW, PANEL_W, PANEL_ROW)) {
                dataPopup(px, y + PANEL_ROW);
            } else if (inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW * 2, PANEL_W, PANEL_ROW)) {
                boostPopup(px, y + PANEL_ROW * 2);
            } else if (inside(mouseX, mouseY, VIEW_X, VIEW_Y, VIEW_W, 88)
                    || inside(mouseX, mouseY, PANEL_X, y, PANEL_W, PANEL_ROW)) {
                popup.show(I18n.get(QC + "accelerator.none"),
                        List.of(new SlidePopup.Line(I18n.get(QC + "accelerator.none.desc"), TEXT)),
                        px, y - 4, false, ALERT);
            }
            return;
        }
        // Row 4 is the data row in the six-row layout of renderAcceleratorPanel.
        if (inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW * 4, PANEL_W, PANEL_ROW)) {
            dataPopup(px, y + PANEL_ROW * 4);
            return;
        }
        String name = status.name().toLowerCase(Locale.ROOT);
        if (inside(mouseX, mouseY, PANEL_X, y, PANEL_W, PANEL_ROW)) {
            popup.show(I18n.get(KEY + "accelerator.status." + name),
                    List.of(new SlidePopup.Line(I18n.get(KEY + "accelerator.hint." + name), TEXT)),
                    px, y - 4, false, acceleratorColor(status));
        } else if (inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW, PANEL_W, PANEL_ROW)) {
            // The production description takes no argument; the research description gets
            // BOOST_FACTOR.
            String desc = menu.acceleratorProducing()
                    ? I18n.get(KEY + "accelerator.mode.production.desc")
                    : I18n.get(KEY + "accelerator.mode.research.desc", BOOST_FACTOR);
            popup.show(acceleratorMode(),
                    List.of(new SlidePopup.Line(desc, TEXT)),
                    px, y + PANEL_ROW - 4, false, TEXT);
        } else if (inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW * 5, PANEL_W, PANEL_ROW)) {
            boostPopup(px, y + PANEL_ROW * 5);
        }
    }

    private void bar(GuiGraphics g, int y, float filled, int color, float reserve) {
        // Outlined 6 px strip across the panel; the fill covers the clamped fraction of the inner
        // 102 px. A positive reserve draws an 8 px white tick at that fraction, so 0.125 puts it
        // at PANEL_X + 1 + 12; pass a negative value for no mark.
        g.renderOutline(PANEL_X, y, PANEL_W, 6, FRAME);
        g.fill(PANEL_X + 1, y + 1, PANEL_X + 1 + (int) ((PANEL_W - 2) * Mth.clamp(filled, 0.0f, 1.0f)), y + 5,
                color);
        if (reserve > 0.0f) { // optional marker line on the bar
            int mark = PANEL_X + 1 + (int) ((PANEL_W - 2) * reserve);
            g.fill(mark, y - 1, mark + 1, y + 7, WHITE);
        }
    }

    private void plot(GuiGraphics g, double x, double y, int color) {
        // Rounds to the nearest pixel and fills it, so the curve code can work in doubles.
        int px = (int) Math.round(x);
        int py = (int) Math.round(y);
        g.fill(px, py, px + 1, py + 1, color);
    }

    /** Bloch-sphere sketch of the qubit state. */
    private void bloch(GuiGraphics g, int cx, int cy, int radius, float coherence,
                       float phase, boolean coherent, boolean noisy) {
        // outline circle and dotted equator ellipse
        int steps = radius * 8;
        for (int i = 0; i < steps; i++) {
            double a = i * 2 * Math.PI / steps;
            plot(g, cx + radius * Math.cos(a), cy + radius * Math.sin(a), FRAME);
            if (i % 3 != 0) {
                plot(g, cx + radius * Math.cos(a), cy + radius / 3.0 * Math.sin(a), FAINT);
            }
        }
        for (int y = cy - radius; y <= cy + radius; y += 2) { // faint axis to the poles
            g.fill(cx, y, cx + 1, y + 1, FAINT);
        }
        MonoText.draw(g, font, "|0>", cx + 4, cy - radius - 9, DIM);
        MonoText.draw(g, font, "|1>", cx + 4, cy + radius + 1, DIM);
        // state vector: tilted off the pole and spinning around the axis
        double theta = 0.95 + 0.4 * Math.sin(phase * 0.37);
        double azimuth = phase;
        if (noisy) { // decohered: the angles jitter
            theta += 0.4 * (Math.sin(phase * 3.1) + Math.sin(phase * 5.3));
            azimuth += 1.2 * Math.sin(phase * 2.3);
        }
        double len = radius * coherence;
        double fx = cx + len * Math.sin(theta) * Math.cos(azimuth);
        // Projection: height comes from cos(theta), and the equatorial depth is squashed to a
        // third to match the equator ellipse drawn above.
        double fy = cy - len * Math.cos(theta) + len / 3.0 * Math.sin(theta) * Math.sin(azimuth);
        int color = coherent ? TEXT : WARN;
        // One more step than the larger axis distance, so the line has a point at least once per
        // pixel along its longer axis.
        int points = (int) Math.max(Math.abs(fx - cx), Math.abs(fy - cy)) + 1;
        for (int i = 0; i <= points; i++) {
            plot(g, cx + (fx - cx) * i / points, cy + (fy - cy) * i / points, color);
        }
        // A 3 x 3 tip marks the end of the vector.
        g.fill((int) Math.round(fx) - 1, (int) Math.round(fy) - 1,
                (int) Math.round(fx) + 2, (int) Math.round(fy) + 2, coherent ? WHITE : WARN);
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        if (rows.isEmpty()) {
            // The empty-list message is clipped to 22 characters, and the loop below then draws
            // nothing.
            MonoText.draw(g, font, MonoText.clip(I18n.get(QC + "empty"), 22), LIST_X, LIST_Y, DIM);
        }
        for (int i = 0; i < LIST_ROWS && listScroll + i < rows.size(); i++) {
            Row row = rows.get(listScroll + i);
            int y = LIST_Y + i * 10;
            if (row.header() != null) {
                String tier = I18n.get(row.header().translationKey()).toUpperCase(Locale.ROOT);
                // A tier header dims once every listed entry in it is done, for example 3 of 3.
                int color = row.done() == row.total() ? DIM : WHITE;
                marquee(g, tier, LIST_X, y, LIST_W, color);
                // A rule fills the rest of the header row after the text plus 4 px, and is skipped
                // when the text already reaches the list edge.
                int rule = LIST_X + font.width(tier) + 4;
                if (rule < LIST_X + LIST_W) {
                    g.fill(rule, y + 4, LIST_X + LIST_W, y + 5, FAINT);
                }
            } else {
                Research research = row.research();
                ResearchView.Status status = status(research);
                // Rows are rebuilt only every 20 ticks, so an entry can be listed while its
                // current status would hide it. It is then shown as a locked entry and gets no
                // hover highlight.
                boolean hidden = !ResearchView.shown(research, status);
                if (research == selected || (!hidden && inside(mouseX, mouseY, LIST_X, y, LIST_W, 10))) {
                    g.fill(LIST_X - 2, y - 1, LIST_X + LIST_W, y + 9,
                            research == selected ? SELECT : SLOT);
                }
                // In-progress pips flash white for 8 ticks out of every 16.
                int pip = status == ResearchView.Status.IN_PROGRESS && (ticks / 8) % 2 == 0
                        ? WHITE : status.color;
                g.fill(LIST_X + 1, y + 2, LIST_X + 4, y + 5, pip);
                String name = hidden ? I18n.get("terminal.galtafen.db.locked_entry")
                        : ResearchView.name(research);
                if (research == selected) {
                    // the selected row scrolls its full name; the others are clipped
                    marquee(g, name, LIST_X + 7, y, LIST_W - 8, status.color);
                } else {
                    // Rows other than the selected one are cut to 21 characters to fit the list
                    // width.
                    MonoText.draw(g, font, MonoText.clip(name, 21), LIST_X + 7, y, status.color);
                }
            }
        }
    }

    // --- detail: name / status and tier / cost row / hint line ---

    private void renderDetail(GuiGraphics g) {
        if (selected == null) {
            // Without a selection, only the prompt and the hint line are drawn, and the hint line
            // can still show a message.
            MonoText.draw(g, font, I18n.get("terminal.galtafen.db.select"), DETAIL_X, LIST_Y, DIM);
            renderHint(g, null, DIM);
            return;
        }
        var status = status(selected);
        marquee(g, ResearchView.name(selected), DETAIL_X, LIST_Y, DETAIL_W, WHITE);
        String meta = I18n.get(status.translationKey()) + "  " + I18n.get(selected.tier().translationKey());
        if (status == ResearchView.Status.IN_PROGRESS) {
            meta += "  " + (int) (progress() * 100) + "%";
        }
        marquee(g, meta, DETAIL_X, COST_Y - 10, DETAIL_W, status.color);
        int y = COST_Y;

        // cost row; research in progress has already been paid for
        boolean affordable = true;
        // Research in progress has already taken its inputs, so its costs count as met; complete
        // and ready entries get no cost row at all.
        boolean pending = status == ResearchView.Status.IN_PROGRESS;
        List<ResearchCost> costs = status == ResearchView.Status.COMPLETE
                || status == ResearchView.Status.READY ? List.of() : selected.cost();
        // At most nine costs, 18 px apart, fill the 162 px row that render() hit-tests for
        // tooltips. A cost with no matching items keeps its position but is not drawn and does not
        // affect affordable.
        for (int i = 0; i < costs.size() && i < 9; i++) {
            ResearchCost cost = costs.get(i);
            ItemStack[] shown = cost.ingredient().getItems();
            if (shown.length == 0) {
                continue;
            }
            int have = pending ? cost.count() : countInInputs(cost);
            affordable &= have >= cost.count();
            int ix = DETAIL_X + i * 18;
            // Unmet costs get a translucent red backdrop instead of FAINT.
            g.fill(ix - 1, y - 1, ix + 17, y + 17, have >= cost.count() ? FAINT : 0x40FF6655);
            // An ingredient that matches several items cycles through them once every 20 ticks.
            g.renderItem(shown[(ticks / 20) % shown.length], ix, y);
            String count = String.valueOf(cost.count());
            g.pose().pushPose();
            g.pose().translate(0, 0, 200); // over the item render, not behind the slot fill
            g.drawString(font, count, ix + 17 - font.width(count), y + 9,
                    have >= cost.count() ? TEXT : ALERT, true);
            g.pose().popPose();
        }

        // hint line under the costs
        String hint;
        int hintColor = ALERT;
        switch (status) {
            case COMPLETE -> {
                hint = I18n.get("terminal.galtafen.db.complete");
                hintColor = TEXT;
            }
            case READY -> {
                hint = I18n.get("terminal.galtafen.db.claim");
                hintColor = ResearchView.Status.READY.color;
            }
            case IN_PROGRESS -> {
                // Researching but not working: waiting for cooldown or for the link.
                if (menu.working()) {
                    hint = I18n.get("terminal.galtafen.db.in_progress",
                            (int) (progress() * 100));
                    hintColor = ICE;
                } else {
                    // When not working, a mixing chamber that isn't COLD means it waits for
                    // cooldown; otherwise it waits for the link.
                    hint = I18n.get(QC + (menu.status() != QuantumComputerBlockEntity.Status.COLD
                            ? "waiting_cold" : "waiting_link"));
                }
            }
            case LOCKED -> hint = I18n.get("terminal.galtafen.requires",
                    ResearchView.missing(selected));
            case TIER_TOO_LOW -> hint = I18n.get("terminal.galtafen.tier_too_low",
                    I18n.get(selected.tier().translationKey() + ".circuit"));
            // Any other status uses the cost check above: the ready hint when every drawn cost is
            // met, the missing-items hint otherwise.
            default -> {
                hint = I18n.get(affordable ? QC + "ready" : "terminal.galtafen.db.missing");
                hintColor = affordable ? TEXT : ALERT;
            }
        }
        renderHint(g, hint, hintColor);
    }

    private void renderHint(GuiGraphics g, @Nullable String hint, int color) {
        // A live message overrides the status hint until messageTicks runs out; with neither, the
        // line stays blank.
        if (messageTicks > 0 && message != null) {
            marquee(g, message.getString(), DETAIL_X, HINT_Y, DETAIL_W, WHITE);
        } else if (hint != null) {
            marquee(g, hint, DETAIL_X, HINT_Y, DETAIL_W, color);
        }
    }

    /** Deterministic gate per column and wire: 4-7 are H/X/Z/T boxes, 8 is a controlled gate. */
    private static int gate(int column, int wire) {
        // Mixes column and wire through multiplication, xor and a shifted xor, then wraps the
        // result into 0..8, so a given column always shows the same gates; kinds 0 to 3 draw
        // nothing.
        int v = column * 73856093 ^ wire * 19349663;
        v ^= v >>> 13;
        return Math.floorMod(v, 9);
    }

    /** Scrolling quantum-circuit strip; gates left of the progress cursor are lit. */
    private void renderCircuit(GuiGraphics g) {
        g.fill(CIRC_X, CIRC_Y, CIRC_X + CIRC_W, CIRC_Y + CIRC_H, 0xFF050B10);
        g.renderOutline(CIRC_X - 1, CIRC_Y - 1, CIRC_W + 2, CIRC_H + 2, FRAME);
        boolean working = menu.working();
        boolean waiting = researchingHere();
        // Scrolls 0.5 px per tick only while the QPU works; otherwise the strip holds still.
        float scroll = working ? (ticks + partial) * 0.5f : 0f;
        // base counts whole 12 px columns scrolled and offset counts the pixels within one. Scroll
        // 30 gives base 2 and offset 6, so slot col shows gate(col + 2) shifted 6 px left, and
        // each gate keeps its identity as it slides.
        int base = (int) (scroll / 12);
        int offset = (int) (scroll % 12);
        int cursor = CIRC_X + (int) (progress() * CIRC_W);
        int[] wires = {81, 92, 103};
        // The scissor box is given in screen coordinates, so leftPos and topPos are added to the
        // local rectangle.
        g.enableScissor(leftPos + CIRC_X, topPos + CIRC_Y,
                leftPos + CIRC_X + CIRC_W, topPos + CIRC_Y + CIRC_H);
        for (int wy : wires) {
            g.fill(CIRC_X, wy, CIRC_X + CIRC_W, wy + 1, waiting ? DIM : FAINT);
        }
        // Ten columns from CIRC_X + 8, 12 px apart, reach past the 104 px strip, and the scissor
        // trims the overflow.
        for (int col = 0; col < 10; col++) {
            int ox = CIRC_X + 8 + col * 12 - offset;
            // When nothing is researching every gate is FAINT; while researching, gates left of
            // the progress cursor are TEXT and the rest DIM.
            int color = !waiting ? FAINT : (ox < cursor ? TEXT : DIM);
            for (int wire = 0; wire < wires.length; wire++) {
                int kind = gate(col + base, wire);
                int gy = wires[wire];
                // A controlled gate draws a dot on this wire, a line to the next wire and a target
                // box there, then ends the column, so the wires below get no gate. On the bottom
                // wire, kind 8 draws nothing.
                if (kind == 8 && wire < wires.length - 1) {
                    g.fill(ox - 1, gy - 1, ox + 2, gy + 2, color);
                    g.fill(ox, gy, ox + 1, wires[wire + 1], color);
                    g.renderOutline(ox - 2, wires[wire + 1] - 2, 5, 5, color);
                    break;
                }
                if (kind >= 4 && kind <= 7) {
                    String letter = String.valueOf("HXZT".charAt(kind - 4));
                    g.fill(ox - 4, gy - 4, ox + 5, gy + 5, 0xFF050B10);
                    g.renderOutline(ox - 4, gy - 4, 9, 9, color);
                    g.drawString(font, letter, ox - font.width(letter) / 2 + 1, gy - 3, color, false);
                }
            }
        }
        if (waiting) { // progress cursor
            // The cursor is white while working and WARN while the research waits.
            g.fill(cursor, CIRC_Y, cursor + 1, CIRC_Y + CIRC_H, working ? WHITE : WARN);
        }
        g.disableScissor();
        if (!waiting) {
            // The idle text is drawn after the scissor is released, centred in the strip.
            String idle = I18n.get("terminal.galtafen.qc.idle");
            MonoText.draw(g, font, idle, CIRC_X + (CIRC_W - font.width(idle)) / 2, CIRC_Y + 16, DIM);
        }
    }

    private int countInInputs(ResearchCost cost) {
        // Sums matching stacks over the input slots at menu indices 1 through INPUT_COUNT, just
        // after slot 0, so two matching stacks of 32 count as 64.
        int count = 0;
        for (int i = 0; i < QuantumComputerBlockEntity.INPUT_COUNT; i++) {
            ItemStack stack = menu.slots.get(1 + i).getItem();
            if (!stack.isEmpty() && cost.ingredient().test(stack)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private String qpuHint() {
        // "both" needs a core research (decryption or precursor_glyphs) and SYNTHESIS, "core"
        // needs the core research alone, and anything else, including synthesis without a core
        // research, gives "unknown".
        boolean core = ClientResearchData.isCompleted(ResearchCircuits.DECRYPTION)
                || ClientResearchData.isCompleted(
                ResourceLocation.fromNamespaceAndPath("galtafen", "precursor_glyphs"));
        boolean synthesis = ClientResearchData.isCompleted(SYNTHESIS);
        return I18n.get(QC + "qpu." + (core && synthesis ? "both" : (core ? "core" : "unknown")));
    }

    private static SlidePopup.Line line(String text, int color) {
        return new SlidePopup.Line(text, color);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // Stored for renderLabels, which receives no partial tick.
        this.partial = partial;
        // The popup is cleared and chosen again from the hover position every frame, before
        // super.render draws it through renderLabels.
        popup.clear();
        if (cryostatTab && acceleratorTab) {
            acceleratorPopup(mouseX, mouseY);
        } else if (cryostatTab) {
            cryostatPopup(mouseX, mouseY);
        } else {
            researchPopup(mouseX, mouseY);
        }
        super.render(g, mouseX, mouseY, partial);
        renderTooltip(g, mouseX, mouseY);
        // tooltips for the cost row items
        if (!cryostatTab && selected != null
                && status(selected).ordinal() > ResearchView.Status.READY.ordinal()
                && inside(mouseX, mouseY, DETAIL_X, COST_Y, 162, 16)) {
            int index = (mouseX - leftPos - DETAIL_X) / 18;
            if (index < selected.cost().size()) {
                ItemStack[] shown = selected.cost().get(index).ingredient().getItems();
                if (shown.length > 0) {
                    // Cycles through the items on the same 20-tick step as the drawn item, so the
                    // tooltip matches the icon.
                    g.renderTooltip(font, shown[(ticks / 20) % shown.length], mouseX, mouseY);
                }
            }
        }
        // remote access: tooltips for the slot items drawn in renderRemote
        if (!cryostatTab && menu.isRemote()) {
            // Tooltips for the ten slot items that renderRemote draws itself.
            for (int i = 0; i < 10; i++) {
                Slot slot = menu.slots.get(i);
                if (slot.hasItem() && inside(mouseX, mouseY, slot.x, slot.y, 16, 16)) {
                    g.renderTooltip(font, slot.getItem(), mouseX, mouseY);
                }
            }
        }
        // Drawn last so the overlay sits above tooltips and the terminal.
        ritaPair.render(g, font, menu.link(), leftPos, topPos, W, H, mouseX, mouseY);
    }

    private void researchPopup(int mouseX, int mouseY) {
        // Same 16 px box as the placeholder in renderBg.
        if (inside(mouseX, mouseY, 214, 117, 16, 16)
                && !menu.getSlot(0).hasItem()) { // hint only while the QPU slot is empty
            popup.show(I18n.get("terminal.galtafen.qc.qpu.title"),
                    List.of(new SlidePopup.Line(qpuHint(), TEXT)),
                    CIRC_X, 113, false, TEXT);
        } else if (selected != null && inside(mouseX, mouseY, DETAIL_X, LIST_Y, DETAIL_W, 20)) {
            // Covers the name line and the status and tier line of the detail column.
            popup.show(ResearchView.name(selected), detailLines(selected),
                    DETAIL_X - 4, LIST_Y, false, status(selected).color);
        } else if (inside(mouseX, mouseY, CIRC_X, CIRC_Y, CIRC_W, CIRC_H)) {
            // The circuit popup lists the running name, progress, the boost, and why the computer
            // is waiting when it is not working.
            List<SlidePopup.Line> lines = new ArrayList<>();
            if (menu.isResearching()) {
                Research running = menu.researchId() != null
                        ? ClientResearchData.get(menu.researchId()) : null;
                if (running != null) {
                    lines.add(line(ResearchView.name(running), WHITE));
                }
                lines.add(line(I18n.get("terminal.galtafen.db.in_progress",
                        (int) (progress() * 100)), menu.working() ? ICE : WARN));
                if (menu.boosted()) {
                    lines.add(line(I18n.get(QC + "boosted", BOOST_FACTOR), GOLD));
                }
                if (!menu.working()) {
                    lines.add(line(I18n.get(QC + (menu.status()
                            != QuantumComputerBlockEntity.Status.COLD
                            ? "waiting_cold" : "waiting_link")), ALERT));
                }
            } else {
                lines.add(line(I18n.get(QC + "circuit.idle"), DIM));
            }
            popup.show(I18n.get(QC + "circuit"), lines,
                    CIRC_X - 4, CIRC_Y, false, menu.working() ? TEXT : DIM);
        }
    }

    private void cryostatPopup(int mouseX, int mouseY) {
        var status = menu.status();
        int y = VIEW_Y + 2;
        int px = PANEL_X - 4;
        // Hover boxes follow renderPanel's order: rows 0-1 give the status hint, rows 2-3 and the
        // mixture bar at y 101 the coolant popup, rows 4-5 and the power bar at y 110 the energy
        // popup, row 6 the link, and the Bloch area from y 140 the qubit note.
        if (inside(mouseX, mouseY, PANEL_X, y, PANEL_W, PANEL_ROW * 2)) {
            popup.show(statusName(status), List.of(new SlidePopup.Line(
                    I18n.get(GUI + "hint." + status.name().toLowerCase(Locale.ROOT)), TEXT)),
                    px, y - 4, false, statusColor(status));
        } else if (inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW * 2, PANEL_W, PANEL_ROW * 2)
                || inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW * 7 + 4, PANEL_W, 7)) {
            List<SlidePopup.Line> lines = new ArrayList<>();
            lines.add(new SlidePopup.Line(I18n.get(GUI + "coolant",
                    String.format(Locale.ROOT, "%,d", menu.coolant()),
                    String.format(Locale.ROOT, "%,d", COOLANT_CAPACITY)), TEXT));
            lines.add(new SlidePopup.Line(I18n.get(QC + "flow." + flow() + ".desc"), DIM));
            if (menu.coolant() < MIN_COOLANT) {
                lines.add(new SlidePopup.Line(I18n.get(GUI + "charge",
                        String.format(Locale.ROOT, "%,d", MIN_COOLANT)), ALERT));
            }
            popup.show(I18n.get(QC + "label.mixture.title"), lines,
                    px, y + PANEL_ROW * 2 - 4, false,
                    menu.coolant() >= MIN_COOLANT ? TEXT : ALERT);
        } else if (inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW * 4, PANEL_W, PANEL_ROW * 2)
                || inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW * 7 + 13, PANEL_W, 7)) {
            // Same powered test as renderPanel, so the draw figure here matches the panel.
            boolean running = status != QuantumComputerBlockEntity.Status.UNFORMED
                    && status != QuantumComputerBlockEntity.Status.NO_POWER;
            popup.show(I18n.get(QC + "label.power.title"),
                    List.of(
                            new SlidePopup.Line(I18n.get("gui.galtafen.energy",
                                    EnergyDisplay.format(menu.energy()),
                                    EnergyDisplay.format(ENERGY_CAPACITY)), TEXT),
                            new SlidePopup.Line(I18n.get("gui.galtafen.usage",
                                    EnergyDisplay.format(running ? QuantumComputerBlockEntity.energyPerTick() : 0L)), DIM)),
                    px, y + PANEL_ROW * 4 - 4, false, running ? TEXT : ALERT);
        } else if (inside(mouseX, mouseY, PANEL_X, y + PANEL_ROW * 6, PANEL_W, PANEL_ROW)) {
            int link = menu.link();
            popup.show(I18n.get(QC + "label.rita"),
                    List.of(new SlidePopup.Line(
                            I18n.get(QC + "pair." + link),
                            link == QuantumComputerBlockEntity.LINK_LINKED ? TEXT : ALERT)),
                    px, y + PANEL_ROW * 6 - 4, false,
                    link == QuantumComputerBlockEntity.LINK_LINKED ? TEXT : ALERT);
        } else if (inside(mouseX, mouseY, PANEL_X, 140, PANEL_W, 76)) {
            boolean coherent = status == QuantumComputerBlockEntity.Status.COLD;
            popup.show(I18n.get(QC + "label.qubit"),
                    List.of(new SlidePopup.Line(
                            I18n.get(QC + "qubit." + (coherent ? "coherent" : "decohered") + ".desc"),
                            coherent ? ICE : WARN)),
                    px, 150, false, coherent ? ICE : WARN);
        } else {
            // stage labels on the right, and the pulse tube
            int labelX = 127;
            for (int i = 0; i < PLATE_Y.length; i++) {
                // Each stage label box is 10 px tall around its plate line and spans from x 127 to
                // 202, the right edge of the view.
                if (inside(mouseX, mouseY, labelX, PLATE_Y[i] - 5, 202 - labelX, 10)) {
                    popup.show(I18n.get(QC + "stage." + STAGES[i] + ".name"),
                            List.of(
                                    new SlidePopup.Line(I18n.get(QC + "stage." + STAGES[i] + ".desc"), DIM),
                                    new SlidePopup.Line(temperature(stage(i)), ICE)),
                            labelX - 4, PLATE_Y[i] - 6, false, TEXT);
                }
            }
            // Box covering local x 26 to 110 across the top of the view, around the cold head and
            // its label.
            if (inside(mouseX, mouseY, VIEW_X + 20, VIEW_Y + 1, 84, 12)) { // pulse tube
                popup.show(I18n.get(QC + "stage.pt.name"),
                        List.of(new SlidePopup.Line(I18n.get(QC + "stage.pt.desc"), DIM)),
                        111, 26, true, TEXT);
            }
        }
    }
}
