/*
 * Draws a machine's container screen and routes its input. renderBg draws slot wells by role, the
 * progress arrow filled by progress over max, a lock icon, the energy bar and three side tabs;
 * renderLabels then draws the upgrade window at raised depth above the slot items. Mouse and key
 * events go first to the open upgrade window, then to the energy, upgrade and redstone tabs, then
 * to the clickExtra hook, and last to the vanilla container screen. The window's open state is
 * always read back from the menu. Subclasses change the look through hooks such as
 * renderMachineBg, progressTexture and renderExtraTooltip.
 */
package com.galtafen.mod.client;

import com.galtafen.mod.menu.MachineMenu;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.util.EnergyDisplay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

/**
 * A Mekanism-style machine GUI: power bar, progress arrow, side tabs for
 * Upgrades, Redstone and Energy, plus an upgrade window.
 * Subclasses add machine-specific background and tooltips.
 */
public class MachineScreen extends AbstractContainerScreen<MachineMenu> {

    /** Progress arrow rectangle. */
    public static final int ARROW_X = 78, ARROW_Y = 39, ARROW_W = 32, ARROW_H = 8;
    /**
     * Energy bar rectangle, relative to the GUI's top-left corner; energyArea returns it and the
     * drawing code adds leftPos and topPos.
     */
    private static final int BAR_X = 164, BAR_Y = 15, BAR_W = 6, BAR_H = 54;
    /**
     * The upgrade tab hangs on the right edge, 176 px from the GUI's left; both right-hand tabs
     * are 26 px squares.
     */
    private static final int TAB_X = 176, TAB_Y = 6, TAB_SIZE = 26;
    /**
     * 34 = TAB_Y 6 + TAB_SIZE 26 + 2, so the redstone tab sits 2 px below the upgrade tab.
     */
    private static final int REDSTONE_TAB_Y = 34;

    /**
     * Created once per screen and reused across init calls, so its drag and position state survive
     * a resize.
     */
    private final UpgradeWindow upgradeWindow;

    public MachineScreen(MachineMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.upgradeWindow = new UpgradeWindow(this, menu);
    }

    @Override
    protected void init() {
        // super.init sets leftPos and topPos, which every tab rectangle and the window position
        // depend on, so it must run first.
        super.init();
        // Centres the title, e.g. imageWidth 176 and a 60 px title give x = (176 - 60) / 2 = 58.
        this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
        // Restore the window's open state from the menu.
        setUpgradeWindow(menu.isUpgradeWindowOpen());
    }

    /**
     * Sits left of the GUI: x runs from leftPos - 26 to leftPos, so the energy tab lies wholly
     * outside the image.
     */
    protected Rect2i energyTabArea() {
        return new Rect2i(leftPos - TAB_SIZE, topPos + 4, TAB_SIZE, TAB_SIZE);
    }

    /** Opens or closes the upgrade window. */
    private void setUpgradeWindow(boolean open) {
        // The single path for opening and closing, used by init, the upgrade tab, ESC and the
        // window's own close callback.
        upgradeWindow.setOpen(open);
    }

    /**
     * The open check comes first, so a closed window never captures input through its bounds.
     */
    protected boolean overWindow(double mouseX, double mouseY) {
        return menu.isUpgradeWindowOpen() && upgradeWindow.contains(mouseX, mouseY);
    }

    /** True when the hovered slot belongs to the upgrade window. */
    private boolean overWindowSlot() {
        // hoveredSlot is set by the vanilla render pass and may be null when no slot is under the
        // cursor.
        return hoveredSlot != null && menu.isWindowSlot(hoveredSlot);
    }

    protected Rect2i tabArea() {
        return new Rect2i(leftPos + TAB_X, topPos + TAB_Y, TAB_SIZE, TAB_SIZE);
    }

    protected Rect2i redstoneTabArea() {
        return new Rect2i(leftPos + TAB_X, topPos + REDSTONE_TAB_Y, TAB_SIZE, TAB_SIZE);
    }

