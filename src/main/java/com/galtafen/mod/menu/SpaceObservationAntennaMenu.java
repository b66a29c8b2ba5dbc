package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.SpaceObservationAntennaBlockEntity;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModMenuTypes;
import com.galtafen.mod.observation.Bodies;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The Space Observation Antenna panel: a slotless read-out of energy, capacity, status flags,
 * the observation value and the target body, synced through eight data values.
 */
public class SpaceObservationAntennaMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final SpaceObservationAntennaBlockEntity blockEntity;
    /** Opened remotely: validity checks ownership instead of distance. */
    private final boolean remote;

    /** Client constructor. */
    public SpaceObservationAntennaMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        this(id, inv, resolve(inv, buf.readBlockPos()), new SimpleContainerData(SpaceObservationAntennaBlockEntity.DATA_COUNT), false);
        // Initial data values sent with the opening packet.
        for (int i = 0; i < SpaceObservationAntennaBlockEntity.DATA_COUNT; i++) {
            // Eight varints follow the position, in data index order, so the panel shows values
            // before the first sync.
            data.set(i, buf.readVarInt());
        }
    }

    /** The block entity at {@code pos}, or a detached one when none is loaded there. */
    private static SpaceObservationAntennaBlockEntity resolve(Inventory inv, BlockPos pos) {
        return inv.player.level().getBlockEntity(pos) instanceof SpaceObservationAntennaBlockEntity entity
                ? entity : SpaceObservationAntennaBlockEntity.detached(pos);
    }

    /** Server constructor. */
    public SpaceObservationAntennaMenu(int id, Inventory inv, SpaceObservationAntennaBlockEntity be,
            ContainerData data, boolean remote) {
        super(ModMenuTypes.SPACE_OBSERVATION_ANTENNA.get(), id);
        // Rejects a container with fewer than eight values.
        checkContainerDataCount(data, SpaceObservationAntennaBlockEntity.DATA_COUNT);
        this.access = ContainerLevelAccess.create(be.getLevel(), be.getBlockPos());
        this.remote = remote;
        this.data = data;
        this.blockEntity = be;
        addDataSlots(data);
    }

    public SpaceObservationAntennaBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public boolean isDeclined() {
        // Flags in index 4: bit 0 sky view, 1 linked, 2 link lost, 3 declined, 4 candidate, 5
        // powered.
        return (data.get(4) & 0x8) != 0;
    }

    public boolean hasCandidate() {
        return (data.get(4) & 0x10) != 0;
    }

    /** Combines two 16-bit data values, low half first. */
    private int combinedAt(int low, int high) {
        // Like combined, but the two halves need not be adjacent.
        return (data.get(low) & 0xFFFF) | (data.get(high) & 0xFFFF) << 16;
    }

    /** Combines two adjacent 16-bit data values, as in {@link QuantumComputerMenu}. */
    private int combined(int low) {
        return (data.get(low) & 0xFFFF) | (data.get(low + 1) & 0xFFFF) << 16;
    }

    public int getEnergy() {
        return combined(0);
    }

    public int getCapacity() {
        return combined(2);
    }

    public int getObservation() {
        // The observation is split across indices 5 and 7 because index 6 holds the target.
        return combinedAt(5, 7);
    }

    /** The body the antenna is aimed at, or null when none. */
    @Nullable
    public Bodies.Body getTarget() {
        // Stored as a list index plus one, with 0 meaning no target. Example: 3 gives
        // Bodies.ALL.get(2).
        int index = data.get(6) - 1;
        return index >= 0 && index < Bodies.ALL.size() ? Bodies.ALL.get(index) : null;
    }

    public boolean isPowered() {
        return (data.get(4) & 0x20) != 0;
    }

    public boolean hasSkyView() {
        return (data.get(4) & 0x1) != 0;
    }

    public boolean isLinked() {
        return (data.get(4) & 0x2) != 0;
    }

    public boolean isLinkLost() {
        return (data.get(4) & 0x4) != 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY; // no slots
    }

    @Override
    public boolean stillValid(Player player) {
        if (remote) {
            // Remote panels skip the distance check but still need a live entity and the owner.
            return !blockEntity.isRemoved() && blockEntity.isOwner(player);
        }
        return stillValid(access, player, ModBlocks.SPACE_OBSERVATION_ANTENNA.get());
    }
}
