/*
 * Drives a server-side builder that, while running and linked to a QIO frequency, finds the
 * nearest incomplete multiblock hologram within reach and works on it one block per action. Each
 * action either clears a block from the pattern or from its clear space, or places one missing
 * block taken from the frequency. Every action spends nanite charge, refilled from nanite items in
 * the frequency. serverTick calls build, which uses controller, charge and material in turn. The
 * results land in fields that the menu reads through the data view. Charge, the running flag and
 * the link are saved, and stacks read from an older "items" inventory are dropped into the world
 * on the next tick.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.block.NaniteAssemblerBlock;
import com.galtafen.mod.fabrication.FabricationStock;
import com.galtafen.mod.fabrication.QioLink;
import com.galtafen.mod.fabrication.QioLinked;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.menu.NaniteAssemblerMenu;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mekanism.common.content.qio.QIOFrequency;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class NaniteAssemblerBlockEntity extends BlockEntity implements MenuProvider, QioLinked {
    /**
     * Search reach in blocks: chunk columns are scanned over plus or minus this in X and Z, and a
     * controller must also lie within a squared 3D distance of 24 * 24 = 576.
     */
    public static final int RANGE = 24;
    /**
     * One nanite item adds 1000 charge and each clear or place costs NANITES_PER_BLOCK (100), so
     * one item pays for 10 actions.
     */
    public static final int NANITES_PER_ITEM = 1000;
    public static final int NANITES_PER_BLOCK = 100;
    /**
     * Number of values the menu can read; indices 0 to 6 map to single fields, and index 7 or any
     * higher index returns stocked.
     */
    public static final int DATA_COUNT = 8;
    /**
     * Status codes, published to the menu at data index 0.
     */
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_NO_HOLOGRAM = 1;
    public static final int STATUS_BUILDING = 2;
    public static final int STATUS_MISSING = 3;
    public static final int STATUS_NO_NANITES = 4;
    public static final int STATUS_OBSTRUCTED = 5;
    public static final int STATUS_INSIDE = 6;
    public static final int STATUS_DONE = 7;
    public static final int STATUS_NO_LINK = 8;

    /**
     * Blocks in this tag are cleared from the build area even if they are hard or hold a block
     * entity.
     */
    public static final TagKey<Block> CLEARABLE =
            BlockTags.create(ResourceLocation.fromNamespaceAndPath("galtafen", "nanite_clearable"));

    /**
     * Ticks between actions while work is possible; SCAN_INTERVAL is the longer wait set after an
     * idle or failed state.
     */
    private static final int PLACE_INTERVAL = 4;
    private static final int SCAN_INTERVAL = 40;

    /** Client-side only: animation time. */
    public float clientTime;
    /** Client-side only: animation speed multiplier. */
    public float clientSpeed = 1f;
    /** Client-side only: animation phase. */
    public float clientPhase;

    private final QioLink link = new QioLink();
    private final List<ItemStack> legacy = new ArrayList<>();
    /**
     * Nanite charge in units, not items.
     */
    private int charge;
    /**
     * Counted down once per tick; an action happens only when it reaches zero or below.
     */
    private int cooldown;
    private boolean running;
    private int status = STATUS_STOPPED;
    /**
     * Count of pattern blocks still wrong plus clear-space blocks still occupied, from the last
     * scan.
     */
    private int remaining;
    /**
     * Item registry id of the block last found missing, or -1 before any is found.
     */
    private int missing = -1;
    /**
     * Block registry id of the current controller's block, or -1 when no hologram is found.
     */
    private int structure = -1;
    /**
     * Number of nanite items in the linked frequency, clamped to int range.
     */
    private int stocked;
    /**
     * Cached controller position, reused while it stays valid so the chunk scan is skipped.
     */
    @Nullable private BlockPos target;

    /**
     * Read-only view for the menu: set ignores writes, so menu slots cannot change this state.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> status;
                case 1 -> remaining;
                case 2 -> charge;
                case 3 -> running ? 1 : 0;
                case 4 -> missing;
                case 5 -> structure;
                case 6 -> link.get() != null ? 1 : 0;
                default -> stocked;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public NaniteAssemblerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.NANITE_ASSEMBLER.get(), pos, state);
    }

    @Override
    public QioLink qioLink() {
        return link;
    }

    /**
     * Marks the entity dirty and pushes a block update, so clients receive the new link through
     * getUpdateTag.
     */
    @Override
    public void qioChanged() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public void open(ServerPlayer player) {
        // The position is written into the open buffer for the client-side menu; the frequency
        // list is sent after opening.
        player.openMenu(this, buf -> buf.writeBlockPos(getBlockPos()));
        QioLink.sendFrequencies(player);
    }

    /**
     * Starting shows STATUS_NO_HOLOGRAM until the first scan finds a controller. Zeroing cooldown
     * makes the next tick act at once, because the decrement gives -1, which is not above zero.
     */
    public void toggleRunning() {
        running = !running;
        status = running ? STATUS_NO_HOLOGRAM : STATUS_STOPPED;
        cooldown = 0;
        setChanged();
    }

    /**
     * Leftover legacy stacks are dropped before the cooldown check, so they appear on the first
     * tick after loading.
     */
    public void serverTick() {
        if (!legacy.isEmpty() && level != null) {
            legacy.forEach(stack -> Block.popResource(level, getBlockPos(), stack));
            legacy.clear();
            setChanged();
        }
        // Acts on every PLACE_INTERVAL-th tick: after cooldown is set to 4, the next ticks see 3,
        // 2 and 1 and return, and the fourth sees 0 and proceeds.
        if (--cooldown > 0 || !(level instanceof ServerLevel server)) {
            return;
        }
        cooldown = PLACE_INTERVAL;
        QIOFrequency frequency = link.get();
        // getStored returns a long, so it is clamped before being stored as an int.
        stocked = frequency == null ? 0
                : (int) Math.min(Integer.MAX_VALUE, frequency.getStored(new ItemStack(ModItems.NANITES.get())));
        boolean placed = running && build(server, frequency);
        // A stopped machine keeps STATUS_DONE or STATUS_NO_HOLOGRAM so the menu still shows why it
        // stopped; any other status becomes STATUS_STOPPED.
        if (!running && status != STATUS_DONE && status != STATUS_NO_HOLOGRAM) {
            status = STATUS_STOPPED;
        }
        BlockState state = getBlockState();
        // LIT mirrors whether this action cleared or placed a block. The state is written only
        // when it differs, to avoid needless block updates.
        if (state.hasProperty(NaniteAssemblerBlock.LIT) && state.getValue(NaniteAssemblerBlock.LIT) != placed) {
            server.setBlock(getBlockPos(), state.setValue(NaniteAssemblerBlock.LIT, placed), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Returns true only when a block was cleared or placed this action. Every early return sets a
     * status first, and most also set a longer cooldown.
     */
    private boolean build(ServerLevel server, @Nullable QIOFrequency frequency) {
        if (frequency == null) {
            status = STATUS_NO_LINK;
            cooldown = SCAN_INTERVAL;
            return false;
        }
        MultiblockControllerBlockEntity controller = controller(server);
        if (controller == null) {
            status = STATUS_NO_HOLOGRAM;
            structure = -1;
            running = false;
            setChanged();
            return false;
        }
        structure = BuiltInRegistries.BLOCK.getId(controller.getBlockState().getBlock());
        // Required entries sort before optional ones, because false orders before true, and each
        // group goes from the lowest Y upward, so the lowest required block is handled first.
        List<MultiblockPattern.Entry> entries = controller.structure().entries().stream()
                .sorted(Comparator.comparing(MultiblockPattern.Entry::optional)
                        .thenComparingInt(e -> e.local().getY()))
                .toList();
        // Positions taken by the assembler's own parts for its facing; a pattern or clear-space
        // position that overlaps them stops the build with STATUS_INSIDE.
        Set<BlockPos> own = new HashSet<>();
        for (NaniteAssemblerBlock.Part p : NaniteAssemblerBlock.Part.values()) {
            own.add(NaniteAssemblerBlock.offset(getBlockPos(),
                    getBlockState().getValue(NaniteAssemblerBlock.FACING), p));
        }
        MultiblockPattern.Entry next = null;
        BlockPos nextPos = null;
        boolean obstructed = false;
        boolean clear = false;
        int left = 0;
        // Counts every entry whose block is not accepted. The first one that is replaceable, or
        // clearable, becomes the target, and clear is set when that first target must be removed.
        // A block that is neither replaceable nor clearable only marks the area obstructed, and
        // the scan goes on.
        for (MultiblockPattern.Entry entry : entries) {
            BlockPos pos = controller.toWorld(entry.local());
            if (own.contains(pos)) {
                status = STATUS_INSIDE;
                cooldown = SCAN_INTERVAL;
                return false;
            }
            BlockState state = server.getBlockState(pos);
            if (entry.accepts(state.getBlock())) {
                continue;
            }
            left++;
            if (!state.canBeReplaced()) {
                // A block counts as clearable when it is in CLEARABLE, or when it has no block
                // entity and breaks instantly (destroy speed 0).
                if (state.is(CLEARABLE) || (!state.hasBlockEntity() && state.getDestroySpeed(server, pos) == 0)) {
                    if (next == null) {
                        next = entry;
                        nextPos = pos;
                        clear = true;
                    }
                } else {
                    obstructed = true;
                }
            } else if (next == null) {
                next = entry;
                nextPos = pos;
            }
        }
        // Occupied clear-space blocks add to left. Blocks with a block entity or negative destroy
        // speed count as obstructions; the rest are candidates, and the highest one is kept.
        BlockPos interior = null;
        for (BlockPos local : controller.structure().clearSpace()) {
            BlockPos pos = controller.toWorld(local);
            BlockState state = server.getBlockState(pos);
            if (MultiblockPattern.isClear(state)) {
                continue;
            }
            if (own.contains(pos)) {
                status = STATUS_INSIDE;
                cooldown = SCAN_INTERVAL;
                return false;
            }
            left++;
            if (state.hasBlockEntity() || state.getDestroySpeed(server, pos) < 0) {
                obstructed = true;
                continue;
            }
            if (interior == null || pos.getY() > interior.getY()) {
                interior = pos;
            }
        }
        remaining = left;
        // Clearing an interior block overrides any pending placement, so the clear space is
        // emptied from the top down before the next block is placed.
        if (interior != null) {
            nextPos = interior;
            clear = true;
        }
        // With no action left, the build is either blocked or finished; only when finished is the
        // controller validated and the machine stopped.
        if (next == null && !clear) {
            if (obstructed) {
                status = STATUS_OBSTRUCTED;
            } else {
                controller.validate();
                target = null;
                running = false;
                status = STATUS_DONE;
                setChanged();
            }
            cooldown = SCAN_INTERVAL;
            return false;
        }
        if (clear) {
            // Charge is secured before anything is removed, so a failed refill leaves the block in
            // place.
            if (!charge(frequency)) {
                return false;
            }
            BlockState broken = server.getBlockState(nextPos);
            // Each drop goes into the frequency first, and only the part that does not fit is
            // dropped at the position. For example, 4 drops with 3 inserted leave 1 item in the
            // world.
            for (ItemStack drop : Block.getDrops(broken, server, nextPos, server.getBlockEntity(nextPos))) {
                long rest = drop.getCount()
                        - FabricationStock.insert(frequency, drop, drop.getCount(), false);
                if (rest > 0) {
                    Block.popResource(server, nextPos, drop.copyWithCount((int) rest));
                }
            }
            server.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, nextPos, Block.getId(broken));
            server.removeBlock(nextPos, false);
            server.sendParticles(ParticleTypes.END_ROD, nextPos.getX() + 0.5, nextPos.getY() + 0.5,
                    nextPos.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.02);
            charge -= NANITES_PER_BLOCK;
            status = STATUS_BUILDING;
            setChanged();
            return true;
        }
        // Only the missing case records which item is needed; its id comes from the entry's
        // primary block.
        ItemStack material = material(frequency, next);
        if (material.isEmpty()) {
            status = STATUS_MISSING;
            missing = BuiltInRegistries.ITEM.getId(next.block().get().asItem());
            cooldown = SCAN_INTERVAL;
            return false;
        }
        if (!charge(frequency)) {
            return false;
        }
        // Runs after charge, so if extraction fails, a refill already made in this action is kept
        // in charge.
        if (FabricationStock.extract(frequency, material, 1, false) < 1) {
            return false;
        }
        // The cast holds because material only returns BlockItem stacks. The block is placed in
        // its default state.
        BlockState placed = ((BlockItem) material.getItem()).getBlock().defaultBlockState();
        server.setBlock(nextPos, placed, Block.UPDATE_ALL);
        SoundType sound = placed.getSoundType(server, nextPos, null);
        server.playSound(null, nextPos, sound.getPlaceSound(), SoundSource.BLOCKS,
                (sound.getVolume() + 1f) / 2f, sound.getPitch() * 0.8f);
        server.sendParticles(ParticleTypes.END_ROD, nextPos.getX() + 0.5, nextPos.getY() + 0.5,
                nextPos.getZ() + 0.5, 6, 0.3, 0.3, 0.3, 0.02);
        charge -= NANITES_PER_BLOCK;
        // Counts the block just placed as done.
        remaining = left - 1;
        status = STATUS_BUILDING;
        setChanged();
        return true;
    }

    /**
     * Refills only when charge is below one action's cost, and takes a single item. For example,
     * 50 charge becomes 1050, while 100 or more returns at once without extracting.
     */
    private boolean charge(QIOFrequency frequency) {
        if (charge >= NANITES_PER_BLOCK) {
            return true;
        }
        if (FabricationStock.extract(frequency, new ItemStack(ModItems.NANITES.get()), 1, false) < 1) {
            status = STATUS_NO_NANITES;
            cooldown = SCAN_INTERVAL;
            return false;
        }
        charge += NANITES_PER_ITEM;
        setChanged();
        return true;
    }

    /**
     * Tries the entry's primary block first, then each alternative in order. It returns a
     * one-count copy of the first stored variant with a positive amount, or EMPTY if none is
     * found.
     */
    private static ItemStack material(QIOFrequency frequency, MultiblockPattern.Entry entry) {
        List<Item> items = new ArrayList<>();
        items.add(entry.block().get().asItem());
        entry.alternatives().forEach(b -> items.add(b.get().asItem()));
        for (Item item : items) {
            if (!(item instanceof BlockItem)) {
                continue;
            }
            for (var stored : frequency.getStacksByItem(item).object2LongEntrySet()) {
                if (stored.getLongValue() > 0) {
                    return stored.getKey().getInternalStack().copyWithCount(1);
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Scans only loaded chunks. For an origin at X 100, the range 76 to 124 covers sections 4 to
     * 7. Because the check is <=, a controller at equal distance found later replaces the earlier
     * one.
     */
    @Nullable
    private MultiblockControllerBlockEntity controller(ServerLevel server) {
        if (target != null && server.isLoaded(target)
                && server.getBlockEntity(target) instanceof MultiblockControllerBlockEntity current
                && current.isHologramShown() && !current.isComplete()) {
            return current;
        }
        target = null;
        MultiblockControllerBlockEntity best = null;
        double bestDistance = RANGE * RANGE;
        BlockPos origin = getBlockPos();
        for (int cx = SectionPos.blockToSectionCoord(origin.getX() - RANGE);
             cx <= SectionPos.blockToSectionCoord(origin.getX() + RANGE); cx++) {
            for (int cz = SectionPos.blockToSectionCoord(origin.getZ() - RANGE);
                 cz <= SectionPos.blockToSectionCoord(origin.getZ() + RANGE); cz++) {
                if (!server.hasChunk(cx, cz)) {
                    continue;
                }
                for (BlockEntity be : server.getChunk(cx, cz).getBlockEntities().values()) {
                    if (be instanceof MultiblockControllerBlockEntity candidate
                            && candidate.isHologramShown() && !candidate.isComplete()) {
                        double distance = candidate.getBlockPos().distSqr(origin);
                        if (distance <= bestDistance) {
                            bestDistance = distance;
                            best = candidate;
                        }
                    }
                }
            }
        }
        if (best != null) {
            target = best.getBlockPos();
        }
        return best;
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new NaniteAssemblerMenu(id, inventory, this, data);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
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
        tag.putInt("nanites", charge);
        tag.putBoolean("running", running);
        link.save(tag);
        // Leftover stacks not yet dropped are written back so they survive another save.
        if (!legacy.isEmpty()) {
            ItemStackHandler old = new ItemStackHandler(legacy.size());
            for (int i = 0; i < legacy.size(); i++) {
                old.setStackInSlot(i, legacy.get(i));
            }
            tag.put("items", old.serializeNBT(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Saves without "nanites" kept charge under "charge" counted in blocks, so it is
        // converted: "charge" 3 becomes 300.
        charge = tag.contains("nanites") ? tag.getInt("nanites") : tag.getInt("charge") * NANITES_PER_BLOCK;
        running = tag.getBoolean("running");
        link.load(tag);
        // Stacks from a stored "items" inventory are kept and dropped into the world on the next tick.
        if (tag.contains("items")) {
            ItemStackHandler old = new ItemStackHandler();
            old.deserializeNBT(registries, tag.getCompound("items"));
            for (int i = 0; i < old.getSlots(); i++) {
                if (!old.getStackInSlot(i).isEmpty()) {
                    legacy.add(old.getStackInSlot(i));
                }
            }
        }
    }
}
