/*
 * Runs a ring-shaped multiblock machine. A static pattern is built once from cross-section and
 * collar rules. Each controller then finds its own slot in that pattern (findAnchor), and origin()
 * is derived from that slot. Every server tick charges an energy draw that grows with the square
 * of the level, ramps the beam toward RAMP_TICKS times the level, and then either sends collision
 * data to the owner's RITA network or runs a batch recipe against a linked QIO frequency. A
 * staggered once-per-second refresh re-checks the structure, the research unlock, the QIO stock
 * and the RITA state. Server instances sit in a shared static set so ports and owners can find
 * their controller.
 */
package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.ParticleAcceleratorBlock;
import com.galtafen.mod.fabrication.FabricationStock;
import com.galtafen.mod.fabrication.QioLink;
import com.galtafen.mod.fabrication.QioLinked;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.menu.ParticleAcceleratorMenu;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.observation.RitaNetwork;
import com.galtafen.mod.research.ResearchHelper;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.Nullable;

/**
 * The Particle Accelerator controller: a ring multiblock of radius 32 around a
 * clear beam corridor, with collar rings at regular angles. The owner picks
 * research or production and a GeV level from 1 to 4; the energy draw scales
 * with the square of the level. Research streams collision data to the owner's
 * RITA network; production runs recipes through a linked QIO frequency.
 */
public class ParticleAcceleratorBlockEntity extends MultiblockControllerBlockEntity implements MenuProvider, OwnedBlockEntity, QioLinked {

    /**
     * Ring radius in blocks, measured from the ring center to the middle of the beam corridor;
     * ring() scans 4 blocks past it in each direction.
     */
    public static final int RADIUS = 32;
    /** Z offset of the ring center from the pattern origin. */
    public static final int CENTER_Z = 35;
    /** Collar ring spacing, offset so no ring lands on a cardinal. */
    public static final double COLLAR_STEP = 15, COLLAR_OFFSET = 7.5;

    /**
     * The ordinal order matters because the menu data and the summary bits carry ordinals, not
     * names.
     */
    public enum Mode { RESEARCH, PRODUCTION }

    /**
     * Status ordinals are synced through data index 0, and as ordinal+1 in the low four bits of
     * summary(). Adding or reordering values changes what clients decode, and fourteen values
     * still fit in four bits.
     */
    public enum Status {
        UNFORMED, OBSTRUCTED, STOPPED, NO_POWER, RAMPING, STREAMING, NO_RITA,
        PRODUCING, NO_LINK, NO_INPUT, OUTPUT_FULL, LOCKED, DATA_FULL, COOLDOWN
    }

    /**
     * One recipe ingredient: the item and how many of it one finished batch consumes.
     */
    public record Input(Supplier<Item> item, int count) {}

    /** Highest selectable GeV level. */
    public static final int MAX_LEVEL = 4;
    public static final int GEV_PER_LEVEL = 3;
    /** Dump cooldown, ticks — between a beam dump and the next turn-on. */
    public static final int DUMP_COOLDOWN = 300;
    /**
     * The ramp target is RAMP_TICKS × gevLevel and the beam climbs by gevLevel per tick, so
     * reaching full takes 200 ticks at every level.
     */
    public static final int RAMP_TICKS = 200;
    /**
     * At this capacity, energy × 100 overflows an int (5×10^10), which is why summary() widens to
     * long before dividing.
     */
    public static final int ENERGY_CAPACITY = 500_000_000;
    /** Research-mode draw per tick before GeV and config scaling, FE. */
    public static final int BASE_DRAW = 100_000;
    /** Per-call energy receive limit. */
    public static final int MAX_RECEIVE = 4_000_000;
    /**
     * Indices 0 to 13 of the ContainerData: six single values, three 16-bit stock pairs at 7 to
     * 12, and the cooldown at 13.
     */
    public static final int DATA_COUNT = 14;
    public static final int RESEARCH_BOOST = 2;

    /**
     * Built during static initialization; ENTRIES and SAMPLES are filled from it by the static
     * block further down.
     */
    public static final MultiblockPattern PATTERN = ring();

