package com.galtafen.mod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A multiblock machine whose capability faces are configurable {@link PortMode} ports — the
 * multiblock-sized counterpart of {@link PortBlock}. The holder owns its {@link PortConfig}, the
 * port &harr; cell/face mapping and cycling. {@link #find} resolves any position of a multiblock
 * to its owning holder.
 */
public interface PortHolder {

    /** The machine's port state. */
    PortConfig ports();

    /** The port index on face {@code side} of {@code cell}, or -1 if no port is there. */
    int portAt(BlockPos cell, Direction side);

    /** The world cell a port index maps to (its capabilities are invalidated here). */
    BlockPos portCell(int port);

    /** The world position to re-render when a port changes (defaults to the holder's own block entity). */
    default BlockPos portRender(int port) {
        // This and the other defaults below cast this to BlockEntity, so implementers must be
        // block entities.
        return ((BlockEntity) this).getBlockPos();
    }

    /** The port mode on a face: {@link PortMode#ALL} for no face, or {@code null} if no port is there. */
    @Nullable
    default PortMode portMode(BlockPos cell, @Nullable Direction side) {
        if (side == null) {
            return PortMode.ALL;
        }
        // A face with no port gives null, while a null side gives ALL.
        int port = portAt(cell, side);
        return port < 0 ? null : ports().get(port);
    }

    /** Cycle a port's mode, re-render its colour, and invalidate its capability. */
    default PortMode cyclePort(int port, boolean back) {
        PortMode mode = ports().cycle(port, back);
        BlockEntity be = (BlockEntity) this;
        Level level = be.getLevel();
        // Marked changed so the new mode gets saved.
        be.setChanged();
        // Without a level, the mode still changes, but nothing is invalidated or sent.
        if (level != null) {
            // Invalidated at the port's own cell, which may differ from the holder's position.
            level.invalidateCapabilities(portCell(port));
            // Pushes the holder's update to clients so the new mode reaches them.
            level.sendBlockUpdated(be.getBlockPos(), be.getBlockState(), be.getBlockState(), Block.UPDATE_CLIENTS);
        }
        return mode;
    }

    /** Read saved ports from an update tag, re-rendering any changed colour client-side. */
    default void readPorts(CompoundTag tag) {
        BlockEntity be = (BlockEntity) this;
        Level level = be.getLevel();
        // Re-renders only on the client and only when some mode actually changed. Every port's
        // render position is then refreshed, not just the changed ones.
        if (ports().read(tag) && level != null && level.isClientSide) {
            for (int i = 0; i < ports().size(); i++) {
                BlockPos pos = portRender(i);
                level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** Resolve any position of a multiblock to its owning {@link PortHolder}, or null. */
    @Nullable
    static PortHolder find(BlockGetter level, BlockPos pos, BlockState state) {
        // Each known multiblock part resolves to its own core position; any other block is taken
        // as its own core.
        BlockPos core = state.getBlock() instanceof LargeBlockPartBlock ? LargeBlockPartBlock.core(pos, state)
                : state.getBlock() instanceof MainComputerBlock ? MainComputerBlock.mainPos(state, pos)
                : state.getBlock() instanceof SpaceObservationAntennaBlock ? SpaceObservationAntennaBlock.mainPos(state, pos)
                : pos;
        // Null when that position holds no PortHolder block entity.
        return level.getBlockEntity(core) instanceof PortHolder holder ? holder : null;
    }

    /**
     * The tint to apply for a block face — the machine port colour for a port holder's part, white for
     * everything else. Re-evaluated on re-render, so it reflects the live port mode.
     */
    static int tint(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos, int index) {
        // Without a level or position, white (0xFFFFFF) is used.
        if (level == null || pos == null) {
            return 0xFFFFFF;
        }
        PortHolder holder = find(level, pos, state);
        // The tint index doubles as the port index, and indices beyond the port count stay white.
        return holder != null && index < holder.ports().size() ? holder.ports().get(index).tint() : 0xFFFFFF;
    }
}
