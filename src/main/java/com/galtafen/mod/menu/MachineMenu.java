package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.MachineBlockEntity;
import com.galtafen.mod.block.entity.RedstoneMode;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.RecipeReward;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchReward;

import mekanism.api.Upgrade;
import mekanism.common.tile.TileEntityChemicalTank;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Menu for machine block entities: item, upgrade and energy slots plus synced progress,
 * energy, upgrade and tank data.
 */
public class MachineMenu extends AbstractContainerMenu {
    // Menu-button ids handled by clickMenuButton.
    public static final int REDSTONE_NEXT_BUTTON = 100;
    /**
     * Named button ids start at 100 so they stay above the upgrade-uninstall ids (ordinal * 2 +
     * 1). This holds only while there are fewer than 50 upgrades.
     */
    public static final int REDSTONE_PREVIOUS_BUTTON = 101;
    public static final int FLUID_MODE_NEXT_BUTTON = 102;
    public static final int FLUID_MODE_PREVIOUS_BUTTON = 103;
    public static final int AUTO_SORT_BUTTON = 104;
    /** Cycle the machine's target forwards / backwards. */
    public static final int TARGET_NEXT_BUTTON = 105;
    public static final int TARGET_PREVIOUS_BUTTON = 106;
    // Upgrade window geometry.
    public static final int DEFAULT_WINDOW_X = 10;
    public static final int DEFAULT_WINDOW_Y = -20;
    public static final int WINDOW_W = 156;
    public static final int WINDOW_H = 100;
    /** Upgrade install slot, at the window's top-right. */
    public static final int INSTALL_SLOT_X = WINDOW_W - 23;
    public static final int INSTALL_SLOT_Y = 18;
    /** Upgrade output slot in the window. */
    public static final int OUTPUT_SLOT_X = WINDOW_W - 23;
    public static final int OUTPUT_SLOT_Y = 73;
    // Single-input layout.
    public static final int[][] SINGLE_INPUT = {{56, 17}};

    // Three-input column.
    public static final int[][] TRIPLE_INPUT = {{30, 17}, {30, 35}, {30, 53}};
    // Output x for the single-input layout.
    public static final int SINGLE_OUTPUT_X = 116;

    public static final int TRIPLE_OUTPUT_X = 131;
    public static final int OUTPUT_Y = 35;

    // Energy slot positions for the single- and three-input layouts.
    public static final int[] SINGLE_ENERGY = {56, 53};
    public static final int[] TRIPLE_ENERGY = {8, 53};

    // Pooled layout: inputs and outputs in 3-wide grids.
    public static final int POOL_INPUT_X = 26;
    public static final int POOL_OUTPUT_X = 150;
    public static final int POOL_Y = 26;
    // Player inventory shifts with the pool.
    public static final int POOL_INV_X = 35;
    public static final int POOL_INV_Y = 121;
    // Energy slot position in the pooled layout.
    public static final int[] POOL_ENERGY = {9, 89};

    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final MachineBlockEntity blockEntity;

    /** Input/output slot counts from the block entity. */
    private final int inputs;

    private final int outputs;
    /** Index of the upgrade install slot; the upgrade output slot follows it. */
    private final int upgradeInstallSlot;

    private final int playerStart;
    private final int playerEnd;

    /** Whether the upgrade popup is open. Gates whether its slots are active. */
    private boolean upgradeWindowOpen;

    public MachineMenu(MenuType<MachineMenu> type, int id, Inventory inventory, FriendlyByteBuf buf) {
        // The client allocates 20 values; this must match the server's ContainerData size.
        this(type, id, inventory,
                (MachineBlockEntity) inventory.player.level().getBlockEntity(buf.readBlockPos()),
                new SimpleContainerData(MachineBlockEntity.DATA_COUNT));
    }

