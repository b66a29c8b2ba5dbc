/*
 * Draws and drives the client panel for a vacuum arc furnace menu: energy gauge, arc chamber,
 * fluid gauge, status bar, auto-sort toggle and a row of top buttons. Each frame, renderBg clears
 * the shared popup, shifts the pose so every draw uses panel-relative coordinates, and calls the
 * draw methods in turn; any of them may register hover text through tip. renderTitles then draws
 * the popup on top of everything. init loads the selectable recipe targets, which both the target
 * button and clickExtra need. Clicks in clickExtra become container button ids sent to the server.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.block.entity.RedstoneMode;
import com.galtafen.mod.block.entity.VacuumArcFurnaceBlockEntity;
import com.galtafen.mod.client.terminal.SlidePopup;
import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.recipe.MachineRecipe;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.util.EnergyDisplay;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import mekanism.common.MekanismLang;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Matrix4f;

/**
 * The vacuum arc furnace: energy gauge on the left, the arc chamber with the
 * melt in the middle, the fluid gauge with its mode toggle on the right, the
 * status panel and the auto-sort toggle below, and the target, upgrade and
 * redstone tabs on top.
 */
public class VacuumArcFurnaceScreen extends MachineScreen {
    /**
     * Panel size in pixels. The constructor copies it into imageWidth and imageHeight, and tip
     * compares against W / 2 to choose which side a popup opens on.
     */
    private static final int W = 230, H = 202;

    private static final int STEEL = 0xFF3A3D42;
    private static final int STEEL_DEEP = 0xFF17181C;
    private static final int EDGE_LIGHT = 0xFF6A6F77;
    private static final int EDGE_DARK = 0xFF101114;
    private static final int RIVET = 0xFF8A8F96;
    private static final int TEXT = 0xFFE0E0E0;
    private static final int MUTED = 0xFF9AA0A8;
    private static final int AMBER = 0xFFE8A93A;
    private static final int GREEN = 0xFF63C46A;
    private static final int RED = 0xFFD0524A;
    private static final int ARC = 0xFF7FB8FF;

    // --- Chamber ----------------------------------------------------------------
    private static final int CHAMBER_X = 84, CHAMBER_Y = 25, CHAMBER_W = 60, CHAMBER_H = 54;
    /**
     * Lower end of the electrode rod, where the bolt starts. The rod fill spans x 112 to 116 and
     * stops at TIP_Y, so 113 lies inside it.
     */
    private static final int TIP_X = 113, TIP_Y = 45;
    // The melt: x range of the pool, where it bottoms and how many rows it rises.
    private static final int MELT_X0 = 98, MELT_X1 = 130, MELT_BOTTOM = 75, MELT_MAX = 10;
    // --- Energy gauge (panel-relative) ----------------------------------------
    private static final int POWER_X = 8, POWER_Y = 24, POWER_W = 12, POWER_H = 58;

    // --- Fluid gauge + its mode toggle, to the right of the chamber -----------
    private static final int GAUGE_X = 208, GAUGE_Y = 24, GAUGE_W = 14, GAUGE_H = 45;
    /**
     * Sits 2 px below the gauge, whose bottom edge is GAUGE_Y + GAUGE_H = 69.
     */
    private static final int MODE_X = 208, MODE_Y = 71, MODE_W = 14, MODE_H = 11;

    // --- Status panel + the auto-sort toggle ----------------------------------
    private static final int STATUS_X = 30, STATUS_Y = 86, STATUS_W = 128, STATUS_H = 22;
    /**
     * Starts 3 px right of the status panel, which ends at STATUS_X + STATUS_W = 158.
     */
    private static final int SORT_X = 161, SORT_Y = 86, SORT_W = 61, SORT_H = 22;

    // --- Tab column (panel-relative) -------------------------------------------
    private static final int TARGET_X = 162;
    /**
     * These tab x positions also build the absolute hit rectangles in tabArea and redstoneTabArea,
     * so moving a tab moves its click area with it.
     */
    private static final int UPGRADE_X = 184;
    private static final int REDSTONE_X = 206;
    private static final int BUTTON_Y = 1;

    /**
     * drawArc reseeds this every frame from game time, so the flicker and bolt shape depend on the
     * tick, not on how many frames are drawn.
     */
    private final RandomSource random = RandomSource.create();
    private final SlidePopup popup = new SlidePopup(new SlidePopup.Style(0xF017181C, 0xFFD9772B, TEXT));
    /**
     * Stays empty until init finds a level. While it is empty, the target button is neither drawn
     * nor clickable, and the title stripe reaches further right.
     */
    private List<ResourceLocation> targets = List.of();

    /**
     * Sets the panel size in the constructor, so it is already in place before init runs.
     */
    public VacuumArcFurnaceScreen(MachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = W;
        this.imageHeight = H;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 10;
        // Without a level there is no recipe manager to read, so targets keeps its empty list.
        if (minecraft.level != null) {
            targets = MachineBlockEntity.selectable(minecraft.level.getRecipeManager(),
                    menu.getBlockEntity().recipeType());
        }
    }

