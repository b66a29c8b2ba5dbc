package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.ParticleAcceleratorBlockEntity;
import com.galtafen.mod.fabrication.QioLinked;
import com.galtafen.mod.fabrication.QioLinkedMenu;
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

/**
 * Container for the {@link ParticleAcceleratorBlockEntity particle
 * accelerator}. It has no slots: only synced display state and buttons for
 * running, mode, product and level.
 */
public class ParticleAcceleratorMenu extends AbstractContainerMenu implements QioLinkedMenu {

    /** {@code clickMenuButton} ids. */
    public static final int BUTTON_TOGGLE = 0;
    public static final int BUTTON_RESEARCH = 1;
    public static final int BUTTON_PRODUCTION = 2;
    public static final int BUTTON_NANITES = 3;
    public static final int BUTTON_EXOTIC = 4;
    /** Id {@code BUTTON_LEVEL + n - 1} selects level n (ids 10..13). */
    public static final int BUTTON_LEVEL = 10;

    private final ContainerLevelAccess access;
    private final ContainerData data;
    private final ParticleAcceleratorBlockEntity blockEntity;
    private final boolean remote;

    /** Client-side constructor, used by the menu type. */
    public ParticleAcceleratorMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the position is read before the remote flag,
        // matching the buffer order.
        this(id, inventory, resolve(inventory, buf.readBlockPos()),
                new SimpleContainerData(ParticleAcceleratorBlockEntity.DATA_COUNT), buf.readBoolean());
    }

    /** The loaded block entity at {@code pos}, or a detached one when it
     *  isn't loaded client-side. */
    private static ParticleAcceleratorBlockEntity resolve(Inventory inventory, BlockPos pos) {
        // A remote open can target a block the client has not loaded.
        return inventory.player.level().getBlockEntity(pos) instanceof ParticleAcceleratorBlockEntity
                ? (ParticleAcceleratorBlockEntity) inventory.player.level().getBlockEntity(pos)
                : ParticleAcceleratorBlockEntity.detached(pos);
    }

    /** Server-side constructor. */
    public ParticleAcceleratorMenu(int id, Inventory inventory, ParticleAcceleratorBlockEntity blockEntity,
            ContainerData data, boolean remote) {
        super(ModMenuTypes.PARTICLE_ACCELERATOR.get(), id);
        // Data layout: 0 status, 1 flags, 2 beam in thousandths, 3 progress in thousandths, 4-5
        // energy, 6 link, 7-12 stock counters 0..2 (low word then high word), 13 cooldown.
        checkContainerDataCount(data, ParticleAcceleratorBlockEntity.DATA_COUNT);
        // This uses the player's level because a detached block entity need not have one.
        this.access = ContainerLevelAccess.create(inventory.player.level(), blockEntity.getBlockPos());
        this.data = data;
        this.blockEntity = blockEntity;
        this.remote = remote;
        this.addDataSlots(data);
    }

    public ParticleAcceleratorBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    @Override
    public QioLinked qioTarget() {
        return this.blockEntity;
    }

    /** Whether the menu was opened remotely. */
    public boolean isRemote() {
        return this.remote;
    }

    public ParticleAcceleratorBlockEntity.Status status() {
        ParticleAcceleratorBlockEntity.Status[] values = ParticleAcceleratorBlockEntity.Status.values();
        int index = this.data.get(0);
        // The index is clamped so that an out-of-range value reads as the nearest status instead
        // of throwing.
        return values[Math.max(0, Math.min(values.length - 1, index))];
    }

    public boolean running() {
        // Flag bits: 1 running, 2 production mode, 4 exotic product, 8 QIO link, 0x10 exotic
        // unlocked, bits 5..7 level.
        return (this.data.get(1) & 1) != 0;
    }

    public ParticleAcceleratorBlockEntity.Mode mode() {
        return (this.data.get(1) & 2) != 0
                ? ParticleAcceleratorBlockEntity.Mode.PRODUCTION
                : ParticleAcceleratorBlockEntity.Mode.RESEARCH;
    }

    public ParticleAcceleratorBlockEntity.Product product() {
        return (this.data.get(1) & 4) != 0
                ? ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER
                : ParticleAcceleratorBlockEntity.Product.NANITES;
    }

    /** Whether the accelerator is linked to QIO. */
    public boolean qioLinked() {
        return (this.data.get(1) & 8) != 0;
    }

    public boolean exoticUnlocked() {
        return (this.data.get(1) & 0x10) != 0;
    }

    /** Selected level, packed in bits 5..7 of the flags; at least 1. */
    public int level() {
        // For example, flags 0x61 give (0x61 >> 5) & 7 = 3, which is level 3 with running set. A
        // stored 0 reads as 1.
        return Math.max(1, (this.data.get(1) >> 5) & 0b111);
    }

    /** Beam energy in GeV. */
    public float gev() {
        // A value of 1000 reads as 3 GeV.
        return this.data.get(2) / 1000f * ParticleAcceleratorBlockEntity.GEV_PER_LEVEL;
    }

    /** Beam strength relative to the selected level, capped at 1. */
    public float beam() {
        // For example, 2000 at level 3 gives 2 / 3, about 0.67.
        return Math.min(1f, this.data.get(2) / 1000f
                / this.level());
    }

    public int cooldown() {
        return this.data.get(13);
    }

    /** Cycle progress, 0..1. */
    public float progress() {
        return this.data.get(3) / 1000f;
    }

    /** Energy, combined from its two data slots. */
    public int energy() {
        // The high word needs no mask: sign extension only touches bits the shift moves out.
        return (this.data.get(4) & 0xFFFF)
                | (this.data.get(5) << 16);
    }

    public int link() {
        return this.data.get(6);
    }

    /** Stock counter {@code index}, combined from its low and high data slots. */
    public int stock(int index) {
        // Index 0 reads slots 7 and 8, and index 2 reads slots 11 and 12.
        int base = 7 + 2 * index;
        return (this.data.get(base) & 0xFFFF) | (this.data.get(base + 1) << 16);
    }

    /** Click ids: {@link #BUTTON_TOGGLE} toggles running;
     *  {@link #BUTTON_RESEARCH}/{@link #BUTTON_PRODUCTION} pick the mode;
     *  {@link #BUTTON_NANITES}/{@link #BUTTON_EXOTIC} pick the product;
     *  ids {@code BUTTON_LEVEL} to {@code BUTTON_LEVEL + 3} select levels 1..4. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        switch (id) {
            case BUTTON_TOGGLE -> this.blockEntity.toggleRunning();
            case BUTTON_RESEARCH ->
                    this.blockEntity.setMode(ParticleAcceleratorBlockEntity.Mode.RESEARCH);
            case BUTTON_PRODUCTION ->
                    this.blockEntity.setMode(ParticleAcceleratorBlockEntity.Mode.PRODUCTION);
            case BUTTON_NANITES ->
                    this.blockEntity.setProduct(ParticleAcceleratorBlockEntity.Product.NANITES);
            case BUTTON_EXOTIC ->
                    this.blockEntity.setProduct(ParticleAcceleratorBlockEntity.Product.EXOTIC_MATTER);
            default -> {
                // For example, id 12 selects level 3. Ids from 14 up fall through to false.
                if (id >= BUTTON_LEVEL && id < BUTTON_LEVEL + ParticleAcceleratorBlockEntity.MAX_LEVEL) {
                    this.blockEntity.setLevel(id - BUTTON_LEVEL + 1);
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        if (this.remote) {
            // A remote menu stays valid with no distance check, for as long as the player owns the
            // block.
            return !this.blockEntity.isRemoved() && this.blockEntity.isOwner(player);
        }
        return stillValid(this.access, player, ModBlocks.PARTICLE_ACCELERATOR.get());
    }
}
