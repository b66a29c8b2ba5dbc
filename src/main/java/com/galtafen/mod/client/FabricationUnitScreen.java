/*
 * Client screen for a fabrication machine, with four tabs: a recipe browser with a plan and
 * details pane, the job queue, the storage frequencies it can link to, and the linked machines.
 * The screen never computes plans, craftability or machine lists itself; it sends action packets
 * through ModNetwork and stores whatever the on* callbacks later receive. containerTick paces
 * those requests, and each frame renderBg rebuilds the tooltip and popup state from scratch while
 * drawing the active tab. Mouse handlers work in panel-relative coordinates and hit-test the same
 * rectangles the draw methods use, so a layout change must be made in both places. Scroll offsets
 * are clamped when a tab is drawn, so input handlers may push them out of range for a moment.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.block.entity.RedstoneMode;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.fabrication.FabricationCost;
import com.galtafen.mod.fabrication.FabricationPlanner;
import com.galtafen.mod.fabrication.FabricationRecipes;
import com.galtafen.mod.fabrication.MachineLinks;
import com.galtafen.mod.fabrication.MachineRecipes;
import com.galtafen.mod.menu.FabricationUnitMenu;
import com.galtafen.mod.network.FabricationActionPacket;
import com.galtafen.mod.network.FabricationFrequenciesPacket;
import com.galtafen.mod.network.FabricationMachinesPacket;
import com.galtafen.mod.network.FabricationPlanPacket;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.recipe.FabricatingRecipe;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.RecipeReward;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Fabrication Unit screen in a steel casing with amber and brass accents.
 * Four tabs: Fabricate / Queue / Link / Machines. Fabricating recipes show substitutions,
 * machine recipes show the machine kind.
 */
