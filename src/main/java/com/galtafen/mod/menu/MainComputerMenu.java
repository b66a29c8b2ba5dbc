package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCircuits;
import com.galtafen.mod.research.ResearchCost;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.research.ResearchTier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Container + layout for the {@link MainComputerBlockEntity Main Computer}:
 * slot 0 holds the research circuit, slots 1..9 the research-cost inputs, and
 * the player's inventory sits below them. Every slot is hidden whenever the
 * database is closed.
 */
public class MainComputerMenu extends AbstractContainerMenu {

    /**
     * Slot indices follow the addSlot order in the constructor: circuit 0, inputs 1..9, player
     * slots 10..45. PLAYER_END (46) is exclusive.
     */
    private static final int CIRCUIT_SLOT = 0;
    private static final int INPUT_START = 1;
    private static final int PLAYER_START = 10;
    private static final int PLAYER_END = PLAYER_START + 36;

    /** Top-left slot positions, in pixels, within the screen. */
    public static final int INPUT_X = 150;
    public static final int INPUT_Y = 80;
    public static final int CIRCUIT_X = 222;
    public static final int CIRCUIT_Y = 98;
    public static final int INVENTORY_X = 150;
    public static final int INVENTORY_Y = 140;

    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final MainComputerBlockEntity blockEntity;
    private final Player player;
    private final boolean firstBoot;
    private final boolean remote;

    int remoteTicks;
    @Nullable CompoundTag remoteSent;

    private Tab tab = Tab.TERMINAL;
    /** Which research the database card is showing. */
    @Nullable private ResourceLocation selected;

    /** The terminal's apps. */
    public enum Tab { TERMINAL, DATABASE, DEVICES, SHIPS }

    /** Everything the menu is built from; read from the open buffer on the client. */
    private record Opened(MainComputerBlockEntity blockEntity, ContainerData data,
                          boolean firstBoot, boolean remote) {

        static Opened read(Inventory inventory, FriendlyByteBuf buf) {
            BlockPos pos = buf.readBlockPos();
            boolean firstBoot = buf.readBoolean();
            // The read order must match the write order exactly: pos, firstBoot, nine varints, the
            // remote flag, then dimension and tag for a remote open. The nine values are the data
            // count checked in the constructor.
            SimpleContainerData data = new SimpleContainerData(MainComputerBlockEntity.DATA_COUNT);
            for (int i = 0; i < MainComputerBlockEntity.DATA_COUNT; i++) {
                data.set(i, buf.readVarInt());
            }
            boolean remote = buf.readBoolean();

            Level level = inventory.player.level();
            // On a local open the block entity at pos is used as it is.
            if (!remote) {
                return new Opened((MainComputerBlockEntity) level.getBlockEntity(pos),
                        data, firstBoot, false);
            }

            // Remote open: the dimension and the block entity's update tag follow.
            ResourceKey<Level> dimension = buf.readResourceKey(Registries.DIMENSION);
            CompoundTag tag = buf.readNbt();
            // A block entity at the same pos in another dimension is a different machine, so it is
            // reused only when the dimensions match.
            if (level.dimension() == dimension
                    && level.getBlockEntity(pos) instanceof MainComputerBlockEntity loaded) {
                return new Opened(loaded, data, firstBoot, true);
            }
            // Not loaded here: a stand-in block entity built from the sent tag.
            MainComputerBlockEntity phantom =
                    new MainComputerBlockEntity(pos, ModBlocks.MAIN_COMPUTER.get().defaultBlockState());
            // The level must be set here because the constructor builds its ContainerLevelAccess
            // from getLevel().
            phantom.setLevel(level);
            // With no tag, the block entity keeps its default state.
            if (tag != null) {
                phantom.handleUpdateTag(tag, level.registryAccess());
            }
            return new Opened(phantom, data, firstBoot, true);
        }
    }

