/*
 * Container for the air separation unit: one item slot under each tank column, an energy slot,
 * then the player inventory. The menu mirrors the block entity's synced ints so the screen can
 * read tank contents, gas modes, routes, energy, run state and redstone mode. Screen buttons come
 * back as menu button ids and become calls on the block entity.
 */
package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.AirSeparationUnitBlockEntity;
import com.galtafen.mod.block.entity.RedstoneMode;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModMenuTypes;

import mekanism.api.MekanismAPI;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.common.tile.TileEntityChemicalTank;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

public class AirSeparationUnitMenu extends AbstractContainerMenu {
    public static final int WIDTH = 230;
    public static final int HEIGHT = 216;
    public static final int TANK_X = 30;
    public static final int COLUMN = 38;
    public static final int GAUGE_Y = 30;
    public static final int GAUGE_W = 16;
    public static final int GAUGE_H = 64;
    public static final int SIDE_X = 18;
    public static final int MODE_H = 12;
    public static final int SWATCH_Y = 45;
    public static final int SWATCH_H = 7;
    public static final int SWATCH_STEP = 10;
    public static final int SLOT_X = 19;
    public static final int SLOT_Y = 77;
    public static final int ENERGY_SLOT_X = 6;
    public static final int ENERGY_SLOT_Y = 101;
    public static final int INVENTORY_X = 34;
    public static final int INVENTORY_Y = 134;
    /**
     * Example: id 17 is route 7, giving tank 7 / 4 = 1 and port 7 % 4 - 1 = 2; the +1 lets port -1
     * encode as 10 + tank * 4.
     */
    public static final int ROUTE_BUTTON = 10; // id = 10 + tank * 4 + (port + 1)
    public static final int REDSTONE_NEXT_BUTTON = 30;
    public static final int REDSTONE_PREVIOUS_BUTTON = 31;

    /**
     * Count of machine slots added before the player inventory; quickMoveStack uses it as the
     * boundary, so it must match the slots the constructor adds first.
     */
    private static final int OWN = 6;

    private final AirSeparationUnitBlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private final ContainerData data;

    /**
     * Client-side entry: finds the block entity at the sent position and starts from blank data
     * that the server's sync fills in.
     */
    public AirSeparationUnitMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory,
                (AirSeparationUnitBlockEntity) inventory.player.level().getBlockEntity(buf.readBlockPos()),
                new SimpleContainerData(AirSeparationUnitBlockEntity.DATA_COUNT));
    }

    public AirSeparationUnitMenu(int id, Inventory inventory,
                                 AirSeparationUnitBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.AIR_SEPARATION_UNIT.get(), id);
        // Throws if the data holds fewer values than the block entity's layout needs.
        checkContainerDataCount(data, AirSeparationUnitBlockEntity.DATA_COUNT);
        this.blockEntity = blockEntity;
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        this.data = data;

        for (int i = 0; i < AirSeparationUnitBlockEntity.TANKS; i++) {
            // Each tank's slot sits SLOT_X into that tank's COLUMN-wide column.
            addSlot(new SlotItemHandler(blockEntity.getItems(), i, TANK_X + i * COLUMN + SLOT_X, SLOT_Y));
        }
        addSlot(new SlotItemHandler(blockEntity.getItems(), AirSeparationUnitBlockEntity.ENERGY_SLOT, ENERGY_SLOT_X, ENERGY_SLOT_Y));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player indices 9 to 35 form the three main rows; the hotbar, indices 0 to 8,
                // sits 58 pixels below the first row.
                addSlot(new Slot(inventory, col + row * 9 + 9,
                        INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, INVENTORY_X + col * 18, INVENTORY_Y + 58));
        }
        addDataSlots(data);
    }

    public ChemicalStack stored(int tank) {
        // Each tank uses four consecutive ints: chemical registry id, amount, gas mode id, route.
        int id = data.get(tank * 4);
        int amount = data.get(tank * 4 + 1);
        // A negative id or non-positive amount reads as empty, as does an id mapping to no
        // chemical or to the empty chemical.
        if (id < 0 || amount <= 0) {
            return ChemicalStack.EMPTY;
        }
        Chemical chemical = MekanismAPI.CHEMICAL_REGISTRY.byId(id);
        return chemical == null || chemical.isEmptyType() ? ChemicalStack.EMPTY : new ChemicalStack(chemical, amount);
    }

    public TileEntityChemicalTank.GasMode mode(int tank) {
        return TileEntityChemicalTank.GasMode.BY_ID.apply(data.get(tank * 4 + 2));
    }

    public int route(int tank) {
        // The short cast sign-extends the 16-bit synced value, so a route of -1 reads back as -1.
        return (short) data.get(tank * 4 + 3);
    }

    public int energy() {
        // Energy is split across two ints, low 16 bits at 20 and high at 21; e.g. 3 and 2 give 3 |
        // 2 << 16 = 131075.
        return (data.get(20) & 0xFFFF) | (data.get(21) << 16);
    }

    public boolean running() {
        return data.get(22) != 0;
    }

    public RedstoneMode redstoneMode() {
        return RedstoneMode.byId(data.get(24));
    }

    public boolean noAir() {
        return data.get(23) != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Checked before the range test because ids 30 and 31 fall outside it.
        if (id == REDSTONE_NEXT_BUTTON || id == REDSTONE_PREVIOUS_BUTTON) {
            blockEntity.cycleRedstone(id == REDSTONE_NEXT_BUTTON);
            return true;
        }
        if (id < 0 || id >= 30) {
            return false;
        }
        // Ids 0 to 9 cycle gas modes, two per tank: id / 2 is the tank and an odd id sets the
        // direction flag; e.g. 5 is tank 2 with the flag true.
        if (id < ROUTE_BUTTON) {
            blockEntity.cycleMode(id / 2, id % 2 == 1);
        } else {
            int route = id - ROUTE_BUTTON;
            blockEntity.setRoute(route / 4, route % 4 - 1);
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Machine slots empty into the player inventory starting from its end; player items go
        // into the machine slots from the first.
        if (index < OWN) {
            if (!moveItemStackTo(stack, OWN, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, OWN, false)) {
            return ItemStack.EMPTY;
        }
        // Clears a slot the move emptied, otherwise marks it changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // A non-empty copy lets the shift-click loop try again; the EMPTY returns above end it.
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.AIR_SEPARATION_UNIT.get());
    }
}