public class FabricationUnitScreen extends AbstractContainerScreen<FabricationUnitMenu>
        implements QioFrequencyScreen {
    /**
     * Panel size in pixels; the constructor copies it into imageWidth and imageHeight, and tip()
     * uses W / 2 to choose which side a popup opens on.
     */
    private static final int W = 340;
    private static final int H = 226;

    private static final int STEEL = -12960446;
    private static final int STEEL_DARK = -14408150;
    private static final int STEEL_DEEP = -15263716;
    private static final int EDGE_LIGHT = -9801865;
    private static final int EDGE_DARK = -15724268;
    private static final int TEXT = -2039584;
    private static final int MUTED = -6643544;
    private static final int AMBER = -1529542;
    private static final int GREEN = -10238870;
    private static final int RED = -3124662;
    private static final int BRASS = -5206697;

    /**
     * The recipe grid is COLS by ROWS cells of CELL pixels each, so 42 recipes are visible at
     * once; drawFabricate, clickFabricate, mouseScrolled and scrollbars() all derive row counts
     * and hit areas from these three values.
     */
    private static final int COLS = 7;
    private static final int ROWS = 6;
    private static final int CELL = 20;

    /**
     * Tab ids are also the left-to-right positions of the tab buttons: drawTabs and handleClick
     * both place tab i at x = 8 + i * 72, so the order here must match the key array in drawTabs.
     */
    private static final int TAB_FABRICATE = 0;
    private static final int TAB_QUEUE = 1;
    private static final int TAB_LINK = 2;
    private static final int TAB_MACHINES = 3;

    /**
     * Filter ids equal the button positions in drawFabricate and clickFabricate (x = 8 + i * 38),
     * so they must stay in the same order as the "ready", "all", "mod", "fav" key array.
     */
    private static final int FILTER_READY = 0;
    private static final int FILTER_ALL = 1;
    private static final int FILTER_MOD = 2;
    private static final int FILTER_FAV = 3;

    /**
     * Recipe id set by other code to ask an open screen to select it; containerTick consumes it on
     * the next tick and clears it whether or not the id is found in the list.
     */
    public static ResourceLocation pendingSelect;

    private EditBox search;
    private EditBox amount;

    /**
     * Every selectable entry after locked recipes are removed, sorted once in rebuildAll; visible
     * is the filtered and favourite-first view of it that the grid draws and clicks index into.
     */
    private final List<FabricationRecipes.Entry> all = new ArrayList<>();
    private List<FabricationRecipes.Entry> visible = new ArrayList<>();
    private Set<ResourceLocation> craftable = new HashSet<>();
    private List<FabricationFrequenciesPacket.Info> frequencies = new ArrayList<>();
    private List<FabricationMachinesPacket.Row> machines = new ArrayList<>();
    /**
     * Machine kinds reported by the last machines packet; rebuildAll uses them to decide which
     * machine recipes join the list, so a change here triggers a rebuild in onMachines.
     */
    private Set<MachineLinks.Kind> machineKinds = EnumSet.noneOf(MachineLinks.Kind.class);

    @Nullable
    private FabricationRecipes.Entry selected;
    /**
     * Last plan received for the selected recipe; it is cleared on each new selection, and
     * planMatches() guards against reading it for another recipe.
     */
    @Nullable
    private FabricationPlanPacket plan;

    private int tab = TAB_FABRICATE;
    private int filter = FILTER_ALL;
    private int crafts = 1;
    private int overclock = 0;
    private int gridScroll = 0;
    private int ingredientScroll = 0;
    private int queueScroll = 0;
    private int linkScroll = 0;
    private int machineScroll = 0;
    /**
     * Id of the scrollbar being dragged, as listed in scrollbars(), or -1 while no drag is active.
     */
    private int dragBar = -1;
    /**
     * planDirty asks containerTick to request a fresh plan; planCooldown holds that request back
     * for a few ticks after each send, so rapid typing or clicking sends at most one plan request
     * every three ticks.
     */
    private boolean planDirty;
    private int planCooldown;
    /**
     * Tick counter used only to space out the periodic requests in containerTick.
     */
    private int ticks;

    /**
     * Item tooltip collected during renderBg and drawn by render after everything else; both are
     * reset at the start of every frame, so a tooltip shows only while a draw method keeps setting
     * it.
     */
    private List<Component> tooltip = List.of();
    private ItemStack tooltipStack = ItemStack.EMPTY;

    /**
     * Marquee scroll speed in pixels per second and the pause in seconds it holds at each end.
     */
    private static final double MARQUEE_SPEED = 12;
    private static final double MARQUEE_PAUSE = 1.5;

    private final SlidePopup popup =
            new SlidePopup(new SlidePopup.Style(-266921956, -2525397, -2039584));

    /**
     * Setting imageWidth and imageHeight here, before init runs, matters because the container
     * screen centres leftPos and topPos from these sizes during init.
     */
    public FabricationUnitScreen(FabricationUnitMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = W;
        this.imageHeight = H;
    }

    @Override
    protected void init() {
        super.init();
        // Widgets are not drawn under the pose translation used in renderBg, so their positions
        // add leftPos and topPos explicitly.
        search = new EditBox(font, leftPos + 12, topPos + 45, 144, 10,
                Component.translatable("screen.galtafen.fabrication.search"));
        search.setBordered(false);
        search.setHint(Component.translatable("screen.galtafen.fabrication.search"));
        // Each edit to the search text refilters the grid immediately.
        search.setResponder(text -> refilter());
        search.setMaxLength(40);
        addRenderableWidget(search);

        amount = new EditBox(font, leftPos + 224, topPos + 142, 30, 10,
                Component.translatable("screen.galtafen.fabrication.crafts"));
        amount.setBordered(false);
        // Allowing at most four digits keeps parseInt below from overflowing and means an empty
        // string is the only text it must skip.
        amount.setFilter(s -> s.matches("\\d{0,4}"));
        amount.setValue(String.valueOf(crafts));
        // An empty box leaves crafts unchanged; otherwise the typed number is clamped into
        // 1..MAX_CRAFTS and a new plan is requested only when the value actually changed.
        amount.setResponder(s -> {
            if (s.isEmpty()) {
                return;
            }
            int value = Integer.parseInt(s);
            if (value != crafts) {
                crafts = Mth.clamp(value, 1, FabricationPlanner.MAX_CRAFTS);
                planDirty = true;
            }
        });
        addRenderableWidget(amount);
        // The recipe list is built before the first server replies arrive, so it starts with only
        // fabricating recipes until onMachines reports machine kinds.
        rebuildAll();
        // Asks the server for the craftable set and the machine list; the replies arrive through
        // onCraftable and onMachines.
        ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.CRAFTABLE));
        ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.MACHINES));
    }

    /** Fabrication recipes + machine recipes for the linked machine kinds, locked ones filtered out. */
    private void rebuildAll() {
        all.clear();
        Set<ResourceLocation> locked = lockedRecipes();
        ClientLevel level = minecraft.level;
        for (FabricationRecipes.Entry entry : FabricationRecipes.all(level.getRecipeManager(), level.registryAccess())) {
            if (!locked.contains(entry.id())) {
                all.add(entry);
            }
        }
        Set<Item> crafted = new HashSet<>();
        all.forEach(e -> crafted.add(e.result().getItem()));
        all.addAll(MachineRecipes.listed(level.getRecipeManager(), machineKinds, id -> !locked.contains(id), crafted));
        // false sorts before true, so "galtafen" recipes come first, then everything by
        // lower-cased display name.
        all.sort(
                Comparator.comparing((FabricationRecipes.Entry e) -> !e.id().getNamespace().equals("galtafen"))
                        .thenComparing(e -> e.result().getHoverName().getString().toLowerCase(Locale.ROOT)));
        refilter();
    }

    /**
     * Collects every recipe granted by a research the client has not completed yet. A recipe that
     * is rewarded by two researches stays locked while either of them is incomplete, because it is
     * added for the unfinished one regardless of the other.
     */
    private static Set<ResourceLocation> lockedRecipes() {
        Set<ResourceLocation> locked = new HashSet<>();
        for (Research research : ClientResearchData.all()) {
            if (ClientResearchData.isCompleted(research.id())) {
                continue;
            }
            research.rewards().forEach(reward -> {
                if (reward instanceof RecipeReward recipe) {
                    locked.add(recipe.recipe());
                }
            });
        }
        return locked;
    }

    /**
     * Applies the active filter button and the search query to all, in list order. A query
     * starting with "@" matches the rest of the text against the recipe namespace only; any other
     * query matches the lower-cased display name or the id path.
     */
    private void refilter() {
        String query = search == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
        List<FabricationRecipes.Entry> result = new ArrayList<>();
        for (FabricationRecipes.Entry entry : all) {
            if (filter == FILTER_READY && !craftable.contains(entry.id())) {
                continue;
            }
            if (filter == FILTER_MOD && !entry.id().getNamespace().equals("galtafen")) {
                continue;
            }
            if (filter == FILTER_FAV && !FabricationFavorites.contains(entry.id())) {
                continue;
            }
            if (!query.isEmpty()) {
                if (query.startsWith("@")) {
                    if (!entry.id().getNamespace().contains(query.substring(1))) {
                        continue;
                    }
                } else if (!entry.result().getHoverName().getString().toLowerCase(Locale.ROOT).contains(query)
                        && !entry.id().getPath().contains(query)) {
                    continue;
                }
            }
            result.add(entry);
        }
        // List.sort is stable, so this moves favourites to the front while keeping the name order
        // within both groups.
        result.sort(Comparator.comparing(e -> !FabricationFavorites.contains(e.id())));
        visible = result;
        // Keeps the grid scroll inside the new row count: 50 visible entries give (50 + 6) / 7 = 8
        // rows, so the largest offset is 8 - 6 = 2; an empty or short list gives 0.
        gridScroll = Math.min(gridScroll, Math.max(0, (visible.size() + COLS - 1) / COLS - ROWS));
    }

    /**
     * Plans for any recipe other than the current selection are dropped, so a reply that arrives
     * after the player picked another recipe cannot overwrite the shown plan.
     */
    public void onPlan(FabricationPlanPacket packet) {
        if (selected != null && selected.id().equals(packet.recipe())) {
            plan = packet;
        }
    }

    @Override
    public void onFrequencies(List<FabricationFrequenciesPacket.Info> list) {
        frequencies = new ArrayList<>(list);
    }

    /**
     * Stores the machine rows and turns each kind index into a Kind, skipping indices outside the
     * enum. Only when the resulting set differs from the current one does it rebuild the recipe
     * list and ask again for the craftable set, since newly listed machine recipes may have
     * changed which entries are ready.
     */
    public void onMachines(List<FabricationMachinesPacket.Row> rows) {
        machines = new ArrayList<>(rows);
        Set<MachineLinks.Kind> kinds = EnumSet.noneOf(MachineLinks.Kind.class);
        for (FabricationMachinesPacket.Row row : rows) {
            if (row.kind() >= 0 && row.kind() < MachineLinks.Kind.values().length) {
                kinds.add(MachineLinks.Kind.values()[row.kind()]);
            }
        }
        if (!kinds.equals(machineKinds)) {
            machineKinds = kinds;
            rebuildAll();
            ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.CRAFTABLE));
        }
    }

    /**
     * The grid only has to be refiltered when the ready filter depends on this set; other filters
     * read it only for the tick marks drawn each frame.
     */
    public void onCraftable(List<ResourceLocation> list) {
        craftable = new HashSet<>(list);
        if (filter == FILTER_READY) {
            refilter();
        }
    }

    /**
     * Looks the id up in the full list, not the filtered view, so a recipe hidden by the filter or
     * search can still be selected; it also switches to the fabricate tab. Unknown ids do nothing.
     */
    public void select(ResourceLocation id) {
        for (FabricationRecipes.Entry entry : all) {
            if (entry.id().equals(id)) {
                selectEntry(entry);
                tab = TAB_FABRICATE;
                return;
            }
        }
    }

    /**
     * Requires a non-null selection. With a matching plan the stack comes from the plan row;
     * otherwise it comes from the recipe part and cycles through the ingredient's alternatives
     * once per second, e.g. three alternatives at second 7 show index 7 % 3 = 1. An index past the
     * end, or an ingredient with no items, gives an empty stack.
     */
    private ItemStack ingredientStack(int index) {
        if (planMatches()) {
            return index < plan.rows().size() ? plan.rows().get(index).stack() : ItemStack.EMPTY;
        }
        if (index >= selected.parts().size()) {
            return ItemStack.EMPTY;
        }
        ItemStack[] stacks = selected.parts().get(index).ingredient().getItems();
        return stacks.length == 0 ? ItemStack.EMPTY
                : stacks[(int) ((System.currentTimeMillis() / 1000) % stacks.length)];
    }

    /**
     * Finds a recipe producing exactly this item and components. A fabricating entry wins at once;
     * otherwise the first other match in the sorted list is kept as the fallback, and null means
     * no entry makes it.
     */
    private FabricationRecipes.Entry recipeFor(ItemStack stack) {
        FabricationRecipes.Entry fallback = null;
        for (FabricationRecipes.Entry entry : all) {
            if (!ItemStack.isSameItemSameComponents(entry.result(), stack)) {
                continue;
            }
            if (entry.fabricating()) {
                return entry;
            }
            if (fallback == null) {
                fallback = entry;
            }
        }
        return fallback;
    }

    /**
     * Changing the selection drops the old plan and ingredient scroll and marks the plan dirty so
     * containerTick asks for the new recipe's plan.
     */
    private void selectEntry(FabricationRecipes.Entry entry) {
        selected = entry;
        plan = null;
        ingredientScroll = 0;
        planDirty = true;
    }

    /**
     * Writing the clamped value back into the box fires its responder, which sees the same number
     * as crafts and does nothing more.
     */
    private void setCrafts(int value) {
        crafts = Mth.clamp(value, 1, FabricationPlanner.MAX_CRAFTS);
        amount.setValue(String.valueOf(crafts));
        planDirty = true;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ticks++;
        // Consumed here rather than when set, so the selection happens on the client tick after
        // the list has been built.
        if (pendingSelect != null) {
            select(pendingSelect);
            pendingSelect = null;
        }
        if (planCooldown > 0) {
            planCooldown--;
        }
        // Plan requests go out only on the fabricate tab with a selection: either when marked
        // dirty and the cooldown has run out, or every 40 ticks to keep counts current. While
        // another tab is open a dirty flag stays set and is sent on return.
        if (selected != null && ((planDirty && planCooldown == 0) || ticks % 40 == 0) && tab == TAB_FABRICATE) {
            ModNetwork.sendToServer(FabricationActionPacket.recipe(
                    FabricationActionPacket.PLAN, selected.id(), crafts, overclock));
            planDirty = false;
            planCooldown = 3;
        }
        // The craftable set is only polled while the ready filter needs it, every 100 ticks.
        if (filter == FILTER_READY && ticks % 100 == 0) {
            ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.CRAFTABLE));
        }
        if (tab == TAB_LINK && ticks % 60 == 0) {
            ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.REFRESH));
        }
        // The machine list is polled every 40 ticks on the machines tab and every 200 ticks
        // elsewhere, so recipe availability still follows machine changes.
        if (ticks % (tab == TAB_MACHINES ? 40 : 200) == 0) {
            ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.MACHINES));
        }
        // Both boxes are hidden and made read-only off the fabricate tab so they neither draw nor
        // take typed input there.
        search.visible = tab == TAB_FABRICATE;
        search.setEditable(tab == TAB_FABRICATE);
        amount.visible = tab == TAB_FABRICATE;
        amount.setEditable(tab == TAB_FABRICATE);
    }

    /**
     * Half-open rectangle test in panel coordinates: a point on the right or bottom edge is
     * outside.
     */
    private boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Shortens large counts for narrow columns: values from 10000 use one decimal of thousands,
     * from a million one decimal of millions. For example 9999 stays "9999", 12345 gives "12.3k"
     * and 1500000 gives "1.5M".
     */
    private static String compact(long value) {
        if (value >= 1000000) {
            return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0);
        }
        if (value >= 10000) {
            return String.format(Locale.ROOT, "%.1fk", value / 1000.0);
        }
        return String.valueOf(value);
    }

    /**
     * Formats game ticks at 20 per second: a minute or more shows minutes and seconds, e.g. 1250
     * ticks is 62 s and prints "1:02"; below that it shows tenths, e.g. 90 ticks prints "4.5 s".
     */
    private static String duration(long ticks) {
        long seconds = ticks / 20;
        if (seconds >= 60) {
            return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%.1f s", ticks / 20.0);
    }

    private void recess(GuiGraphics g, int x, int y, int w, int h) {
        MachineTheme.recess(g, x, y, w, h);
    }

    /**
     * Draws a bevelled button and returns true only when it is enabled and under the mouse, so
     * callers can show hover tooltips only for usable buttons. A lit button keeps its accent face
     * and amber text whether or not it is hovered.
     */
    private boolean button(GuiGraphics g, int x, int y, int w, int h, Component label,
                           int mx, int my, boolean enabled, boolean lit) {
        boolean hover = enabled && inside(mx, my, x, y, w, h);
        g.fill(x, y, x + w, y + h, hover ? -7696490 : EDGE_LIGHT);
        g.fill(x + 1, y + 1, x + w, y + h, EDGE_DARK);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, lit ? -10859992 : hover ? -11907499 : STEEL);
        int color = !enabled ? -9802382 : lit ? AMBER : TEXT;
        // Centres the label in the button; the + 1 nudges eight-pixel text down one pixel inside
        // odd heights.
        g.drawString(font, label, x + (w - font.width(label)) / 2, y + (h - 8) / 2 + 1, color, false);
        return hover;
    }

    /**
     * Draws a five-pixel track and, only when total exceeds shown, a thumb whose length is
     * proportional to the shown fraction with a minimum of 8 pixels. For h 118, total 10 rows and
     * shown 6: thumb = 118 * 6 / 10 = 70, and at scroll 2 the offset is (118 - 70) * 2 / 4 = 24.
     */
    private void scrollbar(GuiGraphics g, int x, int y, int h, int total, int shown, int scroll) {
        g.fill(x, y, x + 5, y + h, STEEL_DEEP);
        if (total > shown) {
            int thumb = Math.max(8, h * shown / total);
            int offset = (h - thumb) * scroll / (total - shown);
            g.fill(x + 1, y + offset, x + 4, y + offset + thumb, BRASS);
        }
    }

    /**
     * Text that fits is drawn plainly. Longer text loops through pause, scroll left, pause, scroll
     * back, with the cycle timed off the system clock so it needs no per-screen state. With 60
     * pixels over the width: travel takes 5 s and the cycle lasts 13 s; at t = 3 the offset is (3
     * - 1.5) * 12 = 18, from 6.5 to 8 it holds at 60, and at t = 10 it is 60 - 2 * 12 = 36.
     */
    private void marquee(GuiGraphics g, String text, int x, int y, int width, int color) {
        int over = font.width(text) - width;
        if (over <= 0) {
            g.drawString(font, text, x, y, color, false);
            return;
        }
        double travel = over / MARQUEE_SPEED;
        double t = Util.getMillis() / 1000.0 % (2 * (travel + MARQUEE_PAUSE));
        double offset = t < MARQUEE_PAUSE ? 0
                : t < MARQUEE_PAUSE + travel ? (t - MARQUEE_PAUSE) * MARQUEE_SPEED
                : t < MARQUEE_PAUSE * 2 + travel ? over
                : over - (t - MARQUEE_PAUSE * 2 - travel) * MARQUEE_SPEED;
        // The scissor takes screen coordinates, so leftPos and topPos are added even though
        // drawing happens under the panel translation.
        g.enableScissor(leftPos + x, topPos + y - 1, leftPos + x + width, topPos + y + 9);
        g.drawString(font, text, (float) (x - offset), y, color, false);
        g.disableScissor();
    }

    /**
     * Item tooltip form: render shows the stack's own tooltip followed by these extra lines.
     */
    private void tip(ItemStack stack, Component... lines) {
        tooltipStack = stack;
        tooltip = List.of(lines);
    }

    /** Themed slide-out popup next to (x,y,w,h); the first line is drawn brighter than the rest. */
    private void tip(int x, int y, int w, int h, int accent, Component... lines) {
        List<SlidePopup.Line> rows = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            rows.add(new SlidePopup.Line(lines[i].getString(), i == 0 ? TEXT : MUTED));
        }
        // A widget whose centre lies left of the panel's middle (x 170) opens its popup to the
        // right of its right edge; otherwise it opens left of its left edge. The gauge at x 320,
        // for example, anchors at 317 and opens leftwards.
        boolean right = x + w / 2 < W / 2;
        popup.show("", rows, right ? x + w + 3 : x - 3, y, right, accent);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Clearing the tooltip and popup first means only widgets still hovered this frame can set
        // them again.
        tooltip = List.of();
        tooltipStack = ItemStack.EMPTY;
        popup.clear();
        int mx = mouseX - leftPos;
        int my = mouseY - topPos;
        // Translating by leftPos and topPos lets every draw helper below use panel-relative
        // coordinates, matching mx and my.
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);

        MachineTheme.body(g, W, H, 22);
        MachineTheme.stripe(g, 10 + font.width(title) + 8, 310, 22);
        g.drawString(font, title, 10, MachineTheme.titleY(22), -1512724, false);
        drawTabs(g, mx, my);
        drawRedstone(g, mx, my);
        drawGauge(g, mx, my);
        // Tabs, redstone button, gauge and status bar are drawn on every tab; only the area
        // between them depends on the active tab.
        drawStatus(g, mx, my);
        if (tab == TAB_FABRICATE) {
            drawFabricate(g, mx, my);
        } else if (tab == TAB_QUEUE) {
            drawQueue(g, mx, my);
        } else if (tab == TAB_LINK) {
            drawLink(g, mx, my);
        } else {
            drawMachines(g, mx, my);
        }

        g.pose().popPose();
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Popups are drawn here because labels render after the background and slots, so the
        // panels appear over them.
        popup.render(g, font, leftPos, topPos, 22, H - 4); // themed slide-out info panels
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The item tooltip is drawn after super.render so it sits above every widget and slot.
        super.render(g, mouseX, mouseY, partialTick);
        if (!tooltipStack.isEmpty()) {
            List<Component> lines = new ArrayList<>(getTooltipFromItem(minecraft, tooltipStack));
            lines.addAll(tooltip);
            g.renderComponentTooltip(font, lines, mouseX, mouseY);
        }
    }

    private void drawTabs(GuiGraphics g, int mx, int my) {
        String[] keys = {"fabricate", "queue", "link", "machines"};
        for (int i = 0; i < keys.length; i++) {
            int x = 8 + i * 72;
            boolean active = tab == i;
            g.fill(x, 23, x + 70, 38, active ? EDGE_LIGHT : EDGE_DARK);
            g.fill(x + 1, 24, x + 69, 38, active ? STEEL_DARK : STEEL);
            if (active) {
                g.fill(x + 1, 24, x + 69, 26, AMBER);
            }
            Component label = Component.translatable("screen.galtafen.fabrication.tab." + keys[i]);
            g.drawString(font, label, x + (70 - font.width(label)) / 2, 28,
                    active ? AMBER : MUTED, false);
        }
        // The hover area is the link tab button (x 152 is tab index 2), which shows the current
        // frequency name or the not-linked text.
        if (inside(mx, my, 152, 23, 70, 15)) {
            Component name = menu.isLinked() && menu.getBlockEntity().getFrequencyName() != null
                    ? Component.translatable("screen.galtafen.fabrication.link.linked",
                            menu.getBlockEntity().getFrequencyName())
                    : Component.translatable("screen.galtafen.fabrication.not_linked");
            tip(152, 23, 70, 15, AMBER, name);
        }
    }

    /** Redstone-mode button (top-right bay): the Mekanism face for the current mode. */
    private void drawRedstone(GuiGraphics g, int mx, int my) {
        int x = 316;
        int y = 1;
        MachineTheme.button(g, x, y, 20, 18, inside(mx, my, x, y, 20, 18));
        // Stopped has its own red square; HIGH and LOW get their own icons, and every other mode
        // falls back to the disabled icon and tooltip key.
        var mode = RedstoneMode.byId(menu.getRedstoneMode());
        if (mode == RedstoneMode.STOPPED) {
            // Stopped has no Mekanism icon: draw a red stop square.
            g.fill(x + 4, y + 3, x + 16, y + 15, -13948117);
            g.fill(x + 6, y + 5, x + 14, y + 13, -2084816);
        } else {
            var icon = switch (mode) {
                case HIGH -> MekanismGuiTextures.REDSTONE_HIGH;
                case LOW -> MekanismGuiTextures.REDSTONE_LOW;
                default -> MekanismGuiTextures.REDSTONE_DISABLED;
            };
            g.blit(icon, x + 1, y, 0.0F, 0.0F, 18, 18, 18, 18);
        }
        if (inside(mx, my, x, y, 20, 18)) {
            String key = switch (mode) {
                case HIGH -> "redstone_control.mekanism.high";
                case LOW -> "redstone_control.mekanism.low";
                case STOPPED -> "gui.galtafen.stopped";
                default -> "redstone_control.mekanism.disabled";
            };
            tip(x, y, 20, 18, AMBER, Component.translatable(key));
        }
    }

    private void drawGauge(GuiGraphics g, int mx, int my) {
        int x = 320;
        int y = 42;
        int h = 150;
        recess(g, x, y, 12, h);
        // A capacity of 0 is treated as 1 so the division cannot fail. The long product avoids int
        // overflow: energy 500 of 1000 fills (150 - 4) * 500 / 1000 = 73 pixels from the bottom.
        int capacity = Math.max(1, menu.getCapacity());
        int filled = (int) ((long) (h - 4) * menu.getEnergy() / capacity);
        g.fill(x + 2, y + h - 2 - filled, x + 10, y + h - 2, AMBER); // live amber charge
        g.fill(x + 2, y + h - 2 - filled, x + 5, y + h - 2, -800649);  // one bright edge
        // Nine tick marks at tenths of the inner height; the middle one (i == 5) is drawn longer.
        for (int i = 1; i < 10; i++) {
            int ty = y + 2 + (h - 4) * i / 10;
            g.fill(x + 2, ty, x + (i == 5 ? 7 : 5), ty + 1, EDGE_DARK);
        }
        if (inside(mx, my, x, y, 12, h)) {
            tip(x, y, 12, h, AMBER,
                    Component.translatable("gui.galtafen.energy",
                            EnergyDisplay.format(menu.getEnergy()),
                            EnergyDisplay.format(menu.getCapacity())),
                    Component.translatable("gui.galtafen.usage", EnergyDisplay.format(menu.getEnergyPerTick())));
        }
    }

    /**
     * Idle and running get their own colours, no energy, waiting and stopped share amber, and any
     * other status code falls to red.
     */
    private int statusColor(int status) {
        return switch (status) {
            case FabricationUnitBlockEntity.STATUS_IDLE -> -10854810;
            case FabricationUnitBlockEntity.STATUS_RUNNING -> GREEN;
            case FabricationUnitBlockEntity.STATUS_NO_ENERGY, FabricationUnitBlockEntity.STATUS_WAITING, FabricationUnitBlockEntity.STATUS_STOPPED -> AMBER;
            default -> RED;
        };
    }

    private void drawStatus(GuiGraphics g, int mx, int my) {
        int y = 197;
        recess(g, 8, y, 200, 22);
        int status = menu.getStatus();
        g.fill(13, y + 8, 19, y + 14, EDGE_DARK);
        g.fill(14, y + 9, 18, y + 13, statusColor(status));
        // The label key is built from the raw status number, so each status code needs its own
        // translation.
        Component label = Component.translatable("screen.galtafen.fabrication.status." + status);
        g.drawString(font, label, 24, y + 3, statusColor(status), false);
        int total = menu.getTotalTicks();
        int bx = 24;
        int bw = 178;
        g.fill(bx, y + 13, bx + bw, y + 18, EDGE_DARK);
        // Progress is only drawn while a job runs. Progress is clamped into 0..total and scaled to
        // the 176-pixel inner bar, e.g. 30 of 120 ticks fills 176 * 30 / 120 = 44 pixels; the fill
        // is amber only while the status is running.
        if (total > 0) {
            int fill = (int) ((long) (bw - 2)
                    * Mth.clamp(menu.getProgress(), 0, total) / total);
            g.fill(bx + 1, y + 14, bx + 1 + fill, y + 17,
                    status == FabricationUnitBlockEntity.STATUS_RUNNING ? AMBER : -7706070);
            for (int i = 10; i < bw; i += 10) {
                g.fill(bx + i, y + 14, bx + i + 1, y + 17, EDGE_DARK);
            }
            String eta = duration(total - menu.getProgress());
            g.drawString(font, eta, 202 - font.width(eta), y + 3, MUTED, false);
        }
        boolean canStart = canStart();
        // When a matching plan reports it cannot run yet, the start button is relabelled as queue,
        // with its own tooltip.
        boolean waits = planMatches() && !plan.ok();
        boolean startHover = button(g, 214, y, 62, 22,
                Component.translatable(waits ? "screen.galtafen.fabrication.queue"
                        : "screen.galtafen.fabrication.start"), mx, my, canStart, false);
        boolean cancelHover = button(g, 280, y, 50, 22,
                Component.translatable("screen.galtafen.fabrication.cancel"), mx, my,
                menu.getTotalTicks() > 0, false);
        if (startHover) {
            tip(214, y, 62, 22, AMBER, Component.translatable(waits
                    ? "screen.galtafen.fabrication.queue.tip"
                    : "screen.galtafen.fabrication.start"));
        } else if (!canStart && inside(mx, my, 214, y, 62, 22)) {
            tip(214, y, 62, 22, RED, startBlockedReason());
        }
        if (cancelHover) {
            tip(280, y, 50, 22, RED,
                    Component.translatable("screen.galtafen.fabrication.cancel.tip"));
        }
    }

    /**
     * True only when the stored plan belongs to the current selection; the fabricate views,
     * canStart and the max button all check this before reading plan.
     */
    private boolean planMatches() {
        return selected != null && plan != null && plan.recipe().equals(selected.id());
    }

    /**
     * Starting needs a matching plan that is linked and not locked, and room left in the queue;
     * the plan's ok flag does not block it.
     */
    private boolean canStart() {
        return planMatches() && plan.linked() && !plan.locked()
                && menu.getQueueSize() < FabricationUnitBlockEntity.MAX_QUEUE;
    }

    /**
     * Walks the same conditions as canStart in the same order and names the first one that fails,
     * so it is only meaningful when canStart is false; the last case is the only one left, a full
     * queue.
     */
    private Component startBlockedReason() {
        if (selected == null) {
            return Component.translatable("screen.galtafen.fabrication.no_recipe");
        }
        if (!planMatches()) {
            return Component.translatable("screen.galtafen.fabrication.calculating");
        }
        if (!plan.linked()) {
            return Component.translatable("screen.galtafen.fabrication.not_linked");
        }
        if (plan.locked()) {
            return Component.translatable("screen.galtafen.fabrication.locked");
        }
        return Component.translatable("screen.galtafen.fabrication.queue_full");
    }

    // ---- Tab: fabricate ----

    private void drawFabricate(GuiGraphics g, int mx, int my) {
        recess(g, 8, 42, 152, 16);
        String[] keys = {"ready", "all", "mod", "fav"};
        for (int i = 0; i < keys.length; i++) {
            button(g, 8 + i * 38, 60, 37, 12,
                    Component.translatable("screen.galtafen.fabrication.filter." + keys[i]),
                    mx, my, true, filter == i);
        }
        // Every one of the 42 cells gets a background, but only indices inside visible get an
        // item, marks and hover handling. With gridScroll 1, row 0 column 3 shows entry (1 + 0) *
        // 7 + 3 = 10.
        recess(g, 8, 74, 152, 122);
        int rows = (visible.size() + COLS - 1) / COLS;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                int index = (gridScroll + r) * COLS + c;
                int x = 10 + c * CELL;
                int y = 76 + r * CELL;
                g.fill(x, y, x + 19, y + 19, STEEL_DARK);
                if (index >= visible.size()) {
                    continue;
                }
                FabricationRecipes.Entry entry = visible.get(index);
                boolean sel = selected != null && selected.id().equals(entry.id());
                boolean hover = inside(mx, my, x, y, 19, 19);
                if (sel) {
                    g.fill(x, y, x + 19, y + 19, AMBER);
                    g.fill(x + 1, y + 1, x + 18, y + 18, STEEL_DARK);
                } else if (hover) {
                    g.fill(x, y, x + 19, y + 19, EDGE_LIGHT);
                    g.fill(x + 1, y + 1, x + 18, y + 18, STEEL_DARK);
                }
                g.renderItem(entry.result(), x + 1, y + 1);
                // A green corner marks recipes in the craftable set and an amber corner marks
                // favourites.
                if (craftable.contains(entry.id())) { // tick mark, not a colored overlay
                    g.fill(x + 15, y + 1, x + 18, y + 4, GREEN);
                }
                if (FabricationFavorites.contains(entry.id())) {
                    g.fill(x + 1, y + 1, x + 4, y + 4, AMBER);
                }
                if (hover) {
                    List<Component> lines = new ArrayList<>();
                    // The first tooltip line names the recipe kind: machine entries show their
                    // machine kind, others say fabricating or crafting.
                    Component kind = entry.machine() != null
                            ? Component.translatable("screen.galtafen.fabrication.kind.machine",
                                    QioMachineLinkScreen.kindName(entry.machine().ordinal()))
                            : Component.translatable(entry.fabricating()
                                    ? "screen.galtafen.fabrication.kind.fabricating"
                                    : "screen.galtafen.fabrication.kind.crafting");
                    lines.add(kind.withStyle(ChatFormatting.DARK_GRAY));
                    if (craftable.contains(entry.id())) {
                        lines.add(Component.translatable("screen.galtafen.fabrication.ready")
                                .withStyle(ChatFormatting.GREEN));
                    }
                    lines.add(Component.translatable(FabricationFavorites.contains(entry.id())
                            ? "screen.galtafen.fabrication.unfavorite"
                            : "screen.galtafen.fabrication.favorite").withStyle(ChatFormatting.DARK_GRAY));
                    tip(entry.result(), lines.toArray(new Component[0]));
                }
            }
        }
        // The grid scrollbar counts rows, not entries, matching the row offset kept in gridScroll.
        scrollbar(g, 153, 76, 118, rows, ROWS, gridScroll);
        if (visible.isEmpty()) {
            Component empty = Component.translatable("screen.galtafen.fabrication.empty");
            g.drawString(font, empty, 84 - font.width(empty) / 2, 130, MUTED, false);
        }
        drawDetails(g, mx, my);
    }

    private void drawDetails(GuiGraphics g, int mx, int my) {
        recess(g, 166, 42, 146, 150);
        if (selected == null) {
            Component hint = Component.translatable("screen.galtafen.fabrication.no_recipe");
            g.drawString(font, hint, 239 - font.width(hint) / 2, 112, MUTED, false);
            return;
        }
        ItemStack result = selected.result();
        g.renderItem(result, 169, 44);
        marquee(g, result.getHoverName().getString(), 189, 45, 120, TEXT);
        // Output shows the result count times the number of crafts, e.g. 4 per craft with 25
        // crafts prints 100.
        long perCraft = result.getCount();
        g.drawString(font, Component.translatable("screen.galtafen.fabrication.output",
                compact(perCraft * crafts)), 189, 55, MUTED, false);
        if (inside(mx, my, 169, 44, 16, 16)) {
            tip(result);
        }

        // Four ingredient rows show at once. Rows come from the plan when it matches the
        // selection, otherwise from the recipe parts; this clamp is also what bounds the unclamped
        // wheel changes from mouseScrolled.
        int visibleRows = 4;
        int total = planMatches() ? plan.rows().size() : selected.parts().size();
        ingredientScroll = Mth.clamp(ingredientScroll, 0, Math.max(0, total - visibleRows));
        for (int i = 0; i < visibleRows; i++) {
            int index = ingredientScroll + i;
            if (index >= total) {
                break;
            }
            int y = 64 + i * 18;
            g.fill(168, y, 302, y + 17, STEEL_DARK);
            if (planMatches()) {
                FabricationPlanPacket.Row row = plan.rows().get(index);
                g.renderItem(row.stack(), 169, y);
                String name = row.stack().getHoverName().getString();
                String count = compact(row.have()) + "/" + compact(row.need());
                // Plan row status 2 is drawn red as missing, 1 amber as to be crafted, and any
                // other value green.
                int color = row.status() == 2 ? RED : row.status() == 1 ? AMBER : GREEN;
                // Rows supplied through another item get a ">" marker, so the name starts six
                // pixels further right and its marquee width shrinks to leave room for the
                // have/need count.
                int nameX = row.via().isEmpty() ? 188 : 194;
                if (!row.via().isEmpty()) { // row is supplied via another item
                    g.drawString(font, ">", 188, y + 5, AMBER, false);
                }
                marquee(g, name, nameX, y + 5, 300 - nameX - font.width(count) - 4, TEXT);
                g.drawString(font, count, 300 - font.width(count), y + 5, color, false);
                if (inside(mx, my, 168, y, 134, 17)) {
                    List<Component> lines = new ArrayList<>();
                    if (!row.via().isEmpty()) {
                        lines.add(Component.translatable("screen.galtafen.fabrication.via",
                                row.via().getHoverName()).withStyle(ChatFormatting.GOLD));
                    }
                    if (row.status() == 2) {
                        lines.add(Component.translatable("screen.galtafen.fabrication.row_missing")
                                .withStyle(ChatFormatting.RED));
                    }
                    if (row.status() == 1) {
                        lines.add(Component.translatable("screen.galtafen.fabrication.row_craft")
                                .withStyle(ChatFormatting.GOLD));
                    }
                    // The open hint is only offered when recipeFor finds a recipe for the row's
                    // item, matching what clickFabricate does on a click.
                    if (recipeFor(row.stack()) != null) {
                        lines.add(Component.translatable("screen.galtafen.fabrication.row_open")
                                .withStyle(ChatFormatting.GRAY));
                    }
                    tip(row.stack(), lines.toArray(new Component[0]));
                }
            } else {
                // Without a matching plan the row shows the recipe part, cycling its alternatives
                // once per second, with the required count scaled by crafts as a long.
                FabricatingRecipe.Part part = selected.parts().get(index);
                ItemStack[] stacks = part.ingredient().getItems();
                if (stacks.length > 0) {
                    ItemStack shown = stacks[(int) ((System.currentTimeMillis() / 1000) % stacks.length)];
                    g.renderItem(shown, 169, y);
                    marquee(g, shown.getHoverName().getString(), 188, y + 5, 100, TEXT);
                }
                String count = compact((long) part.count() * crafts);
                g.drawString(font, count, 300 - font.width(count), y + 5, MUTED, false);
            }
        }
        scrollbar(g, 304, 64, 70, total, visibleRows, ingredientScroll);

        g.drawString(font, Component.translatable("screen.galtafen.fabrication.crafts"),
                169, 141, MUTED, false);
        button(g, 206, 138, 13, 14, Component.literal("-"), mx, my, true, false);
        recess(g, 221, 138, 36, 14);
        button(g, 259, 138, 13, 14, Component.literal("+"), mx, my, true, false);
        // The max button is enabled only when a matching plan reports a positive maximum.
        boolean hasMax = planMatches() && plan.maxCrafts() > 0;
        button(g, 274, 138, 34, 14, Component.translatable("screen.galtafen.fabrication.max"),
                mx, my, hasMax, false);
        if (hasMax && inside(mx, my, 274, 138, 34, 14)) {
            tip(274, 138, 34, 14, AMBER, Component.translatable(
                    "screen.galtafen.fabrication.max.tip", plan.maxCrafts()));
        }

        // Overclock is stored from 0 but shown from 1. One bar is drawn per level up to
        // MAX_OVERCLOCK, lit up to the current level, and lit bars from index 5 upward are red.
        g.drawString(font, Component.translatable("screen.galtafen.fabrication.overclock",
                overclock + 1), 169, 157, MUTED, false);
        for (int i = 0; i <= FabricationCost.MAX_OVERCLOCK; i++) {
            int x = 240 + i * 8;
            boolean on = i <= overclock;
            g.fill(x, 155, x + 8, 165, EDGE_DARK);
            g.fill(x + 1, 156, x + 7, 164, on ? (i >= 5 ? RED : AMBER) : STEEL_DARK);
        }
        if (inside(mx, my, 240, 155, 64, 10)) {
            tip(240, 155, 64, 10, AMBER, Component.translatable(
                    "screen.galtafen.fabrication.overclock.tip"));
        }

        // Time, power per tick and total energy are only shown for a matching plan; total energy
        // is the tick count times energy per tick as a long.
        if (planMatches()) {
            g.drawString(font, plan.locked()
                            ? Component.translatable("screen.galtafen.fabrication.locked")
                            : Component.translatable("screen.galtafen.fabrication.time", duration(plan.ticks())),
                    169, 165, plan.locked() ? RED : TEXT, false);
            g.drawString(font, Component.translatable("screen.galtafen.fabrication.power",
                    EnergyDisplay.format(plan.energyPerTick())), 169, 174, TEXT, false);
            g.drawString(font, Component.translatable("screen.galtafen.fabrication.total",
                    EnergyDisplay.format((long) plan.ticks() * plan.energyPerTick())), 169, 183, MUTED, false);
        }
    }

    /**
     * Every change asks for a new plan, and while a job is running the new level is also sent at
     * once.
     */
    private void overclockChanged() {
        // Pushed live to the server while a job runs.
        planDirty = true;
        if (menu.getTotalTicks() > 0) {
            ModNetwork.sendToServer(FabricationActionPacket.index(FabricationActionPacket.OVERCLOCK, overclock));
        }
    }

    // ---- Tab: queue ----

    private void drawQueue(GuiGraphics g, int mx, int my) {
        FabricationUnitBlockEntity unit = menu.getBlockEntity();
        recess(g, 8, 42, 304, 44);
        ClientLevel level = minecraft.level;
        // The current job's recipe is looked up by id; if no entry is found, the header stays
        // empty apart from its frame.
        if (unit.getCurrent() != null) {
            FabricationRecipes.find(level.getRecipeManager(), level.registryAccess(),
                    unit.getCurrent().recipe()).ifPresent(entry -> {
                g.renderItem(entry.result(), 14, 48);
                g.drawString(font, Component.translatable("screen.galtafen.fabrication.current"),
                        36, 48, AMBER, false);
                g.drawString(font, Component.literal(entry.result().getHoverName().getString()
                        + "  x" + unit.getCurrent().crafts()), 36, 59, TEXT, false);
                // A total of 0 is raised to 1 to avoid dividing by zero, and the percentage is
                // clamped to 0..100.
                int total = Math.max(1, menu.getTotalTicks());
                int percent = Mth.clamp(menu.getProgress() * 100 / total, 0, 100);
                g.drawString(font, percent + "%  -  " + duration(menu.getTotalTicks() - menu.getProgress()),
                        36, 70, MUTED, false);
            });
        } else {
            g.drawString(font, Component.translatable("screen.galtafen.fabrication.idle"),
                    14, 60, MUTED, false);
        }

        recess(g, 8, 90, 304, 102);
        List<FabricationUnitBlockEntity.Job> queue = unit.getQueue();
        int rows = 6;
        // Also bounds any offset pushed past the end by mouseScrolled or by jobs leaving the
        // queue.
        queueScroll = Mth.clamp(queueScroll, 0, Math.max(0, queue.size() - rows));
        if (queue.isEmpty()) {
            Component empty = Component.translatable("screen.galtafen.fabrication.queue_empty");
            g.drawString(font, empty, 160 - font.width(empty) / 2, 136, MUTED, false);
        }
        for (int i = 0; i < rows && queueScroll + i < queue.size(); i++) {
            FabricationUnitBlockEntity.Job job = queue.get(queueScroll + i);
            int y = 92 + i * 16;
            g.fill(10, y, 296, y + 15, STEEL_DARK);
            FabricationRecipes.find(level.getRecipeManager(), level.registryAccess(), job.recipe())
                    .ifPresent(entry -> {
                        g.renderItem(entry.result(), 12, y - 1);
                        g.drawString(font, font.plainSubstrByWidth(entry.result().getHoverName().getString(), 190)
                                + "  x" + job.crafts() + "  (x" + (job.overclock() + 1) + ")", 32, y + 4, TEXT, false);
                    });
            // Each row has a remove button; clickQueue hit-tests the same spot (y 93 + i * 16) and
            // sends the absolute queue index.
            boolean hover = button(g, 278, y + 1, 16, 13, Component.literal("x"), mx, my, true, false);
            if (hover) {
                tip(278, y + 1, 16, 13, RED, Component.translatable(
                        "screen.galtafen.fabrication.remove"));
            }
        }
        scrollbar(g, 300, 92, 98, queue.size(), rows, queueScroll);
    }

    // ---- Tab: link ----

    private void drawLink(GuiGraphics g, int mx, int my) {
        FabricationUnitBlockEntity unit = menu.getBlockEntity();
        recess(g, 8, 42, 304, 128);
        int rows = 8;
        // Clamped here so wheel scrolling and a shrinking frequency list both stay in range.
        linkScroll = Mth.clamp(linkScroll, 0, Math.max(0, frequencies.size() - rows));
        if (frequencies.isEmpty()) {
            Component empty = Component.translatable("screen.galtafen.fabrication.link.none");
            g.drawString(font, empty, 160 - font.width(empty) / 2, 100, MUTED, false);
        }
        for (int i = 0; i < rows && linkScroll + i < frequencies.size(); i++) {
            FabricationFrequenciesPacket.Info info = frequencies.get(linkScroll + i);
            int y = 44 + i * 15;
            // A row counts as the linked one only when the unit is linked and both the name and
            // the mode ordinal match.
            boolean linked = menu.isLinked() && info.name().equals(unit.getFrequencyName())
                    && info.mode() == unit.getFrequencyMode().ordinal();
            boolean hover = inside(mx, my, 10, y, 286, 14);
            g.fill(10, y, 296, y + 14, linked ? -11912164 : hover ? -13420996 : STEEL_DARK);
            g.fill(13, y + 4, 19, y + 10, EDGE_DARK);
            g.fill(14, y + 5, 18, y + 9, linked ? GREEN : -10854810);
            g.drawString(font, info.name(), 24, y + 3, linked ? AMBER : TEXT, false);
            String[] modes = {"public", "private", "trusted"};
            // The mode label index is clamped to 0..2, while the colour is picked from the raw
            // mode value.
            Component mode = Component.translatable("screen.galtafen.fabrication.link." + modes[Mth.clamp(info.mode(), 0, 2)]);
            g.drawString(font, mode, 100, y + 3,
                    info.mode() == 0 ? GREEN : info.mode() == 1 ? BRASS : MUTED, false);
            marquee(g, info.ownerName(), 150, y + 3, 70, MUTED);
            String stored = compact(info.stored()) + "/" + compact(info.capacity());
            g.drawString(font, stored, 294 - font.width(stored), y + 3, MUTED, false);
        }
        scrollbar(g, 300, 44, 124, frequencies.size(), rows, linkScroll);

        boolean linked = menu.isLinked();
        g.drawString(font, (linked && unit.getFrequencyName() != null
                        ? Component.translatable("screen.galtafen.fabrication.link.linked",
                                unit.getFrequencyName())
                        : Component.translatable("screen.galtafen.fabrication.not_linked")),
                10, 178, linked ? -13730500 : -5754325, false);
        button(g, 172, 174, 70, 16,
                Component.translatable("screen.galtafen.fabrication.link.refresh"), mx, my, true, false);
        // Unlink is enabled while the unit is linked or still holds a frequency name.
        button(g, 246, 174, 66, 16,
                Component.translatable("screen.galtafen.fabrication.link.unlink"), mx, my, linked || unit.getFrequencyName() != null, false);
    }

    // ---- Tab: machines ----

    private void drawMachines(GuiGraphics g, int mx, int my) {
        recess(g, 8, 42, 304, 128);
        int rows = 8;
        // Clamped here so wheel scrolling and a shrinking machine list both stay in range.
        machineScroll = Mth.clamp(machineScroll, 0, Math.max(0, machines.size() - rows));
        if (machines.isEmpty()) {
            Component empty = Component.translatable(menu.isLinked()
                    ? "screen.galtafen.fabrication.machines.none"
                    : "screen.galtafen.fabrication.not_linked");
            g.drawString(font, empty, 160 - font.width(empty) / 2, 100, MUTED, false);
        }
        for (int i = 0; i < rows && machineScroll + i < machines.size(); i++) {
            FabricationMachinesPacket.Row row = machines.get(machineScroll + i);
            int y = 44 + i * 15;
            g.fill(10, y, 296, y + 14, inside(mx, my, 10, y, 286, 14) ? -13420996 : STEEL_DARK);
            g.pose().pushPose();
            // The icon is drawn at three-quarter size inside a pushed pose so the scale does not
            // leak into later drawing.
            g.pose().translate(12, y + 1, 0);
            g.pose().scale(0.75f, 0.75f, 1f);
            g.renderItem(row.icon(), 0, 0);
            g.pose().popPose();
            marquee(g, row.icon().getHoverName().getString()
                    + (row.count() > 1 ? " x" + row.count() : ""), 28, y + 3, 120, TEXT);
            g.drawString(font, QioMachineLinkScreen.kindName(row.kind()), 154, y + 3, BRASS, false);
            // Pressing kinds show a speed percentage; other kinds show the parallel count and
            // seconds per operation to one decimal, e.g. 30 ticks prints 1.5.
            String speed = QioMachineLinkScreen.pressing(row.kind())
                    ? I18n.get("screen.galtafen.fabrication.machines.press_speed",
                    QioMachineLinkScreen.speedPercent(row.ticks()))
                    : I18n.get("screen.galtafen.fabrication.machines.speed",
                    row.parallel(), String.format(Locale.ROOT, "%.1f", row.ticks() / 20.0));
            g.drawString(font, speed, 294 - font.width(speed), y + 3, MUTED, false);
        }
        scrollbar(g, 300, 44, 124, machines.size(), rows, machineScroll);
        g.drawString(font, Component.translatable("screen.galtafen.fabrication.machines.penalty",
                4), 10, 178, -14012619, false);
    }

    // ---- Input ----

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left clicks first try the scrollbar strips, widened one pixel to the left to seven
        // pixels, and only for bars whose content overflows; a hit starts a drag and jumps
        // straight to that position.
        if (button == 0) {
            double mx = mouseX - leftPos;
            double my = mouseY - topPos;
            for (int[] bar : scrollbars()) {
                if (bar[4] > bar[5] && inside(mx, my, bar[1] - 1, bar[2], 7, bar[3])) {
                    dragBar = bar[0];
                    dragScroll(bar, my);
                    return true;
                }
            }
        }
        // Any click handled by the screen plays the button sound; unhandled clicks fall through to
        // the container screen for slot handling.
        if (handleClick(mouseX - leftPos, mouseY - topPos, button)) {
            minecraft.getSoundManager().play(SimpleSoundInstance
                    .forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The bar is looked up again on every drag event because scrollbars() rebuilds its arrays
        // from current sizes, and the event is consumed even when the pointer has left the strip.
        if (dragBar >= 0) {
            for (int[] bar : scrollbars()) {
                if (bar[0] == dragBar) {
                    dragScroll(bar, mouseY - topPos);
                }
            }
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        dragBar = -1;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /** [id, x, y, h, total, shown] of the visible scrollbar, per tab. */
    private int[][] scrollbars() {
        if (tab == TAB_FABRICATE) {
            int parts = selected == null ? 0 : planMatches() ? plan.rows().size() : selected.parts().size();
            return new int[][]{
                    {0, 153, 76, 118, (visible.size() + COLS - 1) / COLS, ROWS},
                    {1, 304, 64, 70, parts, 4}};
        }
        if (tab == TAB_QUEUE) {
            return new int[][]{{2, 300, 92, 98,
                    menu.getBlockEntity().getQueue().size(), 6}};
        }
        if (tab == TAB_LINK) {
            return new int[][]{{3, 300, 44, 124, frequencies.size(), 8}};
        }
        return new int[][]{{4, 300, 44, 124, machines.size(), 8}};
    }

    /**
     * Maps the pointer so the thumb's centre follows it, clamped into 0..total - shown. With h
     * 118, total 10 and shown 6 the thumb is 70; a pointer 59 pixels below the bar top gives (59 -
     * 35) * 4 / 48 = 2.
     */
    private void dragScroll(int[] bar, double my) {
        int h = bar[3];
        int total = bar[4];
        int shown = bar[5];
        // Returning when nothing overflows also keeps h - thumb below from being used when the
        // thumb could fill the track.
        if (total <= shown) {
            return;
        }
        int thumb = Math.max(8, h * shown / total);
        int value = Mth.clamp((int) Math.round((my - bar[2] - thumb / 2.0) * (total - shown) / (h - thumb)),
                0, total - shown);
        switch (bar[0]) {
            case 0 -> gridScroll = value;
            case 1 -> ingredientScroll = value;
            case 2 -> queueScroll = value;
            case 3 -> linkScroll = value;
            default -> machineScroll = value;
        }
    }

    /**
     * Hit tests run in a fixed order: tab buttons, redstone, start, cancel, then the active tab's
     * own controls. Each handler returns true only when it acted.
     */
    private boolean handleClick(double mx, double my, int button) {
        for (int i = 0; i < 4; i++) {
            if (inside(mx, my, 8 + i * 72, 23, 70, 15)) {
                tab = i;
                // Opening the link or machines tab asks for fresh data at once instead of waiting
                // for the periodic poll.
                if (i == TAB_LINK) {
                    ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.REFRESH));
                }
                if (i == TAB_MACHINES) {
                    ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.MACHINES));
                }
                return true;
            }
        }
        if (inside(mx, my, 316, 1, 20, 18)) {
            // The right button sends 0 and every other button sends 1 with the redstone action.
            ModNetwork.sendToServer(FabricationActionPacket.index(
                    FabricationActionPacket.REDSTONE, button == 1 ? 0 : 1));
            return true;
        }
        if (inside(mx, my, 214, 197, 62, 22) && canStart()) {
            ModNetwork.sendToServer(FabricationActionPacket.recipe(
                    FabricationActionPacket.START, selected.id(), crafts, overclock));
            // Starting changes the queue on the server, so a fresh plan is requested for the
            // selection.
            planDirty = true;
            return true;
        }
        if (inside(mx, my, 280, 197, 50, 22) && menu.getTotalTicks() > 0) {
            ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.CANCEL));
            return true;
        }
        if (tab == TAB_FABRICATE && clickFabricate(mx, my, button)) {
            return true;
        }
        if (tab == TAB_QUEUE && clickQueue(mx, my)) {
            return true;
        }
        if (tab == TAB_LINK && clickLink(mx, my)) {
            return true;
        }
        return false;
    }

    private boolean clickFabricate(double mx, double my, int button) {
        for (int i = 0; i < 4; i++) {
            if (inside(mx, my, 8 + i * 38, 60, 37, 12)) {
                filter = i;
                // Switching to the ready filter asks for a fresh craftable set; the grid is
                // refiltered at once with the set already held.
                if (i == FILTER_READY) {
                    ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.CRAFTABLE));
                }
                refilter();
                return true;
            }
        }
        if (inside(mx, my, 10, 76, COLS * CELL, ROWS * CELL)) {
            // Converts the click into a grid index. For mx 55, my 100 and gridScroll 1: row (100 -
            // 76) / 20 = 1, column (55 - 10) / 20 = 2, index (1 + 1) * 7 + 2 = 16. A click on an
            // empty cell returns false.
            int index = (gridScroll + (int) ((my - 76) / CELL)) * COLS + (int) ((mx - 10) / CELL);
            if (index >= 0 && index < visible.size()) {
                // Right click toggles the favourite and refilters so the entry moves into or out
                // of the favourite group; other buttons select the recipe.
                if (button == 1) {
                    FabricationFavorites.toggle(visible.get(index).id());
                    refilter();
                } else {
                    selectEntry(visible.get(index));
                }
                return true;
            }
            return false;
        }
        // Clicking an ingredient row jumps to the recipe that makes that item, unless there is
        // none or it is the recipe already selected.
        if (selected != null && inside(mx, my, 168, 64, 134, 4 * 18)) {
            int index = ingredientScroll + (int) ((my - 64) / 18);
            ItemStack stack = ingredientStack(index);
            FabricationRecipes.Entry target = stack.isEmpty() ? null : recipeFor(stack);
            if (target != null && target != selected) {
                selectEntry(target);
                return true;
            }
            return false;
        }
        // Shift is checked before control, so shift steps by 10 even when both are held; control
        // alone steps by 100.
        int step = hasShiftDown() ? 10 : hasControlDown() ? 100 : 1;
        if (inside(mx, my, 206, 138, 13, 14)) {
            setCrafts(crafts - step);
            return true;
        }
        if (inside(mx, my, 259, 138, 13, 14)) {
            setCrafts(crafts + step);
            return true;
        }
        if (inside(mx, my, 274, 138, 34, 14) && planMatches() && plan.maxCrafts() > 0) {
            // The plan's maximum is cast to int here and setCrafts clamps it into the allowed
            // range.
            setCrafts((int) plan.maxCrafts());
            return true;
        }
        if (inside(mx, my, 240, 155, 64, 10)) {
            // Each bar is 8 pixels wide, so the bar under the pointer becomes the level, clamped
            // to 0..MAX_OVERCLOCK.
            overclock = Mth.clamp((int) ((mx - 240) / 8), 0, FabricationCost.MAX_OVERCLOCK);
            overclockChanged();
            return true;
        }
        return false;
    }

    private boolean clickQueue(double mx, double my) {
        List<FabricationUnitBlockEntity.Job> queue = menu.getBlockEntity().getQueue();
        for (int i = 0; i < 6 && queueScroll + i < queue.size(); i++) {
            if (inside(mx, my, 278, 93 + i * 16, 16, 13)) {
                ModNetwork.sendToServer(FabricationActionPacket.index(
                        FabricationActionPacket.REMOVE_QUEUED, queueScroll + i));
                return true;
            }
        }
        return false;
    }

    private boolean clickLink(double mx, double my) {
        for (int i = 0; i < 8 && linkScroll + i < frequencies.size(); i++) {
            if (inside(mx, my, 10, 44 + i * 15, 286, 14)) {
                FabricationFrequenciesPacket.Info info = frequencies.get(linkScroll + i);
                // Picking a frequency sends its name, mode and owner, and marks the plan dirty
                // since linking changes what the plan can draw on.
                ModNetwork.sendToServer(FabricationActionPacket.frequency(info.name(), info.mode(), info.owner()));
                planDirty = true;
                return true;
            }
        }
        if (inside(mx, my, 172, 174, 70, 16)) {
            ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.REFRESH));
            return true;
        }
        if (inside(mx, my, 246, 174, 66, 16)) {
            ModNetwork.sendToServer(FabricationActionPacket.simple(FabricationActionPacket.CLEAR_FREQUENCY));
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double mx = mouseX - leftPos;
        double my = mouseY - topPos;
        // Wheel up gives -1 so lists scroll toward their start. Only the grid scroll is clamped
        // here; the others are bounded the next time their tab is drawn.
        int dir = scrollY > 0 ? -1 : 1;
        if (tab == TAB_FABRICATE) {
            if (inside(mx, my, 8, 74, 152, 122)) {
                int rows = (visible.size() + COLS - 1) / COLS;
                gridScroll = Mth.clamp(gridScroll + dir, 0, Math.max(0, rows - ROWS));
                return true;
            }
            // This area covers the ingredient rows of the details pane.
            if (inside(mx, my, 166, 62, 146, 76)) {
                ingredientScroll += dir;
                return true;
            }
            // Over the minus, field and plus controls the wheel changes crafts instead: up adds
            // one, or ten with shift held.
            if (inside(mx, my, 206, 138, 66, 14)) {
                setCrafts(crafts - dir * (hasShiftDown() ? 10 : 1));
                return true;
            }
            if (inside(mx, my, 240, 155, 64, 10)) { // hover the overclock bars, roll to change
                overclock = Mth.clamp(overclock - dir, 0, FabricationCost.MAX_OVERCLOCK);
                overclockChanged();
                return true;
            }
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // On the queue, link and machines tabs the wheel scrolls the list wherever the pointer is.
        if (tab == TAB_QUEUE) {
            queueScroll += dir;
            return true;
        }
        if (tab == TAB_LINK) {
            linkScroll += dir;
            return true;
        }
        machineScroll += dir;
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int modifiers) {
        // Escape closes the screen even while a text box has focus.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        // While a box is focused every key goes to it and is consumed, so keys that the container
        // screen would treat as its own, such as the inventory key that closes it, can be typed
        // into the search or amount field.
        if (search.isFocused() || amount.isFocused()) {
            EditBox box = search.isFocused() ? search : amount;
            box.keyPressed(key, scan, modifiers);
            return true;
        }
        return super.keyPressed(key, scan, modifiers);
    }
}
