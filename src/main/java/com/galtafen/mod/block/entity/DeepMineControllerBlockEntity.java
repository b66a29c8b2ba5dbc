package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.DrilledBedrockBlock;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModChunkLoading;
import com.galtafen.mod.menu.DeepMineControllerMenu;
import com.galtafen.mod.mining.DeepMineYield;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.observation.GeologicalSurvey;
import com.galtafen.mod.observation.SurveySavedData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/// The deep mine controller.
///
/// - The *structure* is a [MultiblockPattern]; formed-state handling lives in
///   [MultiblockControllerBlockEntity]. Everything here is mine-specific.
/// - Until the shaft reaches the bottom, the controller drills it layer by
///   layer; afterwards it mines the region's ore mix into a buffer, paid for
///   with stored energy, and force-loads its chunks while formed.
public class DeepMineControllerBlockEntity extends MultiblockControllerBlockEntity implements MenuProvider {
    public static final int CAPACITY = 20_000_000;
    public static final int MAX_RECEIVE = 1_000_000;
    /// Slots of the output buffer mined items are stored in.
    public static final int BUFFER_SLOTS = 27;

    // Controller menu sync slots.
    public static final int DATA_COUNT = 4;
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_NO_POWER = 2;
    public static final int STATUS_FULL = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_DRILLING = 5;

    public static final int HALF = 2;
    public static final int DEPTH = 4;
    public static final int LEG_HEIGHT = 8;
    /// Ticks between drilling steps.
    public static final int DIG_TICKS = 10;
    /// Sentinel for a shaft that has not started digging yet.
    public static final int NOT_STARTED = Integer.MIN_VALUE;

    /// Local position of the shaft's centre column.
    public static final BlockPos SHAFT = new BlockPos(0, 0, 2);

    /**
     * Each foundation ring cell also accepts either port, so ports can sit anywhere on the ring.
     */
    private static final Supplier<Block> FOUNDATION = ModBlocks.MINE_FOUNDATION;
    private static final Supplier<Block> ENERGY_PORT = ModBlocks.MINE_ENERGY_PORT;
    private static final Supplier<Block> ITEM_PORT = ModBlocks.MINE_ITEM_PORT;

    /// Foundation ring (which may hold ports), four headframe legs, the
    /// headframe deck and the hoist above the shaft.
    public static final MultiblockPattern PATTERN = MultiblockPattern.builder()
            // Base ring around the shaft.
            .fill(-2, 0, 0, -1, 0, 0, FOUNDATION, ENERGY_PORT, ITEM_PORT)
            .fill(1, 0, 0, 2, 0, 0, FOUNDATION, ENERGY_PORT, ITEM_PORT)
            .fill(-2, 0, 4, 2, 0, 4, FOUNDATION, ENERGY_PORT, ITEM_PORT)
            .fill(-2, 0, 1, -2, 0, 3, FOUNDATION, ENERGY_PORT, ITEM_PORT)
            .fill(2, 0, 1, 2, 0, 3, FOUNDATION, ENERGY_PORT, ITEM_PORT)
            // Legs at the four corners.
            .fill(-2, 1, 0, -2, 8, 0, ModBlocks.HEADFRAME)
            .fill(2, 1, 0, 2, 8, 0, ModBlocks.HEADFRAME)
            .fill(-2, 1, 4, -2, 8, 4, ModBlocks.HEADFRAME)
            .fill(2, 1, 4, 2, 8, 4, ModBlocks.HEADFRAME)
            // Headframe deck and hoist.
            .fill(-2, 9, 0, 2, 9, 4, ModBlocks.HEADFRAME)
            .fill(0, 9, 2, 0, 9, 2, ModBlocks.HOIST)
            .build();

    // ── Capabilities
    /// Input-only energy storage that the controller drains itself.
    private static final class Battery extends EnergyStorage {
        Battery() {
            // Max extract 0 makes external extraction always return nothing; the controller spends
            // energy only through drain.
            super(CAPACITY, MAX_RECEIVE, 0);
        }

        void drain(int amount) {
            // Clamped so energy never goes below zero.
            energy = Math.max(0, energy - amount);
        }
    }

