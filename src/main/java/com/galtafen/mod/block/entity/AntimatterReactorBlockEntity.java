package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.AntimatterReactorBlock;
import com.galtafen.mod.block.PortBlock;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.client.AntimatterReactorSound;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.util.EnergyDisplay;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Controller of the antimatter reactor multiblock: holds the antimatter tank,
 * burns it into an internal energy buffer and pushes that buffer out through
 * the controller and the structure's ports.
 */
public class AntimatterReactorBlockEntity extends MultiblockControllerBlockEntity {
    /**
     * Geometry of the 11x11x11 sphere.
     */
    public static final int HALF = 5;
    public static final int SIZE = 11;
    public static final BlockPos CENTER = new BlockPos(0, HALF, HALF);
    public static final long TANK_CAPACITY = 16_000;

    /**
     * Amount of antimatter added by one pellet, in mB.
     */
    public static final long PELLET = 1_000;

    /**
     * Structure pattern: a casing disc at the base with a frame-and-glass
     * spherical shell above it.
     */
    public static final MultiblockPattern PATTERN = sphere();

    private final IChemicalTank antimatter = BasicChemicalTank.input(
            TANK_CAPACITY, antimatter -> antimatter == MekanismChemicals.ANTIMATTER.get(), this::setChanged);
    private final IChemicalHandler chemicalHandler = new Handler();
    private final IEnergyStorage energy = new Output();
    private int burnTicks;
    private int stored;
    private int idle = 100;

    /**
     * Throughput accounting for the status report: energy pushed out per
     * 20-tick window, and how many ticks the burn was starved of fuel or
     * blocked by a full buffer.
     */
    private long delivered;
    private int window;
    private int starved;
    private int full;
    private int average;
    private int lastStarved;
    private int lastFull;

    /**
     * Client-side spin state for the renderer, advanced in {@link #clientTick()}.
     */
    public float spin;
    public float spinO;
    public float speed;

    public static int output() {
        return Config.server(Config.ANTIMATTER_REACTOR_OUTPUT);
    }

    /**
     * Internal buffer: one second (20 ticks) of output.
     */
    public static int capacity() {
        // With output 1000, this gives a buffer of 20000.
        return output() * 20;
    }

    public static int ticksPerMb() {
        return Config.server(Config.ANTIMATTER_REACTOR_BURN);
    }