    /** Client-side constructor, used by the menu type. */
    public MainComputerMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, Opened.read(inventory, buf));
    }

    /** Server-side constructor. */
    public MainComputerMenu(int id, Inventory inventory, MainComputerBlockEntity blockEntity, ContainerData data) {
        // firstBoot only arrives in the client's buffer, so on the server it is always false.
        this(id, inventory, new Opened(blockEntity, data, false, false));
    }

    /** Opens the menu remotely on the given block entity. */
    public static MainComputerMenu remote(int id, Inventory inventory, MainComputerBlockEntity blockEntity) {
        // A remote menu syncs the block entity's own data instead of data passed in by the opener.
        return new MainComputerMenu(id, inventory,
                new Opened(blockEntity, blockEntity.getData(), false, true));
    }

    private MainComputerMenu(int id, Inventory inventory, Opened opened) {
        super(ModMenuTypes.MAIN_COMPUTER.get(), id);
        MainComputerBlockEntity blockEntity = opened.blockEntity();
        ContainerData data = opened.data();
        // Data layout: 0 progress, 1 max progress, 2-3 energy, 4-5 capacity, 6-7 usage per tick
        // (each low word then high word), 8 powered.
        checkContainerDataCount(data, MainComputerBlockEntity.DATA_COUNT);
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        this.data = data;
        this.blockEntity = blockEntity;
        this.firstBoot = opened.firstBoot();
        this.remote = opened.remote();
        this.player = inventory.player;

        // Added first so that its menu index is CIRCUIT_SLOT. Reordering these calls shifts every
        // index constant above.
        this.addSlot(new PanelSlot(blockEntity.getCircuitSlot(), CIRCUIT_SLOT, CIRCUIT_X, CIRCUIT_Y));

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // The grid is 18 px. For example, row 1, col 2 is handler index 5, drawn at (186,
                // 98).
                this.addSlot(new InputSlot(blockEntity.getInputs(),
                        col + row * 3, INPUT_X + col * 18, INPUT_Y + row * 18));
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9..35 are the main rows; the hotbar (0..8) sits 4 px below
                // them at y + 58.
                this.addSlot(new PanelInventorySlot(inventory,
                        col + row * 9 + 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new PanelInventorySlot(inventory, col, INVENTORY_X + col * 18, INVENTORY_Y + 58));
        }

        // Container data syncs as 16-bit values, which is why wide numbers are split across two
        // slots.
        this.addDataSlots(data);
    }

    /** True when the menu was opened for the first boot. */
    public boolean isFirstBoot() {
        return this.firstBoot;
    }

    public Tab getTab() {
        return this.tab;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    /** Whether the database app is on screen — also the slots' visibility. */
    public boolean isDatabaseOpen() {
        return this.tab == Tab.DATABASE;
    }

    /** The circuit in the cradle as a research tier, or null if it isn't one. */
    @Nullable
    public ResearchTier getInstalledTier() {
        return ResearchCircuits.computerTier(this.slots.get(CIRCUIT_SLOT).getItem());
    }

    /** Whether the installed circuit is a quantum circuit. */
    public boolean isGarbled() {
        return ResearchCircuits.isQuantumCircuit(this.slots.get(CIRCUIT_SLOT).getItem());
    }

    /** Hidden while the database is closed. */
    private class PanelSlot extends SlotItemHandler {
        PanelSlot(IItemHandler inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean isActive() {
            // While inactive, the slots are neither drawn nor clickable.
            return MainComputerMenu.this.isDatabaseOpen();
        }
    }

    /** Input slot that only takes what the selected research still needs. */
    private class InputSlot extends PanelSlot {
        InputSlot(IItemHandler inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return super.mayPlace(stack) && allowance(this, stack) > 0;
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            return Math.min(super.getMaxStackSize(stack),
                    Math.max(0, allowance(this, stack)));
        }
    }

    /** How many more of {@code stack} the slot may take: the most any matching
     *  cost of the selected research needs, minus what the other input slots
     *  already hold of it. 0 when nothing matches. */
    private int allowance(Slot target, ItemStack stack) {
        // The inputs lock while the selection is the research already running.
        if (this.selected == null || this.selected.equals(this.blockEntity.getResearch())) {
            // Nothing selected, or the selection is already being researched.
            return 0;
        }
        boolean client = this.player.level().isClientSide;
        Research r = client ? ClientResearchData.get(this.selected)
                : ResearchManager.get(this.selected);
        // On a server-side level with no server, the research counts as done, so nothing is
        // accepted.
        boolean done = client ? ClientResearchData.isCompleted(this.selected)
                : this.player.getServer() == null
                        || ResearchHelper.isCompleted(this.player.getServer(),
                                this.player.getUUID(), this.selected);
        if (r == null || done) {
            return 0;
        }
        int best = 0;
        for (ResearchCost cost : r.cost()) {
            if (!cost.ingredient().test(stack)) {
                continue;
            }
            // Only other slots count here. The target's own contents are limited through
            // getMaxStackSize instead. For example, a cost of 16 with 10 held elsewhere lets this
            // slot hold 6.
            int elsewhere = 0;
            for (int i = INPUT_START; i < PLAYER_START; i++) {
                Slot slot = this.slots.get(i);
                if (slot != target && cost.ingredient().test(slot.getItem())) {
                    elsewhere += slot.getItem().getCount();
                }
            }
            // When several costs match the stack, the largest remaining need wins. best starts at
            // 0, so the result is never negative.
            best = Math.max(best, cost.count() - elsewhere);
        }
        return best;
    }

    /** Sets the research whose cost the input slots accept. */
    public void setSelected(@Nullable ResourceLocation research) {
        this.selected = research;
    }

    /** Shift-click routing into the inputs: the first pass tops up slots that
     *  already hold the same item, the second claims empty ones. */
    private boolean moveToInputs(ItemStack stack) {
        boolean moved = false;
        // Topping up first keeps a cost in one slot instead of spreading it over empty ones.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = INPUT_START; i < PLAYER_START && !stack.isEmpty(); i++) {
                Slot slot = this.slots.get(i);
                ItemStack existing = slot.getItem();
                boolean match = pass == 0
                        ? ItemStack.isSameItemSameComponents(existing, stack)
                        : existing.isEmpty();
                if (!match || !slot.mayPlace(stack)) {
                    continue;
                }
                // getMaxStackSize here already includes the research allowance, so the move never
                // exceeds the remaining need.
                int fit = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - existing.getCount());
                if (fit > 0) {
                    // In the second pass the slot is empty, so the new count is just fit.
                    slot.setByPlayer(stack.copyWithCount(existing.getCount() + fit));
                    stack.shrink(fit);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** A player inventory slot, hidden with the database like the others. */
    private class PanelInventorySlot extends Slot {
        PanelInventorySlot(Inventory inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean isActive() {
            return MainComputerMenu.this.isDatabaseOpen();
        }
    }

    public MainComputerBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    /** Combines an int from two 16-bit container-data slots. */
    private int combined(int low) {
        // Both words are masked because synced values come back sign-extended. For example, low -1
        // and high 1 give 0xFFFF | 0x10000 = 131071.
        return (this.data.get(low) & 0xFFFF) | ((this.data.get(low + 1) & 0xFFFF) << 16);
    }

    public int getProgress() {
        return this.data.get(0);
    }

    public int getMaxProgress() {
        return this.data.get(1);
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

    public boolean isPowered() {
        return this.data.get(8) != 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // With reverse set, filling starts at PLAYER_END - 1, the last hotbar slot, because the
        // hotbar was added last.
        if (index < PLAYER_START) {
            if (!this.moveItemStackTo(stack, PLAYER_START, PLAYER_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!(ResearchCircuits.isCircuit(stack)
                && this.moveItemStackTo(stack, CIRCUIT_SLOT, CIRCUIT_SLOT + 1, false))
                && !this.moveToInputs(stack)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // When nothing moved, EMPTY is returned so the caller's shift-click loop stops.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // A remote menu has no distance check; it stays open only while the terminal holds this
        // block entity.
        if (this.remote) {
            return !this.blockEntity.isRemoved() && RemoteTerminal.holds(player, this.blockEntity);
        }
        return stillValid(this.access, player, ModBlocks.MAIN_COMPUTER.get());
    }

    public boolean isRemote() {
        return this.remote;
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Runs only on the server, after the normal slot and data sync.
        if (this.remote && this.player instanceof ServerPlayer serverPlayer) {
            RemoteTerminal.tick(serverPlayer, this.blockEntity, this);
        }
    }
}