    /**
     * Production recipes. The ordinal is also reported to RITA (1 + ordinal) and the menu bit in
     * data index 1 tests EXOTIC_MATTER.
     */
    public enum Product {
        NANITES(ModItems.NANITES, 64, 640, BASE_DRAW,
                List.of(new Input(ModItems.SILICON_WAFER, 1), new Input(ModItems.PRECURSOR_ALLOY, 1))),
        /**
         * Exotic Matter draws 240 × 100,000 = 24,000,000 FE per tick before scaling; at level 4
         * that becomes 384,000,000, which still fits in an int.
         */
        EXOTIC_MATTER(ModItems.EXOTIC_MATTER, 1, 6000, BASE_DRAW * 240,
                List.of(new Input(ModItems.PRECURSOR_ALLOY, 4), new Input(ModItems.NANITES, 64)));

        public final Supplier<Item> output;
        public final int count;
        /**
         * ticks is the progress target of one batch and draw is the per-tick FE cost before GeV
         * and config scaling.
         */
        public final int ticks, draw;
        public final List<Input> inputs;

        Product(Supplier<Item> output, int count, int ticks, int draw, List<Input> inputs) {
            this.output = output;
            this.count = count;
            this.ticks = ticks;
            this.draw = draw;
            this.inputs = inputs;
        }
    }

    /**
     * Pattern entries keyed by their local position, so forPort can test one position without
     * walking the whole pattern.
     */
    private static final java.util.Map<BlockPos, MultiblockPattern.Entry> ENTRIES = new java.util.HashMap<>();
    /** Loaded accelerators, so the beam port can find its controller without scanning the pattern. */
    private static final java.util.Set<ParticleAcceleratorBlockEntity> LOADED = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** ~64 evenly spaced pattern entries for the anchor search. */
    private static final java.util.List<MultiblockPattern.Entry> SAMPLES = new java.util.ArrayList<>();

    /**
     * Walks a 73×73 square of x and z, each from -36 to 36, and seven layers of y. Every column is
     * classified by its radial offset from the ring line (rad) and by whether it lies on a collar
     * line. Positions are stored shifted up by 2 and along z by CENTER_Z, which puts the ring
     * center at local (0, 2, CENTER_Z).
     */
    private static MultiblockPattern ring() {
        MultiblockPattern.Builder builder = MultiblockPattern.builder();
        final int extent = RADIUS + 4;

        for (int z = -extent; z <= extent; z++) {
            for (int x = -extent; x <= extent; x++) {
                double distance = Math.sqrt(x * x + z * z);
                double rad = distance - RADIUS;
                boolean collar = collar(x, z, distance);
                for (int y = -3; y <= 3; y++) {
                    Supplier<Block> predicate = block(rad, y, collar);
                    if (predicate != null) {
                        // Cladding positions also accept the port and the controller block, so
                        // either one can replace a cladding block in the shell.
                        if (predicate == ModBlocks.ACCELERATOR_CLADDING) {
                            builder.set(x, y + 2, z + CENTER_Z, predicate, ModBlocks.ACCELERATOR_PORT, ModBlocks.PARTICLE_ACCELERATOR);
                        } else {
                            builder.set(x, y + 2, z + CENTER_Z, predicate);
                        }
                    } else if (Math.abs(rad) <= 1.5 && Math.abs(y) <= 1) {
                        // the beam corridor's interior must stay clear
                        builder.clear(x, y + 2, z + CENTER_Z);
                    }
                }
            }
        }
        return builder.build();
    }

    /** The formed accelerator whose ring this port sits in — set-lookup instead of a pattern scan. */
    public static @Nullable ParticleAcceleratorBlockEntity forPort(Level level, BlockPos portPos) {
        // Each candidate must be in the same level, live and formed, and near enough to its
        // origin. The port position is then mapped into that candidate's local frame and checked
        // against the entry there. The set's iteration order is not defined, so if several
        // controllers match, any one of them may be returned.
        Block port = level.getBlockState(portPos).getBlock();
        for (ParticleAcceleratorBlockEntity candidate : LOADED) {
            if (candidate.level != level || candidate.isRemoved() || !candidate.isFormed()
                    || !portPos.closerThan(candidate.origin(), 76)) continue;
            MultiblockPattern.Entry entry = ENTRIES.get(MultiblockPattern.toLocal(
                    candidate.origin(), candidate.facing(), portPos));
            if (entry != null && entry.accepts(port)) return candidate;
        }
        return null;
    }