    public AntimatterReactorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ANTIMATTER_REACTOR.get(), pos, state);
    }

    /**
     * A disc of casing or ports at y = 0 (leaving out the controller's own
     * position) and, above it, the shell of a sphere of radius 5.5: frame
     * ribs on the axis planes and near the poles, glass elsewhere.
     */
    private static MultiblockPattern sphere() {
        MultiblockPattern.Builder builder = MultiblockPattern.builder();
        for (int x = -HALF; x <= HALF; x++) {
            for (int z = 0; z < SIZE; z++) {
                int dz = z - HALF;
                // Local (0, 0, 0) is the controller itself, so the disc leaves it out.
                if (x != 0 || z != 0) {
                    // The disc radius is 5.5, so the squared bound is 30.25: x=5, dz=2 gives 29
                    // and is included, while x=5, dz=3 gives 34 and is left out.
                    if (x * x + dz * dz <= (HALF + 0.5) * (HALF + 0.5)) {
                        builder.fill(x, 0, z, x, 0, z,
                                ModBlocks.ANTIMATTER_REACTOR_CASING, ModBlocks.ANTIMATTER_REACTOR_PORT);
                    }
                }

                // y starts at 1, so the sphere's lowest layer (dy = -5) is replaced by the disc.
                for (int y = 1; y < SIZE; y++) {
                    int dy = y - HALF;
                    if (!inside(x, dy, dz)) {
                        continue;
                    }

                    // A shell block lies inside the sphere and has at least one face neighbour
                    // outside it. The interior gets no pattern entries.
                    boolean shell = !inside(x + 1, dy, dz) || !inside(x - 1, dy, dz)
                            || !inside(x, dy + 1, dz) || !inside(x, dy - 1, dz)
                            || !inside(x, dy, dz + 1) || !inside(x, dy, dz - 1);
                    if (shell) {
                        // Rib blocks lie on the three axis planes through the centre, or at |dy|
                        // >= 4 near the poles.
                        boolean rib = x == 0 || dz == 0 || dy == 0
                                || Math.abs(dy) >= HALF - 1;
                        builder.fill(x, y, z, x, y, z,
                                rib ? ModBlocks.ANTIMATTER_REACTOR_FRAME : ModBlocks.ANTIMATTER_REACTOR_GLASS);
                    }
                }
            }
        }

        return builder.build();
    }

    private static boolean inside(int dx, int dy, int dz) {
        double radius = HALF + 0.5;
        return dx * dx + dy * dy + dz * dz <= radius * radius;
    }

    @Override
    protected MultiblockPattern pattern() {
        return PATTERN;
    }

    @Override
    protected Component structureName() {
        return Component.translatable("multiblock.galtafen.antimatter_reactor");
    }

    /**
     * Finds the assembled structure (if any) this port participates in.
     */
    @Nullable
    public static AntimatterReactorBlockEntity forPort(Level level, BlockPos port) {
        Block block = level.getBlockState(port).getBlock();
        for (MultiblockPattern.Entry entry : PATTERN.entries()) {
            if (!entry.accepts(block)) {
                continue;
            }

            BlockPos local = entry.local();
            for (Direction facing : Direction.Plane.HORIZONTAL) {
                // Inverts the local-to-world mapping for each horizontal facing: local x runs
                // along facing.getClockWise(), y upward, z along facing.getOpposite(). All four
                // facings are tried, and a controller counts only if its own facing matches and it
                // is formed.
                BlockPos origin = port.relative(facing.getClockWise(), -local.getX())
                        .below(local.getY())
                        .relative(facing.getOpposite(), -local.getZ());

                if (level.getBlockEntity(origin) instanceof AntimatterReactorBlockEntity controller) {
                    if (controller.facing() == facing && controller.isFormed()) {
                        return controller;
                    }
                }
            }
        }

        return null;
    }

    public IChemicalHandler getChemicalHandler() {
        return chemicalHandler;
    }

    public IEnergyStorage getEnergy() {
        return energy;
    }

    /**
     * Adds one pellet's worth of antimatter, only if the whole amount fits.
     */
    public boolean insertPellet() {
        ChemicalStack pellet = new ChemicalStack(MekanismChemicals.ANTIMATTER.get(), PELLET);
        // insert returns the part that did not fit. Simulating first makes the pellet
        // all-or-nothing.
        if (!antimatter.insert(pellet, Action.SIMULATE, AutomationType.INTERNAL).isEmpty()) {
            return false;
        }

        antimatter.insert(pellet, Action.EXECUTE, AutomationType.INTERNAL);
        return true;
    }

    public boolean isActive() {
        return idle < 100;
    }

    /**
     * Consumes one mB of antimatter per {@link #ticksPerMb()} burning ticks,
     * adding {@link #output()} energy each burning tick while the buffer has
     * room, then pushes the buffer into neighbouring acceptors.
     */
    @Override
    public void serverTick() {
        super.serverTick();

        boolean wasActive = getBlockState().getValue(AntimatterReactorBlock.ACTIVE);
        boolean formed = isFormed();
        boolean burned = false;

        // A new mB is drawn only when the previous one is used up, the buffer has room for a full
        // tick of output and the tank is not empty. With ticksPerMb 10, each mB gives 10 burning
        // ticks, or 10 times output in energy.
        if (formed && burnTicks <= 0 && stored <= capacity() - output() && !antimatter.isEmpty()) {
            antimatter.extract(1, Action.EXECUTE, AutomationType.INTERNAL);
            burnTicks = ticksPerMb();
        }

        // The room check is repeated because a burn already in progress carries over from earlier
        // ticks. It keeps stored at or below capacity: with output 1000 and capacity 20000,
        // burning only happens while stored <= 19000.
        if (formed && burnTicks > 0 && stored <= capacity() - output()) {
            burnTicks--;
            stored += output();
            burned = true;
            setChanged();
        }

        // idle is 0 after a burning tick and counts up to a cap of 100. The reactor stays active
        // for 99 ticks after its last burn. Because idle starts at 100, a new entity starts
        // inactive.
        idle = burned ? 0 : Math.min(100, idle + 1);

        if (formed && !burned) {
            // This uses the same threshold as the burn check. A tick without a burn counts as full
            // when the buffer lacks room, and as starved otherwise.
            if (stored > capacity() - output()) {
                full++;
            } else {
                starved++;
            }
        }

        int before = stored;
        if (stored > 0) {
            // Push from the controller and, while formed, from every port of
            // the structure.
            push(getBlockPos());
            if (formed) {
                for (MultiblockPattern.Entry entry : PATTERN.entries()) {
                    if (stored <= 0) {
                        break;
                    }

                    BlockPos pos = toWorld(entry.local());
                    // Disc slots accept casing as well as ports, so only positions that hold a
                    // port right now push.
                    if (level.getBlockState(pos).is(ModBlocks.ANTIMATTER_REACTOR_PORT.get())) {
                        push(pos);
                    }
                }
            }
        }

        // Only what push removed during this tick is counted here.
        delivered += before - stored;
        if (++window >= 20) {
            // Integer average per tick over the window: 400000 delivered in 20 ticks gives 20000.
            // The starved and full counts are kept for the status report.
            average = (int) (delivered / 20);
            lastStarved = starved;
            lastFull = full;
            delivered = 0;
            starved = 0;
            full = 0;
            window = 0;
        }

        boolean active = formed && isActive();
        if (wasActive != active) {
            // Flag 3 notifies neighbours and sends the change to clients. It is only set when the
            // value changes.
            level.setBlock(getBlockPos(), getBlockState().setValue(AntimatterReactorBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /**
     * Pushes the buffer into energy capabilities on the faces adjacent to
     * {@code from}.
     */
    private void push(BlockPos from) {
        BlockState port = level.getBlockState(from);
        for (Direction dir : Direction.values()) {
            // Ports push only through faces whose mode allows energy; the
            // controller pushes on every face.
            PortMode mode = PortBlock.mode(port, dir);
            // A port skips any face whose mode is null or does not allow energy. The controller is
            // not a PortBlock, so it pushes on every face.
            if (port.getBlock() instanceof PortBlock && !(mode != null && mode.energy())) {
                continue;
            }

            BlockPos target = from.relative(dir);
            if (level.getBlockState(target).is(ModBlocks.ANTIMATTER_REACTOR_PORT.get())) {
                continue; // never push into a reactor port
            }

            // A port next to the controller would otherwise offer energy back to the controller's
            // own capability.
            if (target.equals(getBlockPos())) {
                continue;
            }

            IEnergyStorage storage = level.getCapability(Capabilities.EnergyStorage.BLOCK,
                    target, dir.getOpposite());

            if (storage != null && storage.canReceive()) {
                stored -= storage.receiveEnergy(stored, false);
                if (stored <= 0) {
                    return;
                }
            }
        }
    }

    /**
     * Eases the spin speed towards its target and updates the reactor sound.
     */
    public void clientTick() {
        boolean active = isFormed() && getBlockState().getValue(AntimatterReactorBlock.ACTIVE);
        // The target speed is 1 when active, 0.12 when formed but idle, and 0 when unformed. It is
        // approached by 2% of the gap per tick.
        float target = active ? 1 : isFormed() ? 0.12f : 0;
        speed += (target - speed) * 0.02f;
        spinO = spin;
        spin += speed * 4;

        // Keeps the client-only sound class off the dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            AntimatterReactorSound.tick(this);
        }
    }

    public void report(ServerPlayer player) {
        // If the last window averaged at least 95% of output (950 for output 1000), the limit is
        // the rate itself. Otherwise it is fuel when starved ticks were at least as many as full
        // ticks, and load when they were fewer.
        String limit = !isActive()
                ? "idle" : average >= output() * 0.95 ? "full" : lastStarved >= lastFull ? "fuel" : "load";

        player.sendSystemMessage(Component.translatable("message.galtafen.antimatter_reactor.status",
                antimatter.getStored(), TANK_CAPACITY, EnergyDisplay.format(average),
                EnergyDisplay.format(output()), EnergyDisplay.format(stored),
                Component.translatable("message.galtafen.antimatter_reactor." + limit,
                        20f / ticksPerMb())));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Throughput counters and idle are not saved. After loading, idle is back at 100, so the
        // reactor reads as inactive until its next burn.
        tag.put("antimatter", antimatter.serializeNBT(registries));
        tag.putInt("burn", burnTicks);
        tag.putInt("energy", stored);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        antimatter.deserializeNBT(registries, tag.getCompound("antimatter"));
        burnTicks = tag.getInt("burn");
        stored = tag.getInt("energy");
    }

    /**
     * Exposes the inner buffer without letting acceptors pull from it.
     */
    private class Handler implements IChemicalHandler {
        @Override
        public int getChemicalTanks() {
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return antimatter.getStack();
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            antimatter.setStack(stack);
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return antimatter.getCapacity();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return antimatter.isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return antimatter.insert(stack, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            // Extraction through this handler always returns empty, so outside handlers can only
            // fill the tank.
            return ChemicalStack.EMPTY;
        }
    }

    /**
     * View of the energy buffer for acceptors: can be extracted from, never receives.
     */
    private class Output implements IEnergyStorage {
        @Override
        public int receiveEnergy(int toReceive, boolean simulate) {
            return 0;
        }

        @Override
        public int extractEnergy(int toExtract, boolean simulate) {
            // Never hands out more than is stored. A simulated call leaves the buffer untouched.
            int extracted = Math.min(stored, toExtract);
            if (!simulate) {
                stored -= extracted;
            }

            return extracted;
        }

        @Override
        public int getEnergyStored() {
            return stored;
        }

        @Override
        public int getMaxEnergyStored() {
            return capacity();
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return false;
        }
    }
}
