package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
import com.galtafen.mod.block.entity.QuantumComputerBlockEntity;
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
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The quantum computer panel: a circuit slot, a 3x3 input grid and the player's inventory, plus
 * the machine's state read from 18 synced data values (energy, coolant, temperature, status,
 * progress, link flags, research hash and particle accelerator state).
 *
 * <p>The input grid only accepts ingredients still missing for the selected quantum research,
 * counted against what the rest of the grid already holds.
 */
public class QuantumComputerMenu extends AbstractContainerMenu {
    /** Top-left corner of the crafting grid, and of the inventory below it. */
    public static final int INPUT_X = 150;
    public static final int INPUT_Y = 80;
    public static final int CIRCUIT_X = 214;
    public static final int CIRCUIT_Y = 117;
    public static final int INVENTORY_X = 150;
    public static final int INVENTORY_Y = 140;

    /**
     * Slot index of the first grid slot. The circuit slot is index 0.
     */
    public static final int INPUT_START = 1;
    /** First player-inventory slot index: the circuit, then the nine input slots. */
    public static final int PLAYER_START = 10;

    private final QuantumComputerBlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final Player player;
    /** Read-out only: no editing, no transfer. */
    private final boolean remote;
    private boolean cryostat;
    /** Research chosen in the panel's grid. */
    @Nullable
    private ResourceLocation selected;

