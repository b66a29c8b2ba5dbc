/*
 * Holds a navigation route (target, mode, operator) and a status compound that the client
 * displays. `configure` and `setStatus` change this state and push it to clients through `sync`.
 * `serverTick` swaps in an idle status once reports stop arriving for `STATUS_TIMEOUT` ticks. The
 * status travels only in the update tag, because `saveAdditional` leaves it out, and
 * `loadAdditional` reads it back when present.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.ship.NavMode;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ShipInformationCenterBlockEntity extends BlockEntity implements BlockEntitySubLevelActor {

    /**
     * Measured in game ticks and compared against `statusTime` in `serverTick`.
     */
    private static final int STATUS_TIMEOUT = 40;

    @Nullable
    private ResourceLocation target;
    private NavMode mode = NavMode.PULSE;
    @Nullable
    private UUID operator;

    /** Navigation status, synced to the client via the update tag. */
    private CompoundTag status = new CompoundTag();
    /**
     * Half of `Long.MIN_VALUE` keeps `gameTime - statusTime` from overflowing, so the first tick
     * already counts as timed out; with `Long.MIN_VALUE` itself the subtraction would wrap
     * negative and never time out.
     */
    private long statusTime = Long.MIN_VALUE / 2;

    public ShipInformationCenterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SHIP_INFORMATION_CENTER.get(), pos, state);
    }

    @Nullable
    public ResourceLocation target() {
        return target;
    }

    public NavMode mode() {
        return mode;
    }

    @Nullable
    public UUID operator() {
        return operator;
    }

    public CompoundTag status() {
        return status;
    }

    /** Assign a route and sync it to the client. */
    public void configure(@Nullable ResourceLocation target, NavMode mode, UUID operator) {
        this.target = target;
        this.mode = mode;
        this.operator = operator;
        sync();
    }

    /** Remember the operator. */
    public void touch(UUID operator) {
        // When no operator is set, `equals(null)` is false, so the first caller is stored; this
        // marks the entity dirty but does not sync to clients.
        if (!operator.equals(this.operator)) {
            this.operator = operator;
            setChanged();
        }
    }

    /** Records the latest status report; syncs only when it changed. */
    public void setStatus(CompoundTag status, long time) {
        // The time is recorded even for an identical report, so repeated unchanged reports still
        // hold off the idle timeout.
        this.statusTime = time;
        if (!status.equals(this.status)) {
            this.status = status;
            sync();
        }
    }

    public void serverTick() {
        // No status report for STATUS_TIMEOUT ticks: replace it with an idle one.
        if (level.getGameTime() - statusTime < STATUS_TIMEOUT) {
            return;
        }
        CompoundTag status = new CompoundTag();
        // The issue is "no_ship" when the helper finds nothing containing this block entity, and
        // "no_cockpit" otherwise.
        status.putString("issue", Sable.HELPER.getContaining(this) == null ? "no_ship" : "no_cockpit");
        status.putDouble("distance", -1);
        status.putInt("eta", -1);
        // Once idle, the same status is rebuilt each tick, so this check keeps it from resending
        // every tick.
        if (!status.equals(this.status)) {
            this.status = status;
            sync();
        }
    }

    private void sync() {
        setChanged();
        // `level` is null before the entity joins a world; `UPDATE_CLIENTS` makes clients receive
        // `getUpdatePacket`.
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (target != null) {
            tag.putString("target", target.toString());
        }
        // Stored as an ordinal and read back through `NavMode.byId`, so reordering `NavMode`
        // changes what saved worlds load.
        tag.putInt("mode", mode.ordinal());
        if (operator != null) {
            tag.putUUID("operator", operator);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // `tryParse` yields null for a malformed string, which leaves no target.
        target = tag.contains("target") ? ResourceLocation.tryParse(tag.getString("target")) : null;
        mode = NavMode.byId(tag.getInt("mode"));
        operator = tag.hasUUID("operator") ? tag.getUUID("operator") : null;
        if (tag.contains("status")) {
            status = tag.getCompound("status");
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // `saveWithoutMetadata` runs `saveAdditional`, so the route fields ride along; the status
        // is copied so the sent tag is not the live compound.
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.put("status", status.copy());
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