    /** The drawn ring shape for one ring-local position. */
    public static @Nullable Supplier<Block> block(double rad, int y, boolean collar) {
        // Works on absolute values, so the cross-section is mirrored inside and outside the ring
        // line and above and below its midplane. For example, rad 2.0 at y 1 gives casing, while
        // rad 2.0 at y 2 fails the casing test and becomes cladding.
        rad = Math.abs(rad);
        y = Math.abs(y);
        if (rad > 3.5 || y > 3 || (rad <= 1.5 && y <= 1)) return null;
        // Casing covers the caps over the corridor (rad ≤ 1.5, y = 2) and the side walls (1.5 <
        // rad ≤ 2.5, y ≤ 1), but not the corners between them.
        if (rad <= 2.5 && y <= 2 && !(rad > 1.5 && y == 2)) return ModBlocks.ACCELERATOR_CASING;
        if (collar) return ModBlocks.ACCELERATOR_FRAME;     // the collar rings
        // The outer corners (rad > 2.5 and y = 3) stay empty except where a collar passes through.
        if (rad > 2.5 && y > 2) return null;
        // The outer face at the midplane (rad > 2.5, y = 0) gets lights and the rest of the shell
        // is cladding.
        return rad > 2.5 && y == 0 ? ModBlocks.ACCELERATOR_LIGHT : ModBlocks.ACCELERATOR_CLADDING;
    }

    /**
     * Snaps the column's angle to the nearest of 24 radial lines at 7.5° + 15°·k. It then tests
     * whether the column's perpendicular distance from that line falls inside a half-open band.
     * Worked example: x = 32, z = 4 gives angle 7.125°, nearest 7.5° and distance 32.25. The
     * offset from the line is 32.25 × sin(-0.375°) ≈ -0.21, which lies within ±0.5 × cos 7.5° ≈
     * 0.496, so the column is on a collar.
     */
    public static boolean collar(int x, int z, double distance) {
        double angle = Math.toDegrees(Math.atan2(z, x)),
                nearest = COLLAR_OFFSET + COLLAR_STEP * Math.round((angle - COLLAR_OFFSET) / COLLAR_STEP),
                axisAngle = Math.toRadians(nearest),
                offAxis   = Math.toRadians(angle - nearest);

        double along    = distance * Math.sin(offAxis);
        // The band's half-width follows the dominant axis of the line: it is 0.496 near the
        // cardinals and 0.354 at 45°. The half-open range stops a column that lies exactly on an
        // edge from counting on both sides.
        double halfBand = 0.5 * Math.max(Math.abs(Math.cos(axisAngle)), Math.abs(Math.sin(axisAngle)));
        return Math.cos(offAxis) > 0 && along >= -halfBand && along < halfBand;
    }

    private @Nullable UUID owner;
    private String ownerName = "";
    /** Controller position in the pattern's local frame, found by findAnchor(). */
    private BlockPos anchor = BlockPos.ZERO;
    /**
     * Filled from outside through receiveEnergy. The tick drains it only through Buffer.consume,
     * because the storage allows no extraction.
     */
    private final Buffer energy = new Buffer();
    private final QioLink link = new QioLink();

    /**
     * Set by the player's toggle. Besides gating the charge, it decides whether a loss of power
     * triggers a beam dump or only a gradual decay.
     */
    private boolean running;
    /** Whether the structure, including the clear corridor, is complete; re-checked by refresh(). */
    private boolean vacuum = true;
    /** Tracks the owner's Exotic Matter research. */
    private boolean exoticUnlocked;
    /** Whether the last research tick actually streamed data up. */
    private boolean streaming;
    private Mode mode = Mode.RESEARCH;
    private Product product = Product.NANITES;
    private Status status = Status.UNFORMED;
    /** Ramped points, 0..RAMP_TICKS × gevLevel. */
    private int beam;
    /**
     * Batch progress, from 0 to product.ticks. It advances by gevLevel per producing tick and is
     * reset by mode or product changes and by dumps.
     */
    private int progress;
    /** The RITA network's state for this controller: 0 without a computer, else 1 + the device state ordinal. */
    private int rita;
    /** unit: ticks counted down to zero before the beam can ramp again. */
    private int cooldown;