    /** Screen areas taken by the side tabs and the open upgrade window. */
    public List<Rect2i> getExtraAreas() {
        // Builds a new list on every call, holding the three tabs and the window only while it is
        // open.
        List<Rect2i> areas = new ArrayList<>();
        areas.add(tabArea());
        areas.add(redstoneTabArea());
        areas.add(energyTabArea());
        if (menu.isUpgradeWindowOpen()) {
            areas.add(upgradeWindow.area());
        }
        return areas;
    }

    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // Vanilla treats a click outside the image as a throw of the carried stack, so clicks on a
        // tab or the window are excluded from counting as outside.
        return super.hasClickedOutside(mouseX, mouseY, guiLeft, guiTop, button)
                && !tabArea().contains((int) mouseX, (int) mouseY)
                && !redstoneTabArea().contains((int) mouseX, (int) mouseY)
                && !energyTabArea().contains((int) mouseX, (int) mouseY)
                && !overWindow(mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The window is tested before any tab, so it takes clicks where it overlaps them.
        if (overWindow(mouseX, mouseY)) {
            // The callback lets the window close itself through setUpgradeWindow.
            if (upgradeWindow.mouseClicked(mouseX, mouseY, () -> setUpgradeWindow(false))) {
                return true;
            }
            // Window slots are handled by the vanilla container screen; everything
            // else in the window eats the click.
            return overWindowSlot() && super.mouseClicked(mouseX, mouseY, button);
        }
        // The energy tab is on the left and the other two are on the right, so these three tests
        // cannot overlap each other.
        if (energyTabArea().contains((int) mouseX, (int) mouseY)) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            EnergyDisplay.toggle();
            return true;
        }
        if (tabArea().contains((int) mouseX, (int) mouseY)) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            setUpgradeWindow(!menu.isUpgradeWindowOpen());
            return true;
        }
        // Only left (0) and right (1) clicks cycle the redstone mode; any other button falls
        // through to clickExtra and then vanilla.
        if (redstoneTabArea().contains((int) mouseX, (int) mouseY) && (button == 0 || button == 1)) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
            // Sends a container button id to the server, NEXT for a left click and PREVIOUS for a
            // right click; the menu decides how the mode changes.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button == 0 ? MachineMenu.REDSTONE_NEXT_BUTTON : MachineMenu.REDSTONE_PREVIOUS_BUTTON);
            return true;
        }
        // Runs after the tabs, so an override cannot take clicks meant for them.
        if (clickExtra(mouseX, mouseY, button)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Hook for extra screen widgets. */
    protected boolean clickExtra(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While a drag is under way every drag event moves the window, even when the cursor has
        // left its bounds.
        if (upgradeWindow.isDragging()) {
            upgradeWindow.drag(mouseX, mouseY);
            return true;
        }
        // Drags over the window outside its slots are swallowed.
        if (overWindow(mouseX, mouseY) && !overWindowSlot()) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing ends a window drag and is consumed, so vanilla does not also handle it as a
        // slot release.
        if (upgradeWindow.isDragging()) {
            upgradeWindow.stopDragging();
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Handled before super, which would otherwise close the whole screen on ESC.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && menu.isUpgradeWindowOpen()) { // ESC closes the window
            setUpgradeWindow(false);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The arrow rectangle is relative to the GUI corner, like the energy bar.
        Rect2i arrow = progressArea();
        MekanismGuiTextures.background(g, leftPos, topPos, imageWidth, imageHeight);
        MekanismGuiTextures.energyTab(g, leftPos, topPos);

        // Slots: recessed wells; power slot gets the dedicated cell. Window
        // slots are skipped here.
        for (int i = 0; i < menu.slots.size(); i++) {
            // The slot index decides the role: the energy slot first, then the first inputCount
            // slots as inputs, the next outputCount as outputs, and the rest as plain slots.
            Slot slot = menu.slots.get(i);
            if (menu.isWindowSlot(slot)) {
                continue;
            }
            // The well is drawn one pixel up and left of the slot's item position so its border
            // surrounds the item.
            int sx = leftPos + slot.x - 1, sy = topPos + slot.y - 1;
            if (i == menu.energySlotIndex()) {
                MekanismGuiTextures.powerSlot(g, sx, sy);
            } else {
                // For example, with inputCount 2 and outputCount 1, indices 0 and 1 are inputs, 2
                // is an output and 3 onward are plain.
                MekanismGuiTextures.slot(g,
                        i < menu.inputCount() ? MekanismGuiTextures.SLOT_INPUT
                                : i < menu.inputCount() + menu.outputCount()
                                        ? MekanismGuiTextures.SLOT_OUTPUT : MekanismGuiTextures.SLOT,
                        sx, sy);
            }
        }

        // Called after the slot wells, so machine art draws over them.
        renderMachineBg(g);

        // Progress arrow: dark track then the lit fill, clipped to the fraction.
        ResourceLocation progress = progressTexture();
        // The texture holds three arrow-heights stacked; row 0 is the dark track and row 1 is the
        // lit fill.
        int texW = arrow.getWidth(), texH = arrow.getHeight() * 3;
        g.blit(progress, leftPos + arrow.getX(), topPos + arrow.getY(),
                0, 0, arrow.getWidth(), arrow.getHeight(), texW, texH);
        int maxProgress = menu.getMaxProgress();
        // A max of zero is skipped, which keeps the division below from failing.
        if (maxProgress > 0 && menu.getProgress() > 0) {
            // For example, progress 50 of 200 on a 32 px arrow gives 50 * 32 / 200 = 8 px lit; the
            // min caps the fill when progress exceeds max.
            int w = Math.min(arrow.getWidth(), menu.getProgress() * arrow.getWidth() / maxProgress);
            g.blit(progress, leftPos + arrow.getX(), topPos + arrow.getY(),
                    0, arrow.getHeight(), w, arrow.getHeight(), texW, texH);
        }
        if (menu.isLocked()) {
            // Centres the 8 px lock on the arrow: at the default 78,39 size 32x8 it lands at 90,39
            // relative to the GUI.
            drawLock(g, leftPos + arrow.getX() + arrow.getWidth() / 2 - 4,
                    topPos + arrow.getY() + arrow.getHeight() / 2 - 4);
        }

        Rect2i bar = energyArea();
        // The float cast avoids integer division; a capacity of zero draws an empty bar.
        MekanismGuiTextures.powerBar(g, leftPos + bar.getX(), topPos + bar.getY(), bar.getHeight(),
                menu.getCapacity() > 0 ? (float) menu.getEnergy() / menu.getCapacity() : 0F);

        MekanismGuiTextures.nineSlice(g, MekanismGuiTextures.HOLDER_RIGHT, leftPos + TAB_X, topPos + TAB_Y,
                TAB_SIZE, TAB_SIZE, 4, 26, 9);
        // An 18 px icon with a 4 px inset on each side fills the 26 px tab exactly.
        g.blit(MekanismGuiTextures.UPGRADE_TAB, leftPos + TAB_X + 4, topPos + TAB_Y + 4,
                0, 0, 18, 18, 18, 18);
        MekanismGuiTextures.redstoneTab(g, leftPos + TAB_X, topPos + REDSTONE_TAB_Y, menu.getRedstoneMode());

        // The window is drawn over the slots in renderLabels.
    }

    /** Machine-specific background, drawn after the slots. */
    protected void renderMachineBg(GuiGraphics g) {
    }

    protected ResourceLocation progressTexture() {
        // The default arrow points right; subclasses return another texture.
        return MekanismGuiTextures.PROGRESS_RIGHT;
    }

    /**
     * Returned relative to the GUI corner; isHovering and renderBg add the screen offset.
     */
    public Rect2i progressArea() {
        return new Rect2i(ARROW_X, ARROW_Y, ARROW_W, ARROW_H);
    }

    protected Rect2i energyArea() {
        return new Rect2i(BAR_X, BAR_Y, BAR_W, BAR_H);
    }

    /** Hook for machine-specific tooltips. */
    protected void renderExtraTooltip(GuiGraphics g, int mouseX, int mouseY) {
    }

    /**
     * Draws an 8x9 padlock from flat fills: a shackle in rows 0 to 3, the body in rows 4 to 8 and
     * a 2x3 keyhole.
     */
    private static void drawLock(GuiGraphics g, int x, int y) {
        int shackle = 0xFFE05050, body = 0xFFB02828, hole = 0xFF400C0C;
        g.fill(x + 2, y, x + 6, y + 1, shackle);
        g.fill(x + 1, y + 1, x + 2, y + 4, shackle);
        g.fill(x + 6, y + 1, x + 7, y + 4, shackle);
        g.fill(x, y + 4, x + 8, y + 9, body);
        g.fill(x + 3, y + 5, x + 5, y + 8, hole);
    }

    /** Draws the vanilla title and inventory labels; subclasses may override. */
    protected void renderTitles(GuiGraphics g, int mouseX, int mouseY) {
        // Split out from renderLabels so a subclass can replace the labels without losing the
        // window drawing that follows.
        super.renderLabels(g, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        renderTitles(g, mouseX, mouseY);
        if (menu.isUpgradeWindowOpen()) {
            // Depth moves the window above the slot items.
            g.flush();
            g.pose().pushPose();
            // Vanilla has already shifted the pose by leftPos and topPos for labels, so this
            // undoes that to draw the window in screen coordinates, raised to z 320 above slot
            // items.
            g.pose().translate(-leftPos, -topPos, 320F);
            upgradeWindow.render(g, mouseX, mouseY);
            upgradeWindow.renderSlotItems(g, mouseX, mouseY);
            g.pose().popPose();
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render computes hoveredSlot, which the checks below rely on.
        super.render(g, mouseX, mouseY, partialTick);
        // Slots hidden behind the open window are not hovered.
        if (overWindow(mouseX, mouseY) && !overWindowSlot()) {
            // Clearing it here stops renderTooltip from showing an item tooltip for a slot covered
            // by the window.
            this.hoveredSlot = null;
        }
        renderTooltip(g, mouseX, mouseY);
        if (overWindow(mouseX, mouseY)) {
            // Window tooltips only show when no drag is under way and no item tooltip is showing,
            // so two tooltips never stack.
            if (!upgradeWindow.isDragging() && (hoveredSlot == null || !hoveredSlot.hasItem())) {
                upgradeWindow.renderTooltips(g, mouseX, mouseY);
            }
        } else {
            renderInfoTooltip(g, mouseX, mouseY);
        }
    }

    protected void renderInfoTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // Checked in priority order: the tabs, then the lock over the arrow, then the energy bar,
        // then the subclass hook.
        if (tabArea().contains(mouseX, mouseY)) {
            g.renderTooltip(this.font, Component.translatable("gui.mekanism.upgrades"), mouseX, mouseY);
        } else if (redstoneTabArea().contains(mouseX, mouseY)) {
            g.renderTooltip(this.font,
                    Component.translatable(MekanismGuiTextures.redstoneKey(menu.getRedstoneMode())), mouseX, mouseY);
        } else if (energyTabArea().contains(mouseX, mouseY)) {
            // Tab-level overview: stored / capacity / usage, then the unit toggle.
            g.renderComponentTooltip(this.font, List.of(
                    Component.translatable("gui.galtafen.energy",
                            EnergyDisplay.format(menu.getEnergy()), EnergyDisplay.format(menu.getCapacity())),
                    Component.translatable("gui.galtafen.usage",
                            EnergyDisplay.format(menu.getUsagePerTick())),
                    Component.translatable("gui.galtafen.toggle_unit")), mouseX, mouseY);
        } else if (menu.isLocked() && isHovering(progressArea().getX(), progressArea().getY(),
                progressArea().getWidth(), progressArea().getHeight(), mouseX, mouseY)) {
            // A null research gives the generic locked-recipe text in place of the named
            // requirement.
            Research locking = menu.getLockingResearch();
            g.renderTooltip(this.font, locking != null
                    ? Component.translatable("gui.galtafen.requires_research",
                            Component.translatable(locking.nameKey()))
                    : Component.translatable("gui.galtafen.locked_recipe"), mouseX, mouseY);
        } else if (isHovering(energyArea().getX(), energyArea().getY(),
                energyArea().getWidth(), energyArea().getHeight(), mouseX, mouseY)) {
            // Stored / capacity, then usage per tick.
            List<Component> lines = new ArrayList<>();
            lines.add(Component.translatable("gui.galtafen.energy",
                    EnergyDisplay.format(menu.getEnergy()), EnergyDisplay.format(menu.getCapacity())));
            lines.add(Component.translatable("gui.galtafen.usage",
                    EnergyDisplay.format(menu.getUsagePerTick())));
            g.renderComponentTooltip(this.font, lines, mouseX, mouseY);
        } else {
            renderExtraTooltip(g, mouseX, mouseY);
        }
    }
}