    /** The selected target's result, or empty: the button face shows what you picked. */
    private ItemStack targetOutput() {
        // Any index outside the list gives an empty stack, and the button then shows the auto
        // icon. For example, with three targets, index -1 or 3 both fall back to empty.
        int index = menu.targetIndex();
        if (index < 0 || index >= targets.size() || minecraft.level == null) return ItemStack.EMPTY;
        return minecraft.level.getRecipeManager().byKey(targets.get(index))
                .map(h -> h.value().getResultItem(minecraft.level.registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    @Override
    protected Rect2i tabArea() {
        // Screen-absolute rectangle, unlike energyArea and progressArea, which are panel-relative.
        return new Rect2i(leftPos + UPGRADE_X, topPos + BUTTON_Y, 20, 18);
    }

    @Override
    protected Rect2i redstoneTabArea() {
        return new Rect2i(leftPos + REDSTONE_X, topPos + BUTTON_Y, 20, 18);
    }

    @Override
    protected Rect2i energyTabArea() {
        // The same rectangle as energyArea, offset by leftPos and topPos into screen space.
        return new Rect2i(leftPos + POWER_X, topPos + POWER_Y, POWER_W, POWER_H);
    }

    @Override
    protected Rect2i energyArea() { return new Rect2i(POWER_X, POWER_Y, POWER_W, POWER_H); }

    @Override
    public Rect2i progressArea() { return new Rect2i(CHAMBER_X, CHAMBER_Y, CHAMBER_W, CHAMBER_H); }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The popup is rebuilt every frame by whatever the cursor is over.
        popup.clear();
        // Every position below is panel-relative.
        int mx = mouseX - leftPos, my = mouseY - topPos;
        // No tips while the cursor is over a window.
        boolean ownTip = !overWindow(mouseX, mouseY);

        // Every draw method below works in panel coordinates because of this translate; the
        // matching popPose comes at the end of renderBg.
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        MachineTheme.body(g, W, H, 22);

        // The title stripe runs up to the first tab.
        int right = targets.isEmpty() ? UPGRADE_X : TARGET_X;
        // The stripe stops 6 px short of the leftmost tab: at x 156 when the target button is
        // shown, or at x 178 when only upgrade and redstone remain.
        MachineTheme.stripe(g, titleLabelX + font.width(title) + 8, right - 6, 22);

        // Slot frames tinted by role: inputs, outputs, the energy slot, the rest.
        for (int i = 0; i < menu.slots.size(); i++) {
            // Slot roles follow menu order: the first inputCount slots are inputs and the next
            // outputCount are outputs. With 2 and 2, indices 0–1 get the blue tint and 2–3 the
            // brown one.
            Slot slot = menu.slots.get(i);
            if (menu.isWindowSlot(slot)) continue;  // the window carries its own frame
            int tint = i < menu.inputCount() ? 0xFF1A2230
                    : i < menu.inputCount() + menu.outputCount() ? 0xFF2A2216
                    : i == menu.energySlotIndex() ? 0xFF2A2412 : STEEL_DEEP;
            // The frame starts one pixel up and left of the slot's 16 px item area.
            slotFrame(g, slot.x - 1, slot.y - 1, tint);
        }
        // Accent lines under the input and the output side.
        g.fill(poolEdgeX(true), 80, poolEdgeX(true) + 54, 81, 0xFF3C5A80);
        g.fill(poolEdgeX(false), 80, poolEdgeX(false) + 54, 81, 0xFF80602C);

        // Every draw method gets panel-relative mouse coordinates and ownTip. Their hover areas do
        // not overlap, so at most one of them calls tip in a frame.
        drawButtons(g, mx, my, ownTip);
        drawPower(g, mx, my, ownTip);
        drawChamber(g, mx, my, ownTip);
        drawGauge(g, mx, my, ownTip);
        drawStatus(g, mx, my, ownTip);
        drawSort(g, mx, my, ownTip);

        // Slot legend on empty hovered slots.
        if (ownTip && hoveredSlot != null && !hoveredSlot.hasItem()) {
            // Only input, output and energy slots get a legend; any other empty slot yields null
            // and no popup.
            int index = menu.slots.indexOf(hoveredSlot);
            Component tip = index < menu.inputCount() ? Component.translatable("gui.galtafen.vaf.input")
                    : index < menu.inputCount() + menu.outputCount() ? Component.translatable("gui.galtafen.vaf.output")
                    : index == menu.energySlotIndex() ? Component.translatable("gui.galtafen.vaf.charge") : null;
            if (tip != null) tip(hoveredSlot.x - 1, hoveredSlot.y - 1, 18, 18, MUTED, tip);
        }
        g.pose().popPose();
    }

    /**
     * Shifted one pixel left of the menu's pool position, matching the offset used for slot
     * frames.
     */
    private static int poolEdgeX(boolean input) { return (input ? MachineMenu.POOL_INPUT_X : MachineMenu.POOL_OUTPUT_X) - 1; }

    @Override
    protected void renderTitles(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, MachineTheme.titleY(22), 0xFFE8EAEC, false);
        g.drawString(font, playerInventoryTitle, 35, 111, 0xFF2A2F35, false);
        // Drawn after the titles, and after renderBg has refilled the popup this frame, so it sits
        // above the panel text.
        popup.render(g, font, leftPos, topPos, 22, 198);
    }

    /**
     * Left empty: hover information comes from the popup rather than from the base class.
     */
    @Override
    protected void renderInfoTooltip(GuiGraphics graphics, int mouseX, int mouseY) {}

    // --- Buttons ---------------------------------------------------------------

    private void drawButtons(GuiGraphics g, int mx, int my, boolean ownTip) {
        // Upgrades.
        MachineTheme.button(g, UPGRADE_X, BUTTON_Y, 20, 18,
                ownTip && inside(mx, my, UPGRADE_X, BUTTON_Y, 20, 18));
        // Offset by 1 to centre the 18 px icon on the 20 px button face.
        g.blit(MekanismGuiTextures.UPGRADE_TAB, UPGRADE_X + 1, BUTTON_Y + 0, 0, 0, 18, 18, 18, 18);
        // Redstone mode.
        MachineTheme.button(g, REDSTONE_X, BUTTON_Y, 20, 18,
                ownTip && inside(mx, my, REDSTONE_X, BUTTON_Y, 20, 18));
        var mode = menu.getRedstoneMode();
        // STOPPED has no texture and is drawn as filled squares. The switch below maps HIGH and
        // LOW to their icons and every other mode to the disabled icon.
        if (mode == RedstoneMode.STOPPED) {
            // Stopped: a red square in a dark frame.
            g.fill(REDSTONE_X + 4, BUTTON_Y + 3, REDSTONE_X + 16, BUTTON_Y + 15, 0xFF2B2B2B);
            g.fill(REDSTONE_X + 6, BUTTON_Y + 5, REDSTONE_X + 14, BUTTON_Y + 13, 0xFFE03030);
        } else {
            ResourceLocation icon = switch (mode) {
                case HIGH -> MekanismGuiTextures.REDSTONE_HIGH;
                case LOW -> MekanismGuiTextures.REDSTONE_LOW;
                default -> MekanismGuiTextures.REDSTONE_DISABLED;
            };
            g.blit(icon, REDSTONE_X + 1, BUTTON_Y + 0, 0, 0, 18, 18, 18, 18);
        }
        // The target button: the chosen recipe's result, or a list icon for auto.
        var output = targetOutput();
        // Both the button face and its tip are skipped entirely when no recipe can be targeted.
        if (!targets.isEmpty()) {
            MachineTheme.button(g, TARGET_X, BUTTON_Y, 20, 18,
                    ownTip && inside(mx, my, TARGET_X, BUTTON_Y, 20, 18));
            if (output.isEmpty()) {
                for (int i = 0; i < 3; i++) {  // auto: a list icon
                    g.fill(TARGET_X + 4, BUTTON_Y + 4 + i * 4, TARGET_X + 6, BUTTON_Y + 6 + i * 4, AMBER);
                    g.fill(TARGET_X + 8, BUTTON_Y + 4 + i * 4, TARGET_X + 16, BUTTON_Y + 6 + i * 4, TEXT);
                }
            } else {
                g.renderItem(output, TARGET_X + 2, BUTTON_Y + 1);
            }
        }
        // The buttons are still drawn when the cursor is over a window; only their tips are
        // skipped.
        if (!ownTip) {
            return;
        }
        if (!targets.isEmpty() && inside(mx, my, TARGET_X, BUTTON_Y, 20, 18)) {
            tip(TARGET_X, BUTTON_Y, 20, 18, AMBER,
                    Component.translatable("gui.galtafen.vaf.target",
                            output.isEmpty() ? Component.translatable("gui.galtafen.vaf.target.auto")
                                    : output.getHoverName()),
                    Component.translatable("gui.galtafen.vaf.target.tip"));
        }
        // The target, upgrade and redstone areas span x 162–181, 184–203 and 206–225, so no two
        // tips can match at once.
        if (inside(mx, my, UPGRADE_X, BUTTON_Y, 20, 18)) {
            tip(UPGRADE_X, BUTTON_Y, 20, 18, AMBER,
                    Component.translatable("gui.mekanism.upgrades"));
        } else if (inside(mx, my, REDSTONE_X, BUTTON_Y, 20, 18)) {
            tip(REDSTONE_X, BUTTON_Y, 20, 18, AMBER,
                    Component.translatable(MekanismGuiTextures.redstoneKey(mode)));
        }
    }

    // --- Energy gauge ----------------------------------------------------------

    private void drawPower(GuiGraphics g, int mx, int my, boolean ownTip) {
        recess(g, POWER_X, POWER_Y, POWER_W, POWER_H);
        // The floor of 1 avoids dividing by zero, and the long cast keeps 54 × energy from
        // overflowing. For example, energy 500 of 1000 fills 54 × 500 / 1000 = 27 px.
        int capacity = Math.max(1, menu.getCapacity());
        int filled = (int) ((POWER_H - 4) * (long) menu.getEnergy() / capacity);
        int bottom = POWER_Y + POWER_H - 2;
        g.fill(POWER_X + 2, bottom - filled, POWER_X + POWER_W - 2, bottom, AMBER);
        // A 3 px lighter strip (x 10 to 13) over the left edge of the 8 px bar.
        g.fill(POWER_X + 2, bottom - filled, POWER_X + POWER_W - 7, bottom, 0xFFF3C877);
        // Five ticks at sixths of the 54 px inner height land at y 35, 44, 53, 62 and 71. The
        // middle one (i == 3) is drawn longer.
        for (int i = 1; i < 6; i++) {
            int ty = POWER_Y + 2 + (POWER_H - 4) * i / 6;
            g.fill(POWER_X + 2, ty, POWER_X + POWER_W - (i == 3 ? 4 : 7), ty + 1, EDGE_DARK);
        }
        if (ownTip && inside(mx, my, POWER_X, POWER_Y, POWER_W, POWER_H)) {
            tip(POWER_X, POWER_Y, POWER_W, POWER_H, AMBER,
                    Component.translatable("gui.galtafen.energy",
                            EnergyDisplay.format(menu.getEnergy()), EnergyDisplay.format(menu.getCapacity())),
                    Component.translatable("gui.galtafen.usage",
                            EnergyDisplay.format(menu.getUsagePerTick())),
                    Component.translatable("gui.galtafen.toggle_unit"));
        }
    }

    // --- The arc chamber -------------------------------------------------------

    private void drawChamber(GuiGraphics g, int mx, int my, boolean ownTip) {
        // The recess is one pixel larger on every side than the chamber fill drawn inside it.
        recess(g, CHAMBER_X - 1, CHAMBER_Y - 1, CHAMBER_W + 2, CHAMBER_H + 2);
        g.fill(CHAMBER_X, CHAMBER_Y, CHAMBER_X + CHAMBER_W, CHAMBER_Y + CHAMBER_H, 0xFF101216);
        // Marks go every 6 px from y 29 to 77, nine on each wall.
        for (int y = CHAMBER_Y + 4; y < CHAMBER_Y + CHAMBER_H; y += 6) {  // marks on the walls
            g.fill(CHAMBER_X + 1, y, CHAMBER_X + 3, y + 1, 0xFF2A2D33);
            g.fill(CHAMBER_X + CHAMBER_W - 3, y, CHAMBER_X + CHAMBER_W - 1, y + 1, 0xFF2A2D33);
        }
        // The head block and the electrode rod hanging from it.
        g.fill(CHAMBER_X + 24, CHAMBER_Y, CHAMBER_X + 36, CHAMBER_Y + 4, 0xFF4A4E55);
        // The rod runs from under the head block (y 29) down to TIP_Y, where the bolt begins.
        g.fill(CHAMBER_X + 28, CHAMBER_Y + 4, CHAMBER_X + 32, TIP_Y, RIVET);      // rod
        g.fill(CHAMBER_X + 31, CHAMBER_Y + 4, CHAMBER_X + 32, TIP_Y, 0xFF5A5E66);
        // A band across the rod at y 35–36, one pixel wider than the rod on each side.
        g.fill(CHAMBER_X + 27, CHAMBER_Y + 10, CHAMBER_X + 33, CHAMBER_Y + 12, 0xFFB08D57);
        // The walls and floor the pool sits in.
        g.fill(MELT_X0 - 3, MELT_BOTTOM - 12, MELT_X0 - 1, MELT_BOTTOM + 2, 0xFF5A5E66);
        g.fill(MELT_X1 + 1, MELT_BOTTOM - 12, MELT_X1 + 3, MELT_BOTTOM + 2, 0xFF5A5E66);
        g.fill(MELT_X0 - 1, MELT_BOTTOM, MELT_X1 + 1, MELT_BOTTOM + 2, 0xFF5A5E66);
        g.fill(MELT_X0 - 3, MELT_BOTTOM + 2, MELT_X1 + 3, MELT_BOTTOM + 3, STEEL);

        // The melt: rows rise and heat up with progress.
        int max = menu.getMaxProgress();
        // A non-positive max gives 0, and clamping keeps an overrun progress from drawing more
        // than MELT_MAX rows.
        float progress = max > 0 ? Mth.clamp((float) menu.getProgress() / max, 0, 1) : 0;
        // For example, progress 0.5 rounds to 5 rows of melt, and full progress to all 10.
        int melt = Math.round(progress * MELT_MAX);
        for (int i = 0; i < melt; i++) {
            // Heat grows with both overall progress and the row's height. Progress 0.5 at row 4
            // gives 0.3 + 0.2 = 0.5; at full progress the top row gives 0.6 + 0.45, which is
            // capped to 1.
            float heat = Math.min(1, progress * 0.6f + i / (float) MELT_MAX * 0.5f);
            // Row i covers the single pixel row MELT_BOTTOM - i - 1, so row 0 is y 74 and rows
            // stack upward.
            g.fill(MELT_X0, MELT_BOTTOM - i - 1, MELT_X1, MELT_BOTTOM - i,
                    lerp(0xFF7A1A08, 0xFFFF8A20, heat));
        }
        if (melt > 0) {
            // Overwrites the top melt row with a pale surface line.
            g.fill(MELT_X0, MELT_BOTTOM - melt, MELT_X1, MELT_BOTTOM - melt + 1, 0xFFFFE6A0);
        }

        // While active, the arc runs from the rod tip down to the melt's surface.
        if (menu.getBlockEntity().isActive()) {
            // The max keeps the bolt ending at y 74 even when no melt is drawn, so it never
            // reaches the floor itself.
            drawArc(g, MELT_BOTTOM - Math.max(melt, 1));
        }

        // Overlays: batch multiplier, lock icon, warnings; the chamber is its own
        // hover area explaining the lock or the warnings.
        int batch = menu.getBatchSize();
        // A zero or negative batch shows no multiplier; when it shows, it is right-aligned 3 px
        // inside the chamber.
        if (batch > 0) {
            String text = "x" + batch;
            g.drawString(font, text, CHAMBER_X + CHAMBER_W - 3 - font.width(text), CHAMBER_Y + 3,
                    menu.getBlockEntity().isActive() ? AMBER : MUTED, false);
        }
        var problems = problems();
        // With no level, time stays 0 and the warning sits in its visible phase.
        long time = minecraft.level == null ? 0 : minecraft.level.getGameTime();
        // The lock takes precedence, so warnings are not drawn while the recipe is locked.
        if (menu.isLocked()) {
            drawLock(g, CHAMBER_X + 4, CHAMBER_Y + 3);
        } else if (!problems.isEmpty() && time / 10 % 2 == 0) {
            drawWarning(g, CHAMBER_X + 4, CHAMBER_Y + 3);   // blinks
        }
        if (ownTip && inside(mx, my, CHAMBER_X, CHAMBER_Y, CHAMBER_W, CHAMBER_H)) {
            if (menu.isLocked()) {
                // When no research is reported, the tip falls back to a generic locked-recipe
                // line.
                Research research = menu.getLockingResearch();
                tip(CHAMBER_X, CHAMBER_Y, CHAMBER_W, CHAMBER_H, RED,
                        research != null
                                ? Component.translatable("gui.galtafen.requires_research",
                                Component.translatable(research.nameKey()))
                                : Component.translatable("gui.galtafen.locked_recipe"));
            } else if (!problems.isEmpty()) {
                tip(CHAMBER_X, CHAMBER_Y, CHAMBER_W, CHAMBER_H, AMBER, problems.toArray(Component[]::new));
            }
        }
    }

    /** What keeps the found recipe from running, in words. */
    private List<Component> problems() {
        // Only the arc furnace entity can report these conditions; any other entity gives an empty
        // list.
        if (!(menu.getBlockEntity() instanceof VacuumArcFurnaceBlockEntity arc)) return List.of();
        // With no recipe found there is nothing to explain, so the list comes back empty.
        MachineRecipe recipe = arc.findRecipe(true).map(RecipeHolder::value).orElse(null);
        if (recipe == null) return List.of();
        List<Component> problems = new ArrayList<>();
        if (recipe.needsLowGravity() && !arc.lowGravity()) {
            problems.add(Component.translatable("gui.galtafen.vaf.low_gravity"));
        }
        var fluid = recipe.getFluid();
        // The required amount is compared against the menu's fluid amount, not the tank's stack.
        if (!fluid.isEmpty() && menu.getFluidAmount() < fluid.getAmount()) {
            problems.add(Component.translatable("gui.galtafen.vaf.needs_fluid", fluid.getAmount(), fluid.getHoverName()));
        }
        return problems;
    }

    /** A flickering chamber glow and a jagged bolt from the rod tip down to endY. */
    private void drawArc(GuiGraphics g, int endY) {
        long time = minecraft.level == null ? 0 : minecraft.level.getGameTime();
        // Dividing by 2 keeps the same seed, and so the same bolt and glow, for two game ticks.
        random.setSeed(time / 2);
        // Alpha 16 to 35 from the seeded random gives a faint blue wash that flickers between
        // ticks.
        g.fill(CHAMBER_X, CHAMBER_Y, CHAMBER_X + CHAMBER_W, CHAMBER_Y + CHAMBER_H,
                (16 + random.nextInt(20)) << 24 | 0x6FA8FF);
        int x = TIP_X;
        int step;
        // The bolt descends in segments of up to 3 rows. From 45 to 74 that is nine 3-row segments
        // and a final 2-row one.
        for (int y = TIP_Y; y < endY; y += step) {
            step = Math.min(3, endY - y);
            // Each segment end drifts -2 to +2 px, clamped to x 105–121 so it stays over the pool,
            // which spans 98–130.
            int next = Mth.clamp(x + random.nextInt(5) - 2, 105, 121);
            for (int i = 0; i < step; i++) {
                // Using i + 1 makes the last row of a segment land exactly on next, so segments
                // join without gaps.
                int px = Math.round(Mth.lerp((float) (i + 1) / step, x, next));
                // A 4 px translucent halo is drawn first, then a 2 px bright core on top of it.
                g.fill(px - 1, y + i, px + 3, y + i + 1, 0x707FB8FF);
                g.fill(px, y + i, px + 2, y + i + 1, 0xFFF4FAFF);
            }
            x = next;
        }
        glow(g, TIP_X + 1, TIP_Y, 3);
        // x now holds the last segment's end, so the lower glow sits where the bolt meets the
        // melt.
        glow(g, x + 1, endY, 4);
    }

    /** Stacked squares, more opaque toward the centre. */
    private static void glow(GuiGraphics g, int cx, int cy, int radius) {
        // Squares are drawn from the largest inward, each smaller one on top and more opaque.
        // Radius 3 gives alpha 48, 88 and 128; the 192 cap only takes effect from radius 5 up.
        for (int r = radius; r > 0; r--) {
            int alpha = 48 + (radius - r) * 40;
            g.fill(cx - r, cy - r, cx + r, cy + r, Math.min(alpha, 192) << 24 | 0xBFE0FF);
        }
    }

    // --- The fluid gauge and its mode toggle -----------------------------------

    private void drawGauge(GuiGraphics g, int mx, int my, boolean ownTip) {
        recess(g, GAUGE_X, GAUGE_Y, GAUGE_W, GAUGE_H);
        int inner = GAUGE_H - 4;
        int capacity = menu.getFluidCapacity();
        int h = capacity > 0
                ? Math.min(inner, (int) Math.ceil((double) menu.getFluidAmount() * inner / capacity)) : 0;
        FluidStack stored = menu.getBlockEntity().getFluidTank().getFluid();
        // Height comes from the menu's amount but the sprite from the tank's stack; both must be
        // present to draw.
        if (h > 0 && !stored.isEmpty()) {
            IClientFluidTypeExtensions fluid = IClientFluidTypeExtensions.of(stored.getFluid());
            TextureAtlasSprite sprite = minecraft
                    .getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(fluid.getStillTexture(stored));
            int bottom = GAUGE_Y + 2 + inner;
            // The fluid is tiled bottom-up in 16 px pieces: a 41 px column draws 16, 16 and then
            // 9.
            for (int done = 0; done < h; done += 16) {
                int tile = Math.min(16, h - done);
                drawSprite(g, sprite, GAUGE_X + 2, bottom - done - tile, GAUGE_W - 4, tile, fluid.getTintColor(stored));
            }
        }
        // Three ticks at quarters of the 41 px inner height land at y 36, 46 and 56. The middle
        // one is longer.
        for (int i = 1; i < 4; i++) {   // 4-division scale
            int ty = GAUGE_Y + 2 + inner * i / 4;
            g.fill(GAUGE_X + 2, ty, GAUGE_X + GAUGE_W - (i == 2 ? 6 : 9), ty + 1, 0xA0101114);
        }
        // The fluid mode toggle under the gauge.
        recess(g, MODE_X, MODE_Y, MODE_W, MODE_H);
        // The mode texture is stretched to fill the 10 × 10 area inside the toggle's recess.
        g.blit(MekanismGuiTextures.gasMode(menu.getFluidMode()), MODE_X + 2, MODE_Y, 0, 0, MODE_W - 4, MODE_H - 1, MODE_W - 4, MODE_H - 1);

        if (!ownTip) return;
        if (inside(mx, my, GAUGE_X, GAUGE_Y, GAUGE_W, GAUGE_H)) {
            // Shows the empty text whenever the amount is zero or the tank's stack is empty, even
            // if the other one is not.
            tip(GAUGE_X, GAUGE_Y, GAUGE_W, GAUGE_H, ARC,
                    menu.getFluidAmount() > 0 && !stored.isEmpty()
                            ? Component.translatable("gui.galtafen.fluid", stored.getHoverName(),
                            menu.getFluidAmount(), menu.getFluidCapacity())
                            : MekanismLang.EMPTY.translate());
        } else if (inside(mx, my, MODE_X, MODE_Y, MODE_W, MODE_H)) {
            tip(MODE_X, MODE_Y, MODE_W, MODE_H, ARC, Component.translatable("gui.galtafen.vaf.fluid_mode"),
                    menu.getFluidMode().getTextComponent());
        }
    }

    // --- Status panel: green working / amber stalled / red locked ---------------

    private void drawStatus(GuiGraphics g, int mx, int my, boolean ownTip) {
        recess(g, STATUS_X, STATUS_Y, STATUS_W, STATUS_H);
        int batch = menu.getBatchSize();
        boolean active = menu.getBlockEntity().isActive();
        String key;
        int color;
        // Checked in order: locked, then running (batch and active), then no_energy (batch but not
        // active), then blocked (the recipe has problems), otherwise idle. problems() is only
        // consulted when there is no batch.
        if (menu.isLocked()) { key = "locked"; color = RED; }
        else if (batch > 0 && active) { key = "running"; color = GREEN; }
        else if (batch > 0) { key = "no_energy"; color = AMBER; }
        else if (!problems().isEmpty()) { key = "blocked"; color = AMBER; }
        else { key = "idle"; color = 0xFF5A5E66; }
        g.fill(STATUS_X + 5, STATUS_Y + 8, STATUS_X + 11, STATUS_Y + 14, EDGE_DARK);
        g.fill(STATUS_X + 6, STATUS_Y + 9, STATUS_X + 10, STATUS_Y + 13, color);
        // The batch size is passed to every status key, whether or not that text uses it.
        Component label = Component.translatable("gui.galtafen.vaf.status." + key, batch);
        // The idle grey is too dark for text, so its label uses MUTED instead.
        g.drawString(font, label, STATUS_X + 16, STATUS_Y + 3, color == 0xFF5A5E66 ? MUTED : color, false);
        // The bar is 107 px wide, leaving 105 px of fill inside its 1 px dark border.
        int bx = STATUS_X + 16, bw = STATUS_W - 21;
        g.fill(bx, STATUS_Y + 13, bx + bw, STATUS_Y + 18, EDGE_DARK);
        int max = menu.getMaxProgress();
        if (max > 0) {
            // Progress is clamped to 0..max before scaling. For example, 50 of 200 fills 105 × 50
            // / 200 = 26 px.
            int fill = (int) ((bw - 2) * (long) Mth.clamp(menu.getProgress(), 0, max) / max);
            g.fill(bx + 1, STATUS_Y + 14, bx + 1 + fill, STATUS_Y + 17, active ? AMBER : 0xFF8A6A2A);
            // Dividers every 10 px at offsets 10 to 100, drawn over the fill.
            for (int i = 10; i < bw; i += 10) {
                g.fill(bx + i, STATUS_Y + 14, bx + i + 1, STATUS_Y + 17, EDGE_DARK);
            }
        }
        if (ownTip && inside(mx, my, STATUS_X, STATUS_Y, STATUS_W, STATUS_H)) {
            tip(STATUS_X, STATUS_Y, STATUS_W, STATUS_H, color, label,
                    Component.translatable("gui.galtafen.usage", EnergyDisplay.format(menu.getUsagePerTick())));
        }
    }

    // --- Auto-sort toggle ------------------------------------------------------

    private void drawSort(GuiGraphics g, int mx, int my, boolean ownTip) {
        boolean on = menu.isAutoSort();
        boolean hover = ownTip && inside(mx, my, SORT_X, SORT_Y, SORT_W, SORT_H);
        g.fill(SORT_X, SORT_Y, SORT_X + SORT_W, SORT_Y + SORT_H, hover ? RIVET : EDGE_LIGHT);
        // Drawn over the light fill one pixel in, which leaves a light top and left edge. The face
        // below is inset again, so a dark right and bottom edge remains.
        g.fill(SORT_X + 1, SORT_Y + 1, SORT_X + SORT_W, SORT_Y + SORT_H, EDGE_DARK);
        g.fill(SORT_X + 1, SORT_Y + 1, SORT_X + SORT_W - 1, SORT_Y + SORT_H - 1, on ? 0xFF5A4A28 : hover ? 0xFF4A4E55 : STEEL);
        g.fill(SORT_X + 4, SORT_Y + 4, SORT_X + SORT_W - 4, SORT_Y + 6, on ? AMBER : 0xFF2A2D33);
        Component label = Component.translatable("gui.galtafen.vaf.auto_sort");
        // Centred horizontally within the toggle.
        g.drawString(font, label, SORT_X + (SORT_W - font.width(label)) / 2, SORT_Y + 10, on ? AMBER : TEXT, false);
        if (hover) {
            tip(SORT_X, SORT_Y, SORT_W, SORT_H, AMBER,
                    Component.translatable(on ? "gui.galtafen.vaf.auto_sort.on" : "gui.galtafen.vaf.auto_sort.off"),
                    Component.translatable("gui.galtafen.vaf.auto_sort.tip"));
        }
    }

    @Override
    protected boolean clickExtra(double mouseX, double mouseY, int button) {
        // Hit tests use panel coordinates, the same ones the draw methods use.
        double mx = mouseX - leftPos, my = mouseY - topPos;
        boolean left = button == 0;
        // Auto-sort reacts to the left button only. The target and fluid-mode controls take button
        // 0 to step forward and button 1 to step back.
        if (inside(mx, my, SORT_X, SORT_Y, SORT_W, SORT_H) && left) {
            click(MachineMenu.AUTO_SORT_BUTTON);
            return true;
        }
        // Matches the draw code: with no targets the button is absent, so a click there falls
        // through.
        if (!targets.isEmpty() && inside(mx, my, TARGET_X, BUTTON_Y, 20, 18)
                && (left || button == 1)) {
            click(left ? MachineMenu.TARGET_NEXT_BUTTON : MachineMenu.TARGET_PREVIOUS_BUTTON);
            return true;
        }
        // The fluid mode toggle: left and right click send different ids.
        if (inside(mx, my, MODE_X, MODE_Y, MODE_W, MODE_H) && (left || button == 1)) {
            click(left ? MachineMenu.FLUID_MODE_NEXT_BUTTON : MachineMenu.FLUID_MODE_PREVIOUS_BUTTON);
            return true;
        }
        // Returning false leaves the click for other handlers.
        return false;
    }

    private void click(int id) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
        // Sends only the button id for this container; the server side decides what that id does.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    // --- Popup tip, opening toward the wider side of the panel -----------------

    private void tip(int x, int y, int w, int h, int accent, Component... lines) {
        List<SlidePopup.Line> rows = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            // The first line is the heading in TEXT and the rest are MUTED.
            rows.add(new SlidePopup.Line(lines[i].getString(), i == 0 ? TEXT : MUTED));
        }
        // Opens toward the wider side. The chamber centre, x 114, is left of 115, so its popup
        // opens right at x 147; the gauge centre, x 215, opens left at x 205.
        boolean right = x + w / 2 < W / 2;
        popup.show("", rows, right ? x + w + 3 : x - 3, y, right, accent);
    }

