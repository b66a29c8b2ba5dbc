/*
 * Holds one item per pedestal and, on the core pedestal, drives a timed ritual from serverTick. A
 * running ritual plays flash effects at tick FLASH and replaces the core's item with the cube at
 * DURATION. When idle, the core checks every tenth game tick for filled antimatter and shell
 * pedestals, then starts a ritual by emptying them and recording their positions. setItem and
 * ritual ignition both call sync, which marks the entity dirty and pushes a block update so
 * clients receive the tag from getUpdateTag. ritualStart holds -1 whenever no ritual runs, and it
 * is saved to NBT along with the pellet and shell positions.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.block.ForgePedestalBlock;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mekanism.common.registries.MekanismItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A forge pedestal. The core pedestal runs the ritual: when it holds an accepted item, enough filled
 * antimatter pedestals stand around it and a filled shell pedestal sits above it, the pellets and the
 * shell are consumed and, after {@link #DURATION} ticks, the core item becomes an enigmatic cube.
 */
public class ForgePedestalBlockEntity extends BlockEntity {
    /**
     * Number of antimatter pedestals consumed per ritual; ignition needs at least this many
     * candidates and takes the nearest ones.
     */
    public static final int PELLETS = 6;

    /**
     * Horizontal half-width of the antimatter scan box; vertically it spans only 3 blocks either
     * way, so the box is 25 by 7 by 25 blocks.
     */
    public static final int RADIUS = 12;
    /**
     * Highest offset above the core checked for the shell pedestal; the search starts two blocks
     * up.
     */
    public static final int SHELL_REACH = 24;
    /** Ritual tick at which the flash effects play. */
    public static final int FLASH = 170;
    /**
     * Ticks from ignition to completion; the flash at tick 170 comes 60 ticks before the cube
     * appears.
     */
    public static final int DURATION = 230;

    /**
     * Held stack, EMPTY when nothing is held; antimatter and shell pedestals count as filled when
     * this is not empty.
     */
    private ItemStack item = ItemStack.EMPTY;
    /**
     * Game time at ignition, or -1 when idle; inRitual tests only this field.
     */
    private long ritualStart = -1;
    /**
     * Positions of the antimatter pedestals emptied for the running ritual; its size sets how many
     * pellets dropContents gives back.
     */
    private final List<BlockPos> pellets = new ArrayList<>();
    /**
     * Position of the shell pedestal emptied for the running ritual, null when idle.
     */
    @Nullable private BlockPos shell;