    public MachineMenu(MenuType<MachineMenu> type, int id, Inventory inventory,
                       MachineBlockEntity blockEntity, ContainerData data) {
        super(type, id);
        checkContainerDataCount(data, MachineBlockEntity.DATA_COUNT);
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        this.data = data;
        this.blockEntity = blockEntity;

        IItemHandler items = blockEntity.getItems();
        IItemHandler upgrades = blockEntity.getUpgradeSlots();
        this.inputs = blockEntity.inputCount();
        this.outputs = blockEntity.outputCount();

        // Slot order: inputs, outputs, upgrade install, upgrade output, energy, 27 main inventory
        // slots, 9 hotbar slots. E.g. 3 inputs and 1 output give install 4, energy 6, player slots
        // 7 to 42, and playerEnd 43.
        this.upgradeInstallSlot = inputs + outputs;          // install, then output
        this.playerStart = upgradeInstallSlot + 3;           // install, output, energy
        this.playerEnd = playerStart + 36;

        boolean pooled = blockEntity.pooled();
        // Unpooled layouts have at most three input positions; with 2 inputs only the first two
        // triple positions are used.
        int[][] inputSlots = inputs == 1 ? SINGLE_INPUT : TRIPLE_INPUT;
        for (int i = 0; i < inputs; i++) {
            // Pooled grids are 3 wide with an 18-pixel pitch. E.g. input 4 sits at x 44, y 44.
            int x = pooled ? POOL_INPUT_X + (i % 3) * 18 : inputSlots[i][0];
            int y = pooled ? POOL_Y + (i / 3) * 18 : inputSlots[i][1];
            addSlot(new MachineSlot(items, MachineBlockEntity.inputSlot(i), x, y, false));
        }
        for (int i = 0; i < outputs; i++) {
            int x = pooled ? POOL_OUTPUT_X + (i % 3) * 18
                    : inputs == 1 ? SINGLE_OUTPUT_X : TRIPLE_OUTPUT_X;
            int y = pooled ? POOL_Y + (i / 3) * 18 : OUTPUT_Y;
            addSlot(new MachineSlot(items, blockEntity.outputSlot(i), x, y, false));
        }
        // Upgrade slots are window widgets: inert while the popup is closed.
        addSlot(new MachineSlot(upgrades, MachineBlockEntity.UPGRADE_INSTALL, 144, -1, true));
        addSlot(new MachineSlot(upgrades, MachineBlockEntity.UPGRADE_OUTPUT, 144, 54, true));

        int[] energy = pooled ? POOL_ENERGY : inputs == 1 ? SINGLE_ENERGY : TRIPLE_ENERGY;
        // The energy slot must sit directly before the player inventory, because energySlotIndex
        // is playerStart - 1.
        addSlot(new SlotItemHandler(blockEntity.getEnergySlot(), 0, energy[0], energy[1]));

        int invX = pooled ? POOL_INV_X : 8;
        int invY = pooled ? POOL_INV_Y : 84;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices 9-35 come first; the hotbar (0-8) sits 58 pixels below
                // the first row, leaving a 4-pixel gap after three 18-pixel rows.
                addSlot(new Slot(inventory, col + row * 9 + 9, invX + col * 18, invY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, invX + col * 18, invY + 58));
        }
        addDataSlots(data);
    }

    public MachineBlockEntity getBlockEntity() {
        return blockEntity;
    }

    // ===== Upgrade window ========================================================

    public boolean isUpgradeWindowOpen() {
        return upgradeWindowOpen;
    }

    /**
     * Opens or closes the upgrade window and moves its slots relative to the given window origin.
     */
    public void setUpgradeWindow(boolean open, int leftPos, int topPos) {
        this.upgradeWindowOpen = open;
        // Both slots move even when closing; isActive alone hides them.
        Slot install = slots.get(upgradeInstallSlot);
        install.x = leftPos + INSTALL_SLOT_X + 1;
        install.y = topPos + INSTALL_SLOT_Y + 1;
        Slot output = slots.get(upgradeInstallSlot + 1);
        output.x = leftPos + OUTPUT_SLOT_X + 1;
        output.y = topPos + OUTPUT_SLOT_Y + 1;
    }

    public boolean isUpgradeInstallSlot(Slot slot) {
        return slots.indexOf(slot) == upgradeInstallSlot;
    }

    public boolean isUpgradeOutputSlot(Slot slot) {
        return slots.indexOf(slot) == upgradeInstallSlot + 1;
    }

    // ===== Slots & layout ========================================================

    public int inputCount() {
        return inputs;
    }

    public int outputCount() {
        return outputs;
    }

    /** Index of the energy slot. */
    public int energySlotIndex() {
        return playerStart - 1;
    }

    public boolean isAutoSort() {
        return data.get(17) != 0;
    }

    public int getBatchSize() {
        return data.get(18);
    }

    /** Current target index. */
    public int targetIndex() {
        return data.get(19);
    }

    /** Whether the slot is one of the upgrade window's slots. */
    public boolean isWindowSlot(Slot slot) {
        int index = slots.indexOf(slot);
        return index == upgradeInstallSlot || index == upgradeInstallSlot + 1;
    }

    // ===== Tank ============================================================

    /** Gas amount in the tank. */
    public int getFluidAmount() {
        return data.get(14);
    }

    public int getFluidCapacity() {
        return data.get(15);
    }

    public TileEntityChemicalTank.GasMode getFluidMode() {
        return TileEntityChemicalTank.GasMode.BY_ID
                .apply(data.get(16));
    }

    // ===== Synced state =========================================================

    private int combined(int lowIndex) {
        // Values up to Integer.MAX_VALUE round-trip. E.g. low 0x86A0, high 0x0001 gives 100000. A
        // high half with bit 15 set reads negative.
        return (data.get(lowIndex) & 0xFFFF) | ((data.get(lowIndex + 1) & 0xFFFF) << 16);
    }

    public int getProgress() {
        return data.get(0);
    }

    public int getMaxProgress() {
        return data.get(1);
    }

    public int getEnergy() {
        return combined(2);
    }

    public int getCapacity() {
        return combined(4);
    }

    public int getUsagePerTick() {
        return combined(6);
    }

    /** Installed count of the given upgrade (0 for untracked upgrades). */
    public int getUpgradeCount(Upgrade upgrade) {
        return switch (upgrade) {
            case SPEED -> data.get(8);
            case ENERGY -> data.get(9);
            case MUFFLING -> data.get(10);
            default -> 0;
        };
    }

    /** Install progress of the upgrade slot's held stack. */
    public int getInstallProgress() {
        return data.get(11);
    }

    public boolean isLocked() {
        return data.get(12) != 0;
    }

    /**
     * Research whose recipe reward matches this machine's current recipe, or null when there is
     * no recipe or no such research. Looked up against the client research cache.
     */
    @Nullable
    public Research getLockingResearch() {
        // First matching research wins; the scan covers every research and reward on each call.
        ResourceLocation id = blockEntity.findRecipe(true).map(RecipeHolder::id).orElse(null);
        if (id == null) {
            return null;
        }
        for (Research research : ClientResearchData.all()) {
            for (ResearchReward reward : research.rewards()) {
                if (reward instanceof RecipeReward rr
                        && rr.recipe().equals(id)) {
                    return research;
                }
            }
        }
        return null;
    }

    /** Button id: upgrade ordinal * 2, plus 1 to remove the whole stack. */
    public static int uninstallButtonId(Upgrade upgrade, boolean all) {
        // E.g. ordinal 3 gives 6 to remove one and 7 to remove all.
        return upgrade.ordinal() * 2 + (all ? 1 : 0);
    }

    public RedstoneMode getRedstoneMode() {
        return RedstoneMode.byId(data.get(13));
    }

    // ===== Actions / quick-move ================================================

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id == REDSTONE_NEXT_BUTTON || id == REDSTONE_PREVIOUS_BUTTON) {
            blockEntity.cycleRedstone(id == REDSTONE_NEXT_BUTTON);
            return true;
        }
        if (id == AUTO_SORT_BUTTON) {
            blockEntity.toggleAutoSort();
            return true;
        }
        if (id == TARGET_NEXT_BUTTON || id == TARGET_PREVIOUS_BUTTON) {
            blockEntity.cycleTarget(id == TARGET_NEXT_BUTTON);
            return true;
        }
        if (id == FLUID_MODE_NEXT_BUTTON || id == FLUID_MODE_PREVIOUS_BUTTON) {
            blockEntity.cycleFluidMode(id == FLUID_MODE_NEXT_BUTTON);
            return true;
        }
        var upgrades = Upgrade.values();
        // Anything not matched above is an uninstall id: id / 2 picks the upgrade, and odd ids
        // remove the whole stack.
        if (id < 0 || id / 2 >= upgrades.length) {
            return false;
        }
        blockEntity.uninstall(upgrades[id / 2], id % 2 == 1);
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot source = slots.get(index);
        if (!source.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack held = source.getItem();
        ItemStack original = held.copy();

        // Machine slots, including upgrades and energy, fill the player inventory from the end
        // (hotbar first).
        if (index < playerStart) {
            // From the machine shell (inputs/outputs/upgrades/energy) into the player inventory.
            if (!moveItemStackTo(held, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // From the player inventory into the machine: energy first, then upgrades, then inputs.
            if (!moveItemStackTo(held, playerStart - 1, playerStart, false)
                    && !moveItemStackTo(held, upgradeInstallSlot, upgradeInstallSlot + 1, false)
                    && !moveItemStackTo(held, 0, inputs, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (held.isEmpty()) {
            // An emptied source is cleared through setByPlayer; a partly moved stack only marks
            // the slot changed.
            source.setByPlayer(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        // Returning EMPTY when nothing moved stops the caller from repeating the transfer.
        if (held.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        source.onTake(player, held);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, blockEntity.getBlockState().getBlock());
    }

    /** Machine slot that, when part of the upgrade window, is active only while the window is open. */
    private class MachineSlot extends SlotItemHandler {
        private final boolean inWindow;

        MachineSlot(IItemHandler handler, int index, int x, int y,
                    boolean inWindow) {
            super(handler, index, x, y);
            this.inWindow = inWindow;
        }

        @Override
        public boolean isActive() {
            // Non-window slots are always active; window slots accept clicks and render only while
            // the popup is open.
            return !inWindow || upgradeWindowOpen;
        }
    }
}
