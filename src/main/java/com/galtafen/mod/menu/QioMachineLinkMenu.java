/*
 * Exposes a slotless panel for the machine link: four synced integers from its block entity are
 * read through the accessors, and qioTarget hands that same block entity to code working through
 * QioLinkedMenu. The client constructor reads the block position from the opening buffer and
 * starts with zeroed local data, which the server's data slots then fill.
 */
package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.QioMachineLinkBlockEntity;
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
 * Menu for the QIO Machine Link: a slotless panel showing the link state, kind, parallels and
 * ticks through four synced data values.
 */
public class QioMachineLinkMenu extends AbstractContainerMenu implements QioLinkedMenu {
    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final QioMachineLinkBlockEntity blockEntity;

    public QioMachineLinkMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv,
                (QioMachineLinkBlockEntity) inv.player.level().getBlockEntity(buf.readBlockPos()),
                new SimpleContainerData(QioMachineLinkBlockEntity.DATA_COUNT));
    }

    public QioMachineLinkMenu(int id, Inventory inv, QioMachineLinkBlockEntity be, ContainerData data) {
        super(ModMenuTypes.QIO_MACHINE_LINK.get(), id);
        // Throws if the data holds fewer than DATA_COUNT values; the accessors read indexes 0 to
        // 3.
        checkContainerDataCount(data, QioMachineLinkBlockEntity.DATA_COUNT);
        this.access = ContainerLevelAccess.create(be.getLevel(), be.getBlockPos());
        this.data = data;
        this.blockEntity = be;
        // Registering the data slots lets the server send changed values to the client; without it
        // the client's copies stay zero.
        addDataSlots(data);
    }

    public QioMachineLinkBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public QioLinked qioTarget() {
        return blockEntity;
    }

    /** {@code true} while the link is established. */
    public boolean linked() {
        // Any nonzero value counts as linked, so both 1 and -1 give true.
        return data.get(0) != 0;
    }

    public int kind() {
        return data.get(1);
    }

    public int parallel() {
        return data.get(2);
    }

    public int ticks() {
        return data.get(3);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots there is nothing to move, and returning EMPTY ends the quick-move loop.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the block there is no longer the link block or the player is out of
        // reach.
        return stillValid(access, player, ModBlocks.QIO_MACHINE_LINK.get());
    }
}
