/*
 * Shows a launch controller's silo state on the client: a flags word plus a stored and an
 * available amount for each part, each amount split over two data slots. The client constructor
 * finds the controller from the buffered position and starts with blank data that addDataSlots
 * keeps synced. QIO linking goes to the controller's silo rather than to the controller itself.
 */
package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.LaunchControllerBlockEntity;
import com.galtafen.mod.fabrication.QioLinked;
import com.galtafen.mod.fabrication.QioLinkedMenu;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.megastructure.SiloStorage;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * The payload silo's menu carries display state only; it has no slots.
 */
public class PayloadSiloMenu extends AbstractContainerMenu implements QioLinkedMenu {

    private final ContainerData data;
    private final LaunchControllerBlockEntity blockEntity;

    /** Client-side constructor, used by the menu type. */
    public PayloadSiloMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        // Casts the block entity loaded at the sent position; its data starts at zero until the
        // server syncs it.
        this(id, inventory, (LaunchControllerBlockEntity) inventory.player.level()
                .getBlockEntity(buf.readBlockPos()), new SimpleContainerData(SiloStorage.DATA_COUNT));
    }

    /** Server-side constructor. */
    public PayloadSiloMenu(int id, Inventory inventory, LaunchControllerBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.PAYLOAD_SILO.get(), id);
        checkContainerDataCount(data, SiloStorage.DATA_COUNT);
        this.data = data;
        this.blockEntity = blockEntity;
        this.addDataSlots(data);
    }

    public LaunchControllerBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    @Override
    public QioLinked qioTarget() {
        // Hands the silo over as the QIO target, not the controller.
        return this.blockEntity.silo();
    }

    public boolean formed() {
        // Slot 0 is a bit set; each flag is tested on its own.
        return (this.data.get(0) & SiloStorage.FLAG_FORMED) != 0;
    }

    public boolean linked() {
        return (this.data.get(0) & SiloStorage.FLAG_LINKED) != 0;
    }

    /** Amount stored for the given part. */
    public long stored(int part) {
        // Each part takes four slots after the flags: stored at 1 + 4p and 1 + 4p + 1, available
        // at 3 + 4p and 3 + 4p + 1. For part 1 that is slots 5 and 6, then 7 and 8.
        return join(1 + part * 4);
    }

    /** Amount available for the given part. */
    public long available(int part) {
        return join(3 + part * 4);
    }

    /** Reassembles a value synced as two 16-bit slots, low word first. */
    private long join(int index) {
        // Masking drops sign extension from the 16-bit sync. With low = -1 and high = 2, the
        // result is 65535 | 131072 = 196607. At most 32 bits are ever filled.
        return (long) (this.data.get(index) & 0xFFFF)
                | ((long) (this.data.get(index + 1) & 0xFFFF) << 16);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid within 24 blocks of the controller.
        return !this.blockEntity.isRemoved()
                && player.distanceToSqr(this.blockEntity.getBlockPos().getCenter()) < 24 * 24;
    }
}