    public ForgePedestalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FORGE_PEDESTAL.get(), pos, state);
    }

    /**
     * The kind comes from the block; a block of any other class is treated as a core.
     */
    public ForgePedestalBlock.Kind kind() {
        return getBlockState().getBlock() instanceof ForgePedestalBlock p ? p.kind()
                : ForgePedestalBlock.Kind.CORE;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack;
        sync();
    }

    public boolean inRitual() {
        return ritualStart >= 0;
    }

    public long ritualStart() {
        return ritualStart;
    }

    /**
     * Returns the live list held by this entity.
     */
    public List<BlockPos> pellets() {
        return pellets;
    }

    @Nullable
    public BlockPos shell() {
        return shell;
    }

    public void serverTick() {
        if (!(level instanceof ServerLevel sl)) return;
        long now = sl.getGameTime();

        if (inRitual()) {
            // Ticks since ignition; the flash check uses equality, so the effects play on exactly
            // one tick.
            long t = now - ritualStart;
            // Effects are centred five blocks above the middle of the core block.
            double x = worldPosition.getX() + 0.5, y = worldPosition.getY() + 5.0, z = worldPosition.getZ() + 0.5;
            if (t == FLASH) {
                // flash effects above the core
                sl.playSound(null, worldPosition, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 2.0f, 0.6f);
                sl.playSound(null, worldPosition, SoundEvents.TOTEM_USE, SoundSource.BLOCKS, 1.0f, 0.8f);
                sl.sendParticles(ParticleTypes.FLASH, x, y, z, 1, 0, 0, 0, 0);
                sl.sendParticles(ParticleTypes.END_ROD, x, y, z, 300, 0.3, 0.3, 0.3, 0.9);
                sl.sendParticles(ParticleTypes.REVERSE_PORTAL, x, y, z, 200, 0.5, 0.5, 0.5, 1.2);
                sl.playSound(null, worldPosition, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.5f, 0.5f);
            }
            // Ritual fields are cleared before setItem so the tag synced with the cube already
            // carries the idle state.
            if (t >= DURATION) {
                ritualStart = -1;
                pellets.clear();
                shell = null;
                setItem(new ItemStack(ModItems.ENIGMATIC_CUBE.get()));   // sync()s the cube
            }
            // A running ritual returns here, so the core never rescans or ignites twice.
            return;
        }

        // every half second: try to ignite. Core holds an accepted item, PELLETS filled antimatter
        // pedestals surround it within RADIUS, and a filled shell pedestal sits above the core.
        if (now % 10 != 0 || !kind().accepts(item) || kind() != ForgePedestalBlock.Kind.CORE) return;
        // Collects every filled antimatter pedestal inside the scan box; the core itself never
        // matches because its kind is CORE.
        List<ForgePedestalBlockEntity> ring = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-RADIUS, -3, -RADIUS),
                worldPosition.offset(RADIUS, 3, RADIUS))) {
            if (sl.getBlockEntity(p) instanceof ForgePedestalBlockEntity bpe
                    && bpe.kind() == ForgePedestalBlock.Kind.ANTIMATTER && !bpe.item.isEmpty())
                ring.add(bpe);
        }
        // Fewer than PELLETS candidates means no ignition and nothing is consumed.
        if (ring.size() < PELLETS) return;
        ForgePedestalBlockEntity shellPedestal = null;
        // Walks upward and stops at the first filled shell pedestal, checking dy from 2 to 24,
        // which is 23 positions.
        for (int dy = 2; dy <= SHELL_REACH && shellPedestal == null; dy++)
            if (sl.getBlockEntity(worldPosition.above(dy)) instanceof ForgePedestalBlockEntity bpe
                    && bpe.kind() == ForgePedestalBlock.Kind.SHELL && !bpe.item.isEmpty())
                shellPedestal = bpe;
        // The shell is checked before any pellet is consumed, so a missing shell leaves the ring
        // untouched.
        if (shellPedestal == null) return;

        // Nearest first by squared distance, so with eight candidates the two farthest keep their
        // items.
        ring.sort(Comparator.comparingDouble(a -> a.worldPosition.distSqr(worldPosition)));
        for (ForgePedestalBlockEntity b : ring.subList(0, PELLETS)) {
            pellets.add(b.worldPosition.immutable());
            // setItem syncs each emptied antimatter pedestal to clients.
            b.setItem(ItemStack.EMPTY);
        }
        shell = shellPedestal.worldPosition.immutable();
        shellPedestal.setItem(ItemStack.EMPTY);
        // Storing now means the next tick sees t = 1 and the flash follows 170 ticks after
        // ignition.
        ritualStart = now;
        sl.playSound(null, worldPosition, SoundEvents.CONDUIT_ACTIVATE, SoundSource.BLOCKS, 2.0f, 0.7f);
        sync();
    }

    /** Drops the held item, plus the consumed pellets and shell if a ritual is running. */
    public void dropContents() {
        // Drops and state changes happen only on the server.
        if (level == null || level.isClientSide) return;
        Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), item);
        if (inRitual()) {
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                    new ItemStack(MekanismItems.ANTIMATTER_PELLET.get(), pellets.size()));
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(),
                    new ItemStack(ModItems.ENIGMATIC_CUBE_SHELL.get()));
        }
        item = ItemStack.EMPTY;
        // With ritualStart at -1, a later call skips the pellet and shell drops.
        ritualStart = -1;
    }

    /**
     * Marks the entity for saving and, on the server, sends a client update that carries
     * getUpdateTag's contents.
     */
    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        // An empty stack writes no key, and loadAdditional reads a missing key back as EMPTY.
        if (!item.isEmpty()) tag.put("item", item.save(reg));
        // Written even when idle, as -1.
        tag.putLong("ritual", ritualStart);
        if (inRitual()) {
            // Each position packs into one long through asLong and comes back through BlockPos.of.
            tag.putLongArray("pellets", pellets.stream().mapToLong(BlockPos::asLong).toArray());
            if (shell != null) tag.putLong("shell", shell.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        item = tag.contains("item") ? ItemStack.parseOptional(reg, tag.getCompound("item")) : ItemStack.EMPTY;
        ritualStart = tag.contains("ritual") ? tag.getLong("ritual") : -1;
        // Cleared first because the same list is refilled on every load, including client update
        // tags.
        pellets.clear();
        for (long l : tag.getLongArray("pellets")) pellets.add(BlockPos.of(l));
        shell = tag.contains("shell") ? BlockPos.of(tag.getLong("shell")) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider reg) {
        CompoundTag tag = super.getUpdateTag(reg);
        // Reusing the save format lets the client-side load read the same keys.
        saveAdditional(tag, reg);   // item and ritual state reach clients
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is filled from getUpdateTag and is sent when sync calls sendBlockUpdated.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