    private final Battery energy = new Battery();
    /// Holds the mined items; exposed to automation through the extract-only
    /// [#output] view and to the menu via [#getBuffer].
    private final ItemStackHandler buffer = new ItemStackHandler(BUFFER_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty so buffer changes are saved.
            setChanged();
        }
    };
    private final IItemHandler output = new OutputHandler();

    // ── Mining simulation state
    /// Mined items that did not fit into the buffer: retried each cycle, so a
    /// full buffer pauses mining instead of voiding output.
    private final List<ItemStack> pending = new ArrayList<>();
    /// Fractional yield carried over per yield key.
    private final Map<String, Double> progress = new HashMap<>();
    /// The region's ore mix, sampled on first use and held afterwards.
    @Nullable private Map<String, Float> shares;
    /**
     * Tick counter shared by both phases: drilling steps every DIG_TICKS ticks, mining every 20.
     */
    private int cycle;
    /// Current status word, changed only through [#setStatus].
    private int status;
    /**
     * Status is not saved; after loading it starts at 0 (OFFLINE) until the next tick sets it.
     */
    private boolean paused;
    /// Next layer to dig, in absolute y.
    private int shaftY = NOT_STARTED;
    /// Whether the shaft has reached the bottom.
    private boolean drilled;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int i) {
            return switch (i) {
                case 0 -> energy.getEnergyStored() & 0xFFFF;
                // ContainerData values reach the client as 16-bit shorts, so the energy travels in
                // two halves that the menu recombines as high << 16 | low; 20,000,000 is sent as
                // low 11,520 and high 305.
                case 1 -> energy.getEnergyStored() >>> 16;
                // OFFLINE unless formed.
                case 2 -> isFormed() ? status : STATUS_OFFLINE;
                case 3 -> bufferedItems();
                default -> 0;
            };
        }

        @Override
        public void set(int i, int value) {}

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public DeepMineControllerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.DEEP_MINE_CONTROLLER.get(), pos, blockState);
    }

    @Override
    protected MultiblockPattern pattern() {
        return PATTERN;
    }

    @Override
    protected Component structureName() {
        return Component.translatable("multiblock.galtafen.deep_mine");
    }

    /// The formed mine owning this port block, or null: for every pattern
    /// entry accepting the block and every horizontal facing, invert the
    /// pattern and check the controller at the resulting origin.
    @Nullable
    public static DeepMineControllerBlockEntity forPort(Level level, BlockPos port) {
        Block block = level.getBlockState(port).getBlock();
        for (var entry : PATTERN.entries()) {
            if (!entry.accepts(block)) continue;
            BlockPos local = entry.local();
            for (Direction facing : Direction.Plane.HORIZONTAL) {
                // These offsets undo the controller's local-to-world mapping: local x runs along
                // the clockwise side of the facing, y upward and z opposite to the facing.
                BlockPos origin = port
                        .relative(facing.getClockWise(), -local.getX())
                        .below(local.getY())
                        .relative(facing.getOpposite(), -local.getZ());
                // The facing check makes sure the origin was derived with the controller's actual
                // orientation; the first formed match wins.
                if (level.getBlockEntity(origin) instanceof DeepMineControllerBlockEntity controller
                        && controller.facing() == facing && controller.isFormed()) {
                    return controller;
                }
            }
        }
        return null;
    }

    // ── Capabilities & data
    public EnergyStorage getEnergy() {
        return energy;
    }

    public IItemHandler getOutput() {
        return output;
    }

    public ItemStackHandler getBuffer() {
        return buffer;
    }

    /// The survey region this mine stands in.
    public ChunkPos region() {
        return GeologicalSurvey.regionOf(new ChunkPos(getBlockPos()));
    }

    private int bufferedItems() {
        int count = 0;
        for (int i = 0; i < buffer.getSlots(); i++) {
            count += buffer.getStackInSlot(i).getCount();
        }
        return count;
    }

    /// This region's mining mix, computed from the survey's richness values
    /// on first use and held.
    private Map<String, Float> shares(ServerLevel level) {
        // Computed once per block entity and not saved, so it is sampled again after a reload.
        if (shares == null) {
            Map<String, Integer> levels = new LinkedHashMap<>();
            for (String ore : GeologicalSurvey.ores()) {
                levels.put(ore, GeologicalSurvey.richness(level, ore, region()));
            }
            shares = DeepMineYield.shares(levels);
        }
        return shares;
    }

    @Override
    public void serverTick() {
        super.serverTick();
        // Mining and drilling run only on the server.
        if (!(level instanceof ServerLevel server)) return;
        // Until the shaft reaches the bottom, the controller drills instead of mining.
        if (!drilled) {
            drillTick(server);
            return;
        }
        if (++cycle < 20) return;
        cycle = 0;

        if (!isFormed()) {
            setStatus(STATUS_OFFLINE);
            return;
        }
        if (paused) {
            setStatus(STATUS_PAUSED);
            return;
        }

        // Items held back by a full buffer go in first; mining waits until they fit.
        if (!flushPending()) {
            setStatus(STATUS_FULL);
            return;
        }

        Map<String, Float> shares = shares(server);
        long cost = DeepMineYield.energyPerTick() * 20L;
        if (energy.getEnergyStored() < cost) {
            setStatus(STATUS_NO_POWER);
            return;
        }
        // The cast is exact: cost was checked to be at most the stored energy, which fits an int.
        // The long product above keeps a large configured rate from overflowing.
        energy.drain((int) cost);
        setStatus(STATUS_RUNNING);
        coverShaft(server);

        float oreShare = 0f;
        for (var entry : shares.entrySet()) {
            oreShare += entry.getValue();
            for (boolean deep : new boolean[]{false, true}) {
                // Each ore's share is split evenly between its normal and deep variant; a null
                // block still accrues progress but queues nothing.
                mine(entry.getKey() + (deep ? "#deep" : ""),
                        entry.getValue() / 2f, GeologicalSurvey.oreBlock(entry.getKey(), deep));
            }
        }
        // Waste fills the part of the mix not taken by ores, split between cobblestone and cobbled
        // deepslate.
        mine("#waste", (1f - oreShare) / 2f, Blocks.COBBLESTONE);
        mine("#deep_waste", (1f - oreShare) / 2f, Blocks.COBBLED_DEEPSLATE);
        // Places this cycle's yield. Anything left stays pending, and the next cycle reports FULL.
        flushPending();
        setChanged();
    }

    /// Drilling: every [#DIG_TICKS] ticks pays energy and digs a layer,
    /// continuing through up to 64 layers as long as they are empty.
    private void drillTick(ServerLevel server) {
        if (!isFormed()) {
            setStatus(STATUS_OFFLINE);
            return;
        }
        if (paused) {
            setStatus(STATUS_PAUSED);
            return;
        }
        if (++cycle < DIG_TICKS) return;
        cycle = 0;
        long cost = DeepMineYield.energyPerTick() * (long) DIG_TICKS;
        if (energy.getEnergyStored() < cost) {
            setStatus(STATUS_NO_POWER);
            return;
        }
        energy.drain((int) cost);
        setStatus(STATUS_DRILLING);
        coverShaft(server);
        // Already empty layers (caves, the dug shaft) don't cost a step each.
        for (int i = 0; i < 64 && digLayer(server); i++) {}
        sync();
    }

    /// Places grates around the shaft opening and the drill rod column above
    /// it, wherever the space is replaceable.
    private void coverShaft(ServerLevel server) {
        // Grates go on the eight cells around the shaft column at controller height, rods from
        // there up through LEG_HEIGHT. Only replaceable cells are filled, so placed blocks are
        // kept.
        BlockPos col = toWorld(SHAFT);
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dz == 0) continue;
                if (server.getBlockState(col.offset(dx, 0, dz)).canBeReplaced()) {
                    server.setBlock(col.offset(dx, 0, dz),
                            ModBlocks.GRATE.get().defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        for (int y = 0; y <= LEG_HEIGHT; y++) {
            if (server.getBlockState(col.above(y)).canBeReplaced()) {
                server.setBlock(col.above(y),
                        ModBlocks.DRILL_ROD.get().defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected void onFormedChanged(boolean formed) {
        forceChunks(formed);
        // A dismantled structure sheds the drill rod placed by coverShaft.
        if (!formed && level != null) removeRod(level, toWorld(SHAFT));
    }

    /// Force-loads (or releases) the chunks covering the structure. Loading
    /// only happens when enabled in the server config.
    public void forceChunks(boolean add) {
        if (!(level instanceof ServerLevel server)) return;
        // The &= only narrows a request to load, so a release always goes through even after chunk
        // loading is switched off in the config.
        add &= Config.server(Config.DEEP_MINE_CHUNK_LOADING);
        // A set, because many pattern entries fall in the same chunk.
        Set<ChunkPos> chunks = new HashSet<>();
        for (var entry : PATTERN.entries()) {
            chunks.add(new ChunkPos(toWorld(entry.local())));
        }
        for (ChunkPos chunk : chunks) {
            // Tickets are owned by the controller position and requested as ticking.
            ModChunkLoading.DEEP_MINE.forceChunk(server, worldPosition, chunk.x, chunk.z, add, true);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Re-requests the tickets for a controller that is already formed when it loads.
        if (isFormed()) forceChunks(true);
    }

    /// Removes the drill rod blocks in the column above `center`.
    public static void removeRod(Level level, BlockPos center) {
        // Uses the same LEG_HEIGHT range as coverShaft and removes only drill rod blocks.
        for (int y = 0; y <= LEG_HEIGHT; y++) {
            if (level.getBlockState(center.above(y)).is(ModBlocks.DRILL_ROD.get())) {
                level.removeBlock(center.above(y), false);
            }
        }
    }

    /// Digs the 3×3 layer at [#shaftY]: fluids touching the surrounding ring
    /// are walled off, then the layer is cleared without drops. At the bottom
    /// (an unbreakable block or the minimum build height) the layer becomes
    /// drilled bedrock and drilling is finished. Returns whether the layer was
    /// already empty.
    private boolean digLayer(ServerLevel level) {
        // The first dig starts one block below the controller.
        if (shaftY == NOT_STARTED) shaftY = getBlockPos().getY() - 1;
        BlockPos center = toWorld(SHAFT).atY(shaftY);
        // The minimum build height counts as the bottom even without bedrock.
        boolean bottom = shaftY <= level.getMinBuildHeight();
        boolean empty = true;
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                BlockPos pos = center.offset(dx, 0, dz);
                BlockState state = level.getBlockState(pos);
                // Any unbreakable block (negative destroy speed) or existing drilled bedrock in
                // the 3×3 marks the bottom. The whole layer is then overwritten, whatever it
                // holds.
                if (state.is(ModBlocks.DRILLED_BEDROCK.get())
                        || state.getDestroySpeed(level, pos) < 0) bottom = true;
                if (!state.isAir()) empty = false;
            }
        }
        if (bottom) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dx = -1; dx <= 1; dx++) {
                    level.setBlock(center.offset(dx, 0, dz),
                            DrilledBedrockBlock.part(ModBlocks.DRILLED_BEDROCK.get(), dx, dz),
                            Block.UPDATE_ALL);
                }
            }
            // shaftY is not decremented here, so it stays at the bottom layer, and returning false
            // stops the drilling loop.
            drilled = true;
            setStatus(STATUS_RUNNING);
            return false;
        }
        // Seal fluids in the ring around the shaft so they don't flow in.
        BlockState wall = shaftY < 0
                ? Blocks.DEEPSLATE.defaultBlockState() : Blocks.STONE.defaultBlockState();
        // Only the 16 ring cells at distance 2 that hold fluid are replaced, before the centre is
        // cleared, so nothing flows into the opened cells.
        for (int dz = -2; dz <= 2; dz++) {
            for (int dx = -2; dx <= 2; dx++) {
                BlockPos pos = center.offset(dx, 0, dz);
                boolean ring = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                if (ring && !level.getFluidState(pos).isEmpty()) {
                    level.setBlock(pos, wall, Block.UPDATE_ALL);
                }
            }
        }
        // The centre block is remembered for the break effect after clearing.
        BlockState core = level.getBlockState(center);
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                BlockPos pos = center.offset(dx, 0, dz);
                if (!level.getBlockState(pos).isAir()) {
                    // Setting air rather than destroying the block means no drops.
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        if (!core.isAir()) level.levelEvent(
                net.minecraft.world.level.block.LevelEvent.PARTICLES_DESTROY_BLOCK,
                center, Block.getId(core));
        shaftY--;
        // Reflects the layer as it was before clearing, not after.
        return empty;
    }

    /// Updates the status word and syncs only when it changes.
    private void setStatus(int value) {
        // Skipping unchanged values avoids a block update every cycle.
        if (status == value) return;
        status = value;
        sync();
    }

    /// Marks the block entity dirty and sends its update tag to clients.
    private void sync() {
        setChanged();
        if (level != null) {
            // Triggers getUpdatePacket, which carries the update tag below.
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(),
                    Block.UPDATE_ALL);
        }
    }

    /// The next layer to dig, or [#NOT_STARTED].
    public int shaftY() {
        return shaftY;
    }

    public boolean drilled() {
        return drilled;
    }

    /// Whether the drill is turning: formed and either running or drilling.
    public boolean spinning() {
        return isFormed() && (status == STATUS_RUNNING || status == STATUS_DRILLING);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("shaftY", shaftY);
        tag.putBoolean("drilled", drilled);
        tag.putInt("status", status);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Missing keys read as 0 and false.
        shaftY = tag.getInt("shaftY");
        drilled = tag.getBoolean("drilled");
        status = tag.getInt("status");
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt,
            HolderLookup.Provider registries) {
        handleUpdateTag(pkt.getTag(), registries);
    }

    // ── Yield
    /// Adds `key`'s yield for this cycle to its carried fraction and queues
    /// the whole blocks of `block`.
    private void mine(String key, float share, @Nullable Block block) {
        // Each key earns share × 8 items per 20-tick cycle, carrying the remainder. A share of
        // 0.15 gives 1.2 a cycle: one item for four cycles, then two on the fifth, six in five
        // cycles.
        double amount = progress.getOrDefault(key, 0.0) + share * 8.0F;
        int whole = (int) amount;
        progress.put(key, amount - whole);
        if (whole > 0 && block != null) {
            pending.add(new ItemStack(block, whole));
        }
    }

    // ── Lifecycle
    /// Pauses or resumes the controller.
    public void togglePaused() {
        paused = !paused;
        // Show the new state immediately rather than at the next cycle.
        setStatus(paused ? STATUS_PAUSED : drilled ? STATUS_RUNNING : STATUS_DRILLING);
        setChanged();
    }

    /// Writes whether the player has surveyed this mine's region and, if so,
    /// the region's ore mix.
    public void writeSurvey(FriendlyByteBuf buf, ServerPlayer player) {
        // The cast below only runs when level is a ServerLevel.
        boolean known = level instanceof ServerLevel server
                && SurveySavedData.get(player.server)
                        .covers(player.getUUID(), server.dimension(), region());
        buf.writeBoolean(known);
        if (known) {
            Map<String, Float> mix = shares((ServerLevel) level);
            // Wire order: known flag, entry count, then name and share pairs; the reader must
            // follow it.
            buf.writeVarInt(mix.size());
            mix.forEach((ore, share) -> {
                buf.writeUtf(ore);
                buf.writeFloat(share);
            });
        }
    }

    /// Inserts as much of the pending items into the buffer as fits and
    /// reports whether nothing is left over.
    private boolean flushPending() {
        // Each stack is replaced by what did not fit, and empty remainders are dropped.
        pending.replaceAll(stack -> ItemHandlerHelper.insertItemStacked(buffer, stack, false));
        pending.removeIf(ItemStack::isEmpty);
        return pending.isEmpty();
    }

    // ── Persistence & menu
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", energy.serializeNBT(registries));
        tag.put("buffer", buffer.serializeNBT(registries));
        ListTag held = new ListTag();
        for (ItemStack stack : pending) {
            if (!stack.isEmpty()) held.add(stack.save(registries));
        }
        tag.put("pending", held);
        tag.putBoolean("paused", paused);
        tag.putInt("shaftY", shaftY);
        tag.putBoolean("drilled", drilled);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("energy")) energy.deserializeNBT(registries, tag.get("energy"));
        buffer.deserializeNBT(registries, tag.getCompound("buffer"));
        pending.clear();
        for (Tag held : tag.getList("pending", Tag.TAG_COMPOUND)) {
            pending.add(ItemStack.parseOptional(registries, (CompoundTag) held));
        }
        pending.removeIf(ItemStack::isEmpty);
        paused = tag.getBoolean("paused");
        // Absent means a shaft that has never been dug.
        shaftY = tag.contains("shaftY") ? tag.getInt("shaftY") : NOT_STARTED;
        drilled = tag.getBoolean("drilled");
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new DeepMineControllerMenu(id, inventory, this, data);
    }

    /// Extract-only view of the buffer for automation.
    private final class OutputHandler implements IItemHandler {
        @Override
        public int getSlots() {
            return buffer.getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return buffer.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean sim) {
            // Returning the stack unchanged rejects every insertion.
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean sim) {
            return buffer.extractItem(slot, amount, sim);
        }

        @Override
        public int getSlotLimit(int slot) {
            return buffer.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }
    }
}