    // --- Helpers ----------------------------------------------------------------

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds, so a point on the right or bottom edge is outside. This matches the
        // fill rectangles drawn for the same areas.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private static void recess(GuiGraphics g, int x, int y, int w, int h) {
        MachineTheme.recess(g, x, y, w, h);
    }

    private static void slotFrame(GuiGraphics g, int x, int y, int inner) {
        MachineTheme.slotFrame(g, x, y, inner);
    }

    /** Hazard triangle with an exclamation mark; the caller makes it blink. */
    private static void drawWarning(GuiGraphics g, int x, int y) {
        for (int row = 0; row < 8; row++) {
            // Row widths 1, 1, 3, 3, 5, 5, 7, 7 centred on x + 4 form the triangle.
            int half = row / 2;
            g.fill(x + 4 - half, y + row, x + 5 + half, y + row + 1, 0xFFE8B020);
        }
        // The stem covers rows 2–4 and the dot row 6, both in the centre column.
        g.fill(x + 4, y + 2, x + 5, y + 5, 0xFF2A1A00);
        g.fill(x + 4, y + 6, x + 5, y + 7, 0xFF2A1A00);
    }

    /** The research lock: shackle, body and keyhole. */
    private static void drawLock(GuiGraphics g, int x, int y) {
        int shackle = 0xFFE05050, body = 0xFFB02828, hole = 0xFF400C0C;
        // An 8 × 9 icon: the shackle arch in rows 0–3, the body in rows 4–8, and the keyhole cut
        // into the body.
        g.fill(x + 2, y + 0, x + 6, y + 1, shackle);
        g.fill(x + 1, y + 1, x + 2, y + 4, shackle);
        g.fill(x + 6, y + 1, x + 7, y + 4, shackle);
        g.fill(x + 0, y + 4, x + 8, y + 9, body);
        g.fill(x + 3, y + 5, x + 5, y + 8, hole);
    }

    /** Clamped (not repeating) UV fill for one fluid tile, tinted with the fluid's color. */
    private static void drawSprite(GuiGraphics g, TextureAtlasSprite sprite, int x, int y, int width, int height, int color) {
        float u0 = sprite.getU0();
        // Only width/16 of the sprite is sampled horizontally, so a 10 px column shows 10/16 of
        // the texture instead of squeezing all of it.
        float u1 = sprite.getU(width / 16.0f);
        // V starts partway down and ends at v1, so a short tile shows the sprite's bottom part. A
        // 9 px tile samples from 1 - 9/16 = 0.4375 down.
        float v0 = sprite.getV(1.0f - height / 16.0f);
        float v1 = sprite.getV1();
        float red = ((color >> 16) & 0xFF) / 255.0f;
        float green = ((color >> 8) & 0xFF) / 255.0f;
        float blue = (color & 0xFF) / 255.0f;
        // The unsigned shift keeps alpha in 0..255 even when the top bit of the colour is set.
        float alpha = (color >>> 24) / 255.0f;
        // Binds the atlas and a position-texture-colour shader with blending on, so the fluid's
        // tint and alpha apply.
        RenderSystem.setShaderTexture(0, sprite.atlasLocation());
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.enableBlend();
        // Taking the current pose matrix lets the panel translate from renderBg apply to these raw
        // vertices.
        Matrix4f matrix = g.pose().last().pose();
        BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        // The corners go top-left, bottom-left, bottom-right, top-right, pairing the V range
        // flipped as above.
        buffer.addVertex(matrix, x, y, 0).setUv(u0, v0).setColor(red, green, blue, alpha);
        buffer.addVertex(matrix, x, y + height, 0).setUv(u0, v1).setColor(red, green, blue, alpha);
        buffer.addVertex(matrix, x + width, y + height, 0).setUv(u1, v1).setColor(red, green, blue, alpha);
        buffer.addVertex(matrix, x + width, y, 0).setUv(u1, v0).setColor(red, green, blue, alpha);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
        // Turns blending back off after the draw.
        RenderSystem.disableBlend();
    }

    private static int lerp(int a, int b, float t) {
        // Mixes each channel separately and rounds. For example, reds 0x7A and 0xFF at t 0.5 give
        // 188.5, which rounds to 189.
        int r = Math.round(Mth.lerp(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF));
        int g = Math.round(Mth.lerp(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF));
        int blue = Math.round(Mth.lerp(t, a & 0xFF, b & 0xFF));
        // The result is always fully opaque; the alpha of both inputs is ignored.
        return 0xFF000000 | r << 16 | g << 8 | blue;
    }
}