    /** in [1, MAX_LEVEL]: the owner's GeV selection. */
    private int gevLevel = 1;
    /** Synced (lo, hi) pairs: first-input stock, second-input stock, output stock. */
    private final long[] stock = new long[3];

    /**
     * Set by open() and read once by createMenu(), which then clears it. It marks the next menu as
     * a remote view only for that same player.
     */
    private @Nullable UUID remoteViewer;

    /** Drives the accelerator sound on the physical client. */
    public void clientTick() {
        // The side check keeps the call into the client sound class off the dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) com.galtafen.mod.client.ParticleAcceleratorSound.tick(this);
    }

    private final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> status.ordinal();
                // Flag bits: 1 running, 2 production mode, 4 Exotic Matter product, 8 QIO link
                // present, 16 exotic unlocked; the GeV level sits from bit 5 upward.
                case 1 -> (running ? 1 : 0) | (mode == Mode.PRODUCTION ? 2 : 0)
                        | (product == Product.EXOTIC_MATTER ? 4 : 0)
                        | (link.get() != null ? 8 : 0) | (exoticUnlocked ? 16 : 0)
                        | gevLevel << 5;
                // Beam divided by the single-level ramp, in thousandths; for example beam 100
                // gives 500.
                case 2 -> beam * 1000 / (RAMP_TICKS);
                // Batch progress in thousandths: 320 of 640 ticks gives 500.
                case 3 -> progress * 1000 / product.ticks;
                // The 32-bit energy value is sent as two 16-bit halves. For 70,000 FE this slot
                // holds 4,464 and the next holds 1, since 1 × 65,536 + 4,464 = 70,000.
                case 4 -> energy.getEnergyStored() & 0xFFFF;
                case 5 -> energy.getEnergyStored() >>> 16;
                case 6 -> rita;
                case 13 -> cooldown;
                default -> {
                    // Indices 7 to 12 map to stock points 0 to 2. An even offset sends the low
                    // half and an odd offset the high half, and values are capped at
                    // Integer.MAX_VALUE first.
                    int point = (index - 7) / 2;
                    int value = (int) Math.min(Integer.MAX_VALUE, stock[point]);
                    yield (index - 7) % 2 == 0 ? value & 0xFFFF : value >>> 16;
                }
            };
        }

        // Read-only: the menu changes state through the controller's methods, never through this
        // data.
        @Override public void set(int index, int value) {}
        @Override public int getCount() { return DATA_COUNT; }
    };

    public ParticleAcceleratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PARTICLE_ACCELERATOR.get(), pos, state);
    }

    /** Registers server-side instances in LOADED. */
    @Override
    public void onLoad() {
        super.onLoad();
        // Only server instances are tracked, so forPort, forOwner and hasOtherController never see
        // client copies.
        if (level == null || level.isClientSide) return;
        LOADED.add(this);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        LOADED.remove(this);
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        LOADED.remove(this);
    }

    /** Index pattern entries by local position and pick evenly spaced samples. */
    static {
        // Sampling steps by the integer quotient size/64, which yields about 64 spread-out entries
        // for findAnchor to test.
        var entries = PATTERN.entries();
        for (var entry : entries) ENTRIES.put(entry.local(), entry);
        for (int i = 0; i < entries.size(); i += entries.size() / 64) SAMPLES.add(entries.get(i));
    }

    @Override
    protected MultiblockPattern pattern() {
        return PATTERN;
    }

    @Override
    protected BlockPos origin() {
        // Subtracts the rotated anchor offset from the controller's world position, which yields
        // the world position of local (0, 0, 0).
        return worldPosition.subtract(MultiblockPattern.toWorld(BlockPos.ZERO, facing(), anchor));
    }

    @Override
    protected Component structureName() {
        return Component.translatable("multiblock.galtafen.particle_accelerator");
    }

    /** The ring center in world coordinates. */
    public BlockPos ringCenter() { return MultiblockPattern.toWorld(origin(), facing(), new BlockPos(0, 2, CENTER_Z)); }

    /** Whether another loaded controller shares this ring's center. */
    public boolean hasOtherController() {
        // Two controllers belong to the same ring when their computed ring centers are equal, even
        // if their anchors differ.
        var center = ringCenter();
        for (var candidate : LOADED) {
            if (candidate != this && candidate.level == this.level
                    && !candidate.isRemoved()
                    && candidate.ringCenter().equals(center)) return true;
        }
        return false;
    }

    /** Ranks each anchor by matching samples and keeps the best one. */
    public boolean findAnchor() {
        // Every pattern entry that accepts the controller block is tried as this block's anchor.
        // Each try places the whole pattern accordingly and counts how many samples match the
        // world.
        if (level == null) return false;
        var facing = facing();
        var self = getBlockState().getBlock();

        BlockPos best = BlockPos.ZERO;
        // Starting at half the sample count means only an anchor matching more than half the
        // samples can win; otherwise the anchor falls back to ZERO.
        int bestScore = SAMPLES.size() / 2;

        for (var entry : PATTERN.entries()) {
            if (!entry.accepts(self)) continue;

            var local = entry.local();
            BlockPos origin = worldPosition.subtract(
                    MultiblockPattern.toWorld(BlockPos.ZERO, facing, local));

            int score = 0, misses = 0;
            for (var sample : SAMPLES) {
                BlockPos worldPos = MultiblockPattern.toWorld(origin, facing, sample.local());
                if (!level.isLoaded(worldPos) || !sample.accepts(level.getBlockState(worldPos).getBlock())) {
                    // bail once this anchor provably can't beat the best
                    if (++misses > SAMPLES.size() - bestScore) break;
                    continue;
                }
                score++;
            }
            if (score > bestScore) {
                bestScore = score;
                best = local;
            }
        }

        anchor = best;
        setChanged();
        // The anchor is part of the saved tag and therefore of the update tag, so the block update
        // carries the new anchor to clients.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        return bestScore > SAMPLES.size() / 2;
    }

    public net.neoforged.neoforge.energy.EnergyStorage getEnergy() {
        return energy;
    }

    /** The owner's active accelerator — streaming first, else any loaded formed one. */
    public static @Nullable ParticleAcceleratorBlockEntity forOwner(@Nullable UUID owner) {
        ParticleAcceleratorBlockEntity first = null;
        for (var accelerator : LOADED) {
            // A null owner skips every entry, so the result is then null.
            if (owner == null || accelerator.isRemoved() || !owner.equals(accelerator.owner)
                    || !accelerator.isFormed()) continue;
            if (accelerator.streaming) return accelerator;
            if (first == null) first = accelerator;
        }
        return first;
    }

    /** Bit-packed sync summary: status+1, mode, product, energy percent, then the GeV level. */
    public int summary() {
        // Energy is widened to long before multiplying; for example, 250,000,000 FE gives 50
        // percent.
        int energyPercent = (int) (energy.getEnergyStored() * 100L / ENERGY_CAPACITY);
        // Status+1 uses bits 0 to 3, mode bit 4, product bit 5, percent bits 6 to 12 and the level
        // bits 13 and up. For example, STREAMING in research with Nanites at 50 percent and level
        // 2 gives 6 + 3,200 + 16,384 = 19,590.
        return (status.ordinal() + 1) | (mode == Mode.PRODUCTION ? 16 : 0)
                | (product == Product.EXOTIC_MATTER ? 32 : 0) | (energyPercent << 6) | (gevLevel << 13);
    }

    public int beamPermille() {
        // Measured against the current level's ramp: beam 300 at level 3 (ramp 600) gives 500, and
        // the cap covers a beam still above the target after the level is lowered.
        return Math.min(1000, beam * 1000 / (RAMP_TICKS * gevLevel));
    }

    public int progressPermille() {
        return mode == Mode.PRODUCTION ? progress * 1000 / product.ticks : 0;
    }

    public int draw() {
        return draw(mode, product, gevLevel);
    }

    /** GUI preview — same formula the live tick charges. */
    public static int draw(Mode mode, Product product, int gevLevel) {
        int base = mode == Mode.PRODUCTION ? product.draw : BASE_DRAW;
        // The draw grows with the square of the level; research at level 3 costs 100,000 × 9 =
        // 900,000 FE per tick before the config multiplier.
        return scaled(base * gevLevel * gevLevel);
    }

    /** Saturating config-multiplier scale, shared with the GUI preview. */
    public static int scaled(int raw) {
        // The product with the config multiplier is capped at Integer.MAX_VALUE before the cast
        // back to int.
        return (int) Math.min(Integer.MAX_VALUE, raw * Config.server(Config.PARTICLE_ACCELERATOR_ENERGY));
    }

    /** The level clamps to [1, MAX_LEVEL]. */
    public void setLevel(int newLevel) {
        // Out-of-range requests clamp: 0 becomes 1 and 7 becomes 4.
        gevLevel = Math.max(1, Math.min(MAX_LEVEL, newLevel));
        setChanged();
    }

    private boolean full() {
        return beam >= RAMP_TICKS * gevLevel;
    }

    /**
     * Called when a running beam loses its conditions. It clears both beam and batch progress and
     * blocks ramping for DUMP_COOLDOWN ticks.
     */
    private void dump() {
        beam = 0;
        progress = 0;
        cooldown = DUMP_COOLDOWN;
        level.playSound(null, worldPosition, net.minecraft.sounds.SoundEvents.BEACON_DEACTIVATE,
                net.minecraft.sounds.SoundSource.BLOCKS, 2, 0.5f);
    }

    public Mode mode() { return mode; }
    public Product product() { return product; }

    @Override
    public QioLink qioLink() {
        return link;
    }

    @Override
    public void qioChanged() {
        setChanged();
        syncToClient();
    }

    private void syncToClient() {
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    public void toggleRunning() {
        running = !running;
        setChanged();
    }

    public void setMode(Mode newMode) {
        // Switching modes discards the partial batch; reselecting the current mode keeps it.
        if (mode == newMode) return;
        mode = newMode;
        progress = 0;
        setChanged();
    }

    public void setProduct(Product newProduct) {
        if (product == newProduct) return;
        // Exotic Matter can only be selected once the owner's research is complete; refresh() also
        // reverts it if the unlock is lost.
        if (newProduct == Product.EXOTIC_MATTER && !exoticUnlocked) return;
        product = newProduct;
        progress = 0;
        setChanged();
    }

    public GlobalPos here() {
        return GlobalPos.of(level.dimension(), worldPosition);
    }

    public void onRemoved() {
        // Also unregisters the controller from the owner's RITA network so it no longer appears as
        // a device.
        LOADED.remove(this);
        if (owner != null && level != null && level.getServer() != null) {
            RitaNetwork.get(level.getServer()).removeDevice(owner, here());
        }
    }

    @Override
    public void serverTick() {
        super.serverTick();
        // Refreshes once every 20 ticks. The phase comes from the block position, so different
        // accelerators refresh on different ticks.
        if (level.getGameTime() % 20 == Math.floorMod(worldPosition.asLong(), 20)) refresh();

        int draw = draw();
        boolean charging = running && isFormed() && vacuum;
        // Counting down before the beaming check lets the beam start on the same tick the cooldown
        // reaches zero.
        if (cooldown > 0) cooldown--;
        // The full draw must be stored, or this tick counts as unpowered.
        boolean beaming = charging && cooldown == 0 && energy.getEnergyStored() >= draw;
        int ramp = RAMP_TICKS * gevLevel;
        if (beaming) {
            energy.consume(draw);
            // Climb toward the target by the GeV level per tick, or settle back to it four times as fast.
            beam = beam < ramp ? Math.min(ramp, beam + gevLevel) : Math.max(ramp, beam - gevLevel * 4);
        } else if (running && beam > 0 && cooldown == 0) {
            dump();
        } else {
            // Stopped, obstructed or cooling down: the beam decays by four times the level per
            // tick.
            beam = Math.max(0, beam - gevLevel * 4);
        }

        streaming = false;
        // The first failing condition decides the status, in this order: structure, corridor,
        // running, cooldown, power, ramp, and then mode-specific work.
        if (!isFormed()) status = Status.UNFORMED;
        else if (!vacuum) status = Status.OBSTRUCTED;
        else if (!running) status = Status.STOPPED;
        else if (cooldown > 0) status = Status.COOLDOWN;
        else if (!beaming) status = Status.NO_POWER;
        else if (!full()) status = Status.RAMPING;
        else if (mode == Mode.RESEARCH) {
            // Data streams only with a linked computer and an owner, and only if the network
            // accepts more collision data. A linked network that refuses it reports DATA_FULL.
            streaming = rita == QuantumComputerBlockEntity.LINK_LINKED && owner != null
                    && RitaNetwork.get(level.getServer()).addCollisionData(owner, gevLevel);
            status = streaming ? Status.STREAMING
                    : rita == QuantumComputerBlockEntity.LINK_LINKED ? Status.DATA_FULL : Status.NO_RITA;
        } else {
            status = produce();
        }

        boolean lit = beam > 0;
        // The block state changes only when the lit flag actually flips, which avoids a block
        // update every tick.
        if (getBlockState().getValue(ParticleAcceleratorBlock.LIT) != lit) {
            level.setBlock(worldPosition, getBlockState().setValue(ParticleAcceleratorBlock.LIT, lit), Block.UPDATE_ALL);
        }
        setChanged();
    }

    /** Once a second: vacuum, the exotic unlock, QIO stock and the RITA report. */
    private void refresh() {
        // The corridor check only runs with the whole pattern loaded; otherwise the last known
        // value is kept.
        if (isFormed() && pattern().isLoaded(level, origin(), facing())) vacuum = isComplete();

        exoticUnlocked = owner != null
                && ResearchHelper.isCompleted(level.getServer(), owner, EXOTIC_RESEARCH);

        if (product == Product.EXOTIC_MATTER && !exoticUnlocked) {
            product = Product.NANITES;
            progress = 0;
        }

        var frequency = link.get();
        // Every product has two inputs, so points 0 and 1 probe the inputs and point 2 probes the
        // output. Without a linked frequency all three read 0.
        for (int point = 0; point < stock.length; point++) {
            var probe = point < product.inputs.size()
                    ? new ItemStack(product.inputs.get(point).item().get())
                    : new ItemStack(product.output.get());
            stock[point] = frequency == null ? 0 : frequency.getStored(probe);
        }

        if (owner == null || level.getServer() == null) {
            rita = QuantumComputerBlockEntity.LINK_NO_COMPUTER;
            return;
        }
        var network = RitaNetwork.get(level.getServer());
        var device = network.device(owner, here());
        // The mode code sent is 0 for research and 1 + product ordinal for production, giving 1
        // for Nanites and 2 for Exotic Matter.
        network.report(device, DeviceInfo.Kind.PARTICLE_ACCELERATOR, energy.getEnergyStored(),
                energy.getMaxEnergyStored(), full(),
                mode == Mode.RESEARCH ? 0 : 1 + product.ordinal(), level.getServer().overworld().getGameTime());
        // rita becomes 1 + the device state ordinal when the owner has a computer, which is what
        // serverTick compares against LINK_LINKED.
        rita = network.hasComputer(owner) ? 1 + device.state().ordinal() : QuantumComputerBlockEntity.LINK_NO_COMPUTER;
    }

    /** Progress advances by the GeV level per tick; inputs are only taken when a batch completes. */
    private Status produce() {
        var frequency = link.get();
        if (frequency == null) return Status.NO_LINK;
        // Input availability is simulated every tick, so a missing input pauses progress without
        // resetting it.
        for (var input : product.inputs) {
            if (FabricationStock.extract(frequency, new ItemStack(input.item().get()), input.count(), true)
                    < input.count()) return Status.NO_INPUT;
        }
        // Nanites at level 4: 640 / 4 = 160 ticks fill progress, and the following tick finishes
        // the batch.
        if (progress < product.ticks) {
            progress = Math.min(product.ticks, progress + gevLevel);
            return Status.PRODUCING;
        }
        var output = new ItemStack(product.output.get());
        // The output room is checked before anything is taken. While it is full, progress stays at
        // its maximum and completion is retried each tick.
        if (FabricationStock.insert(frequency, output, product.count, true) < product.count) {
            return Status.OUTPUT_FULL;
        }
        // Both checks passed in simulation, so now the inputs are really extracted and the output
        // is inserted.
        for (var input : product.inputs) {
            FabricationStock.extract(frequency, new ItemStack(input.item().get()), input.count(), false);
        }
        FabricationStock.insert(frequency, output, product.count, false);
        progress = 0;
        return Status.PRODUCING;
    }

    public void open(ServerPlayer player, boolean remote) {
        // Must be set before openMenu, because createMenu reads it while the menu is being opened.
        remoteViewer = remote ? player.getUUID() : null;
        // Refreshing first fills the stock and RITA values that the menu data reads.
        refresh();
        player.openMenu(this, buffer -> {
            buffer.writeBlockPos(worldPosition);
            buffer.writeBoolean(remote);
        });
        QioLink.sendFrequencies(player);
    }

    /** An unplaced instance at pos with the default block state. */
    public static ParticleAcceleratorBlockEntity detached(BlockPos pos) {
        // Not attached to any level, so level-dependent methods cannot be used on it.
        return new ParticleAcceleratorBlockEntity(pos, ModBlocks.PARTICLE_ACCELERATOR.get().defaultBlockState());
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.galtafen.particle_accelerator");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // A one-shot flag: it is cleared here, so later menus default to a local view.
        boolean remote = player.getUUID().equals(remoteViewer);
        remoteViewer = null;
        return new ParticleAcceleratorMenu(id, inventory, this, data, remote);
    }

    public static final ResourceLocation EXOTIC_RESEARCH = ResourceLocation.fromNamespaceAndPath("galtafen", "exotic_matter");

    @Override
    public @Nullable UUID getOwner() { return owner; }

    @Override
    public String getOwnerName() { return ownerName; }

    @Override
    public void claim(Player player) {
        owner = player.getUUID();
        ownerName = player.getGameProfile().getName();
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", energy.serializeNBT(registries));
        tag.put("anchor", NbtUtils.writeBlockPos(anchor));
        tag.putBoolean("running", running);
        tag.putString("mode", mode.name());
        tag.putString("product", product.name());
        tag.putInt("progress", progress);
        tag.putInt("beam", beam);
        tag.putInt("cooldown", cooldown);
        tag.putInt("gev_level", gevLevel);

        link.save(tag);
        if (owner != null) {
            tag.putUUID("owner", owner);
            tag.putString("owner_name", ownerName);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("energy")) {
            energy.deserializeNBT(registries, tag.get("energy"));
        }
        anchor = NbtUtils.readBlockPos(tag, "anchor").orElse(BlockPos.ZERO);
        running = tag.getBoolean("running");
        // Unknown or missing names fall back to RESEARCH and NANITES.
        mode = tag.getString("mode").equals(Mode.PRODUCTION.name()) ? Mode.PRODUCTION : Mode.RESEARCH;
        product = tag.getString("product").equals(Product.EXOTIC_MATTER.name()) ? Product.EXOTIC_MATTER : Product.NANITES;
        progress = tag.getInt("progress");
        beam = tag.getInt("beam");
        cooldown = tag.getInt("cooldown");
        // A missing tag reads as 0, which the clamp turns into level 1.
        gevLevel = Math.max(1, Math.min(MAX_LEVEL, tag.getInt("gev_level")));
        link.load(tag);
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        ownerName = tag.getString("owner_name");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The whole saved state is sent, so clients get the anchor, beam, level and mode that
        // origin(), the sound and the GUI use.
        return saveWithoutMetadata(registries);
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Receives energy from outside but allows no extraction; consume() takes the machine's own draw. */
    private class Buffer extends net.neoforged.neoforge.energy.EnergyStorage {
        Buffer() {
            // Max extract is 0, so outside callers cannot pull energy; the receive limit per call
            // is MAX_RECEIVE.
            super(ENERGY_CAPACITY, MAX_RECEIVE, 0);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int accepted = super.receiveEnergy(maxReceive, simulate);
            if (accepted > 0 && !simulate) {
                // Marks the block entity dirty only when energy actually arrived, not on simulated
                // offers.
                setChanged();
            }
            return accepted;
        }

        void consume(int amount) {
            // Clamps at zero instead of failing. serverTick only calls it after checking that the
            // full draw is stored.
            energy = Math.max(0, energy - amount);
        }
    }
}
