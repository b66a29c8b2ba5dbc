/*
 * Exposes the assembler's synced status to the client screen and turns one button click into a
 * production toggle on the block entity. Both constructors meet in the server-side one: the client
 * resolves the block entity from the position in the open buffer and starts with blank data, which
 * addDataSlots then keeps filled from the server's values. The numbered accessors each read one
 * fixed index of that data.
 */
package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.NaniteAssemblerBlockEntity;
import com.galtafen.mod.fabrication.QioLinked;
import com.galtafen.mod.fabrication.QioLinkedMenu;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

/**
 * The {@link NaniteAssemblerBlockEntity assembler}'s menu carries display
 * state only — nothing to place, nothing to shift-click.
 */
public class NaniteAssemblerMenu extends AbstractContainerMenu implements QioLinkedMenu {

    /** {@code clickMenuButton} id: toggle production. */
    public static final int BUTTON_TOGGLE = 0;

    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final NaniteAssemblerBlockEntity blockEntity;

    /** Client-side constructor, used by the menu type. */
    public NaniteAssemblerMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        // Casts whatever block entity is loaded at the sent position, and pairs it with an
        // all-zero data array that syncing fills in later.
        this(id, inventory, (NaniteAssemblerBlockEntity) inventory.player.level()
                .getBlockEntity(buf.readBlockPos()), new SimpleContainerData(NaniteAssemblerBlockEntity.DATA_COUNT));
    }

    /** Server-side constructor. */
    public NaniteAssemblerMenu(int id, Inventory inventory, NaniteAssemblerBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.NANITE_ASSEMBLER.get(), id);
        // Rejects a data source with fewer than DATA_COUNT entries, so the accessors' indexes 0 to
        // 7 stay in range.
        checkContainerDataCount(data, NaniteAssemblerBlockEntity.DATA_COUNT);
        this.access = ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos());
        this.data = data;
        this.blockEntity = blockEntity;
        // Registering the data is what makes server-side changes reach the client's
        // SimpleContainerData while the menu is open.
        this.addDataSlots(data);
    }

    public NaniteAssemblerBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    @Override
    public QioLinked qioTarget() {
        return this.blockEntity;
    }

    public int status() {
        return this.data.get(0);
    }

    public int remaining() {
        return this.data.get(1);
    }

    public int charge() {
        return this.data.get(2);
    }

    public boolean running() {
        // Any nonzero value counts as running.
        return this.data.get(3) != 0;
    }

    public int missing() {
        return this.data.get(4);
    }

    public int structure() {
        return this.data.get(5);
    }

    public boolean linked() {
        return this.data.get(6) != 0;
    }

    public int stocked() {
        return this.data.get(7);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only BUTTON_TOGGLE is handled; every other id returns false, meaning the click did
        // nothing.
        if (id == BUTTON_TOGGLE) {
            this.blockEntity.toggleRunning();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block at the stored position stops being an assembler or the
        // player moves out of range.
        return stillValid(this.access, player, ModBlocks.NANITE_ASSEMBLER.get());
    }
}
