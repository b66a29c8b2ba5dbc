/*
 * Links a QIO frequency to the machine in front of this block's facing and reports that machine to
 * an open menu. It shows four read-only numbers that are computed fresh on each read by probing
 * the neighbour. Large-block parts are resolved to their core, and a press is hidden unless its
 * port toward the link is assigned and not off. On the server, the block entity registers with
 * MachineLinks when it loads and unregisters when it is removed or its chunk unloads. The QIO link
 * state is saved to NBT and also goes into the client update tag, so clients see frequency
 * changes.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.block.LargeBlockPartBlock;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.block.QioMachineLinkBlock;
import com.galtafen.mod.fabrication.MachineLinks;
import com.galtafen.mod.fabrication.QioLink;
import com.galtafen.mod.fabrication.QioLinked;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.menu.QioMachineLinkMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A QIO-frequency link onto one machine: it sits against a face of the machine
 * and exposes the machine's kind, parallel width and timing through its menu.
 */
public class QioMachineLinkBlockEntity extends BlockEntity implements MenuProvider, QioLinked {

    /**
     * Slot 0 is link present (1/0), slot 1 is the machine kind's ordinal, slot 2 is the parallel
     * width and slot 3 is the ticks.
     */
    public static final int DATA_COUNT = 4;

    private final QioLink link = new QioLink();
    /**
     * Nothing is stored here. Every get probes the world again, so the menu always reflects the
     * machine as it is now.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            if (index == 0) {
                return link.get() != null ? 1 : 0;
            }
            MachineLinks.Machine machine = machine();
            if (machine == null) {
                // -1 in slots 1 to 3 tells the menu that no machine is visible. Slot 0 is answered
                // before this check.
                return -1;
            }
            return switch (index) {
                case 1 -> machine.kind().ordinal();
                case 2 -> machine.parallel();
                // The default branch serves slot 3 and any index beyond it.
                default -> machine.ticks();
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public QioMachineLinkBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.QIO_MACHINE_LINK.get(), pos, state);
    }

    /** The machine block this link sits against. */
    public BlockPos target() {
        // The machine position is one step from this block in its FACING direction.
        return getBlockPos().relative(getBlockState().getValue(QioMachineLinkBlock.FACING));
    }

    /**
     * The machine behind the link, wrapped for the probes — or null when the
     * target is not loaded or the press port facing the link is off.
     */
    @Nullable
    public MachineLinks.Machine machine() {
        if (level == null) {
            return null;
        }
        BlockPos position = target();
        // This check returns null for an unloaded target, so probing does not load its chunk.
        if (!level.hasChunkAt(position)) {
            return null;
        }
        // Part blocks resolve to their core block.
        BlockPos probe = position;
        BlockState partState = level.getBlockState(position);
        if (partState.getBlock() instanceof LargeBlockPartBlock) {
            probe = LargeBlockPartBlock.core(position, partState);
        }
        BlockEntity neighbor = level.getBlockEntity(probe);
        if (neighbor instanceof IndustrialPressBlockEntity press) {
            // A press port facing the link that is unassigned or off hides the press.
            PortMode assigned = press.portMode(target(), getBlockState().getValue(QioMachineLinkBlock.FACING).getOpposite());
            if (assigned == null || assigned == PortMode.OFF) {
                return null;
            }
        }
        return MachineLinks.probe(neighbor);
    }

    @Override
    public QioLink qioLink() {
        return link;
    }

    @Override
    public void qioChanged() {
        setChanged();
        // UPDATE_CLIENTS makes the server resend the block entity data through getUpdatePacket,
        // carrying the new link state.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public void open(ServerPlayer player) {
        // The block position is written into the menu-opening buffer for the client side.
        player.openMenu(this, buf -> buf.writeBlockPos(worldPosition));
        QioLink.sendFrequencies(player);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registration happens only on the server, so the client-side copy is never added.
        if (level != null && !level.isClientSide) {
            MachineLinks.add(this);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        MachineLinks.remove(this);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        MachineLinks.remove(this); // reinstated by onLoad when the chunk returns
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu receives the live data object, so the menu's synced values come from the probes
        // above.
        return new QioMachineLinkMenu(containerId, inventory, this, data);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // Adding the link to the update tag lets the initial chunk sync and block updates carry
        // the frequency to clients.
        link.save(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        link.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Reads the link back from the same tag that saveAdditional writes.
        link.load(tag);
    }
}