    /** Client constructor. */
    public QuantumComputerMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Reads the position, then the remote flag. The server must write them in this order. The
        // 18 values start at zero until synced.
        this(id, inv, resolve(inv, buf.readBlockPos()), new SimpleContainerData(QuantumComputerBlockEntity.DATA_COUNT), buf.readBoolean());
    }

    /** The block entity at {@code pos}, or a detached one when none is loaded there. */
    private static QuantumComputerBlockEntity resolve(Inventory inv, BlockPos pos) {
        // Falls back to a detached entity, so the menu can still be built when the client has
        // nothing at that position.
        return inv.player.level().getBlockEntity(pos) instanceof QuantumComputerBlockEntity qc
                ? qc : QuantumComputerBlockEntity.detached(pos);
    }

    /** Server constructor. */
    public QuantumComputerMenu(int id, Inventory inv, QuantumComputerBlockEntity be, ContainerData data,
            boolean remote) {
        super(ModMenuTypes.QUANTUM_COMPUTER.get(), id);
        // Rejects a container with fewer than 18 values, since the getters read indices 0 to 17.
        checkContainerDataCount(data, QuantumComputerBlockEntity.DATA_COUNT);
        this.blockEntity = be;
        this.access = ContainerLevelAccess.create(be.getLevel(), be.getBlockPos());
        this.data = data;
        this.player = inv.player;
        this.remote = remote;

        // The order of addSlot calls fixes the indices: 0 is the circuit, 1 to 9 the grid, 10 to
        // 36 the main inventory and 37 to 45 the hotbar. quickMoveStack, moveToInputs and
        // allowance rely on them.
        this.addSlot(new PanelSlot(be.getCircuit(), 0, CIRCUIT_X, CIRCUIT_Y));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                addSlot(new InputSlot(be.getInputs(), col + row * 3,
                        INPUT_X + col * 18, INPUT_Y + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the three main rows. The hotbar, indices 0 to 8,
                // follows separately.
                addSlot(new PanelInventorySlot(inv, col + row * 9 + 9,
                        INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar row sits at y 198: the three rows end at 140 + 54 = 194, plus a 4-pixel
            // gap.
            addSlot(new PanelInventorySlot(inv, col, INVENTORY_X + col * 18, 198));
        }
        addDataSlots(data);
    }

    /** While set, the panel's slots are inactive. */
    public boolean isCryostat() {
        return cryostat;
    }

    public void setCryostat(boolean value) {
        this.cryostat = value;
    }

    /** Remote panels hide the slots and reject editing. */
    public boolean isRemote() {
        return remote;
    }

    /** Sets the research whose missing ingredients the input grid accepts. */
    public void setSelected(@Nullable ResourceLocation research) {
        this.selected = research;
    }

    /** Slots are shown only on a local panel without the cryostat view. */
    private boolean panelActive() {
        return !cryostat && !remote;
    }

    /** Machine-side slots (circuit + crafting grid): inactive while the cryostat view or a remote
     * panel is open. */
    private class PanelSlot extends SlotItemHandler {
        PanelSlot(IItemHandler inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean isActive() {
            return panelActive();
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return !remote && super.mayPlace(stack);
        }

        @Override
        public boolean mayPickup(Player player) {
            return !remote && super.mayPickup(player);
        }
    }

    /**
     * The crafting slots: they accept only research ingredients still missing from the rest of the
     * grid, and stacks cap at that deficit, so over-placing is impossible.
     */
    private class InputSlot extends PanelSlot {
        InputSlot(IItemHandler inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // A stack is only accepted while this slot's deficit is positive.
            return super.mayPlace(stack) && allowance(this, stack) > 0;
        }

        @Override
        public int getMaxStackSize(ItemStack stack) {
            // The clamp keeps the cap at zero or above when the other slots already exceed the
            // cost. Example: the cost is 16 and the other slots hold 10, so the cap is min(64, 6)
            // = 6.
            return Math.min(super.getMaxStackSize(stack), Math.max(0, allowance(this, stack)));
        }
    }

    /** Player-inventory slots, inactive together with the panel. */
    private class PanelInventorySlot extends Slot {
        PanelInventorySlot(Inventory inventory, int index, int x, int y) {
            super(inventory, index, x, y);
        }

        @Override
        public boolean isActive() {
            return panelActive();
        }
    }

    /** Moves a shift-clicked stack into the crafting slots (same item first, then empties) up to
     * each slot's allowance. */
    private boolean moveToInputs(ItemStack stack) {
        boolean moved = false;
        // Pass 0 tops up slots that hold the same item with the same components. Pass 1 fills
        // empty slots. Both passes stop once the stack is used up.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = INPUT_START; i < PLAYER_START && !stack.isEmpty(); i++) {
                Slot slot = slots.get(i);
                ItemStack existing = slot.getItem();
                if (pass == 0 ? !ItemStack.isSameItemSameComponents(existing, stack) : !existing.isEmpty()) {
                    continue;
                }
                if (!slot.mayPlace(stack)) {
                    continue;
                }
                // The cap already subtracts the other slots, so this slot takes at most its own
                // remaining room. Example: cap 6 and the slot holds 2, so up to 4 move.
                int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - existing.getCount());
                if (amount > 0) {
                    slot.setByPlayer(stack.copyWithCount(existing.getCount() + amount));
                    stack.shrink(amount);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * How many of {@code stack} the slot {@code self} may hold for the selected quantum research:
     * none when nothing is selected, it is already being researched, it is completed, unknown or
     * not quantum; otherwise the largest cost count minus matching items in the other input slots.
     */
    private int allowance(Slot self, ItemStack stack) {
        // Nothing is accepted for the research this machine is already running.
        if (selected == null || (isResearching() && selected.equals(researchId()))) {
            return 0;
        }
        boolean client = player.level().isClientSide;
        Research research = client ? ClientResearchData.get(selected) : ResearchManager.get(selected);
        // On the server, a missing server reference counts as completed, so nothing is accepted.
        boolean done = client ? ClientResearchData.isCompleted(selected)
                : player.getServer() == null || ResearchHelper.isCompleted(player.getServer(),
                        player.getUUID(), selected);
        if (research == null || done || !ResearchCircuits.isQuantum(research)) {
            return 0;
        }
        int allowance = 0;
        // When several costs match the stack, the largest remaining deficit wins. Example: costs
        // of 8 and 4 with 3 matching items elsewhere give max(5, 1) = 5.
        for (ResearchCost cost : research.cost()) {
            if (!cost.ingredient().test(stack)) {
                continue;
            }
            int elsewhere = 0;
            for (int i = INPUT_START; i < PLAYER_START; i++) {
                Slot slot = slots.get(i);
                if (slot != self && cost.ingredient().test(slot.getItem())) {
                    elsewhere += slot.getItem().getCount();
                }
            }
            // The result can be negative. Callers treat anything at or below zero as "none".
            allowance = Math.max(allowance, cost.count() - elsewhere);
        }
        return allowance;
    }

    public QuantumComputerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /** Reassembles an int from two 16-bit data values, low half first. */
    private int wide(int index) {
        // Synced values can arrive sign-extended, so the low half is masked. Example: a low value
        // of -1 (0xFFFF) with a high value of 1 gives 131071.
        return (data.get(index) & 0xFFFF) | (data.get(index + 1) << 16);
    }

    public int energy() {
        return wide(0);
    }

    public int coolant() {
        // Coolant uses a single value, from 0 to 65535.
        return data.get(2) & 0xFFFF;
    }

    /** Temperature in kelvin, synced in thousandths. */
    public double kelvin() {
        // Example: 4200 gives 4.2 K.
        return wide(3) / 1000.0;
    }

    public QuantumComputerBlockEntity.Status status() {
        QuantumComputerBlockEntity.Status[] values = QuantumComputerBlockEntity.Status.values();
        int i = data.get(5);
        // An out-of-range index falls back to UNFORMED.
        return i >= 0 && i < values.length ? values[i] : QuantumComputerBlockEntity.Status.UNFORMED;
    }

    public int progress() {
        return wide(6);
    }

    public int maxProgress() {
        return wide(8);
    }

    public int link() {
        // Bits of index 10: 0 to 2 are the link, 3 is working, 4 is researching and 5 is boosted.
        return data.get(10) & 0x7;
    }

    public boolean working() {
        return (data.get(10) & 0x8) != 0;
    }

    public boolean boosted() {
        return (data.get(10) & 0x20) != 0;
    }

    @Nullable
    public ParticleAcceleratorBlockEntity.Status acceleratorStatus() {
        // The low four bits hold the status ordinal plus one. Zero means no accelerator and
        // returns null.
        int i = (data.get(13) & 0xF) - 1;
        ParticleAcceleratorBlockEntity.Status[] values = ParticleAcceleratorBlockEntity.Status.values();
        return i >= 0 && i < values.length ? values[i] : null;
    }

    public boolean acceleratorProducing() {
        return (data.get(13) & 0x10) != 0;
    }

    public boolean acceleratorExotic() {
        return (data.get(13) & 0x20) != 0;
    }

    public int acceleratorPower() {
        // Bits 6 to 12, giving a range of 0 to 127.
        return (data.get(13) >>> 6) & 0x7F;
    }

    /** Beam value times the top three bits of the accelerator field, times three. */
    public float acceleratorGev() {
        // Masking to 16 bits before the shift keeps sign extension out, so the factor is 0 to 7.
        // Example: a beam of 2.0 with a factor of 5 gives 30.
        return acceleratorBeam() * ((data.get(13) & 0xFFFF) >>> 13) * ParticleAcceleratorBlockEntity.GEV_PER_LEVEL;
    }

    public float acceleratorBeam() {
        return data.get(14) / 1000f;
    }

    public int collisionData() {
        // Spans indices 16 and 17.
        return wide(16);
    }

    /** Accelerator progress, synced in thousandths. */
    public float acceleratorProgress() {
        return data.get(15) / 1000f;
    }

    public boolean isResearching() {
        return (data.get(10) & 0x10) != 0;
    }

    /** The research in progress. The server answers from the entity; the client matches the synced
     * id hash against the known research. */
    @Nullable
    public ResourceLocation researchId() {
        if (!player.level().isClientSide) {
            return blockEntity.getResearch();
        }
        if (!isResearching()) {
            return null;
        }
        // Indices 11 and 12 hold the id's hashCode. The first known research with that hash wins,
        // and none matching gives null.
        int hash = wide(11);
        for (Research research : ClientResearchData.all()) {
            if (research.id().hashCode() == hash) {
                return research.id();
            }
        }
        return null;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (remote) {
            return ItemStack.EMPTY; // read-out only
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < PLAYER_START) {
            // From the circuit or the grid into the player inventory, trying the hotbar end first.
            if (!moveItemStackTo(stack, PLAYER_START, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if ((!ResearchCircuits.isQuantumCircuit(stack) || slots.get(0).hasItem()
                || ResearchCircuits.tierOf(stack) != ResearchTier.ENIGMA && !blockEntity.isDecrypted()
                || !moveItemStackTo(stack, 0, 1, false))
                && !moveToInputs(stack)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An unchanged count means nothing moved. Returning EMPTY ends the shift-click loop.
        if (stack.getCount() == copy.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        if (remote) {
            // Remote panels skip the distance check but still need a live entity and the owner.
            return !blockEntity.isRemoved() && blockEntity.isOwner(player);
        }
        return AbstractContainerMenu.stillValid(access, player, ModBlocks.QUANTUM_COMPUTER.get());
    }
}
