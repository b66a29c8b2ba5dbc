/*
 * Slotless menu for the fabrication unit that exposes the unit's synced ints through typed
 * getters, joining paired 16-bit halves back into full ints. The client constructor seeds its data
 * from the opening buffer so values are present before the first regular sync.
 */
package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.FabricationUnitBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class FabricationUnitMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final FabricationUnitBlockEntity blockEntity;

    /** The extra payload is the full 14-value snapshot, used to seed the
     *  client-side data. */
    public FabricationUnitMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, resolve(inventory, buf.readBlockPos()), new SimpleContainerData(FabricationUnitBlockEntity.DATA_COUNT));
        // Reads DATA_COUNT var-ints right after the position, so the sender must write them in
        // index order.
        for (int i = 0; i < FabricationUnitBlockEntity.DATA_COUNT; i++) {
            data.set(i, buf.readVarInt());
        }
    }

    private static FabricationUnitBlockEntity resolve(Inventory inventory, BlockPos pos) {
        // The cast requires the block entity at pos to be a fabrication unit.
        return (FabricationUnitBlockEntity) inventory.player.level().getBlockEntity(pos);
    }

    public FabricationUnitMenu(int id, Inventory inventory,
                               FabricationUnitBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.FABRICATION_UNIT.get(), id);
        checkContainerDataCount(data, FabricationUnitBlockEntity.DATA_COUNT);
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        this.data = data;
        this.blockEntity = blockEntity;
        addDataSlots(data);
    }

    public FabricationUnitBlockEntity getBlockEntity() {
        return blockEntity;
    }

    private int combined(int low) {
        // Both halves are masked to 16 bits before joining; e.g. 500 and 3 give 500 | 3 << 16 =
        // 197108.
        return (data.get(low) & 0xFFFF) | ((data.get(low + 1) & 0xFFFF) << 16);
    }

    /**
     * Paired values: energy at 0 and 1, capacity at 2 and 3, energy per tick at 9 and 10; indices
     * 4 to 8 and 11 to 13 are single values.
     */
    public int getEnergy() {
        return combined(0);
    }

    public int getCapacity() {
        return combined(2);
    }

    public int getProgress() {
        return data.get(4);
    }

    public int getTotalTicks() {
        return data.get(5);
    }

    public int getStatus() {
        return data.get(6);
    }

    public int getRedstoneMode() {
        return data.get(7);
    }

    public int getOverclock() {
        return data.get(8);
    }

    public int getEnergyPerTick() {
        return combined(9);
    }

    public int getQueueSize() {
        return data.get(11);
    }

    public int getCurrentCrafts() {
        return data.get(12);
    }

    public boolean isLinked() {
        // Any nonzero value counts as linked.
        return data.get(13) != 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.FABRICATION_UNIT.get());
    }
}
