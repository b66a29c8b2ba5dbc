package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModBlocks;
import com.galtafen.mod.init.ModGases;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.menu.QuantumComputerMenu;
import com.galtafen.mod.multiblock.MultiblockControllerBlockEntity;
import com.galtafen.mod.multiblock.MultiblockPattern;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.observation.RitaNetwork;
import com.galtafen.mod.research.ClientResearchData;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchCircuits;
import com.galtafen.mod.research.ResearchCost;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchManager;
import com.galtafen.mod.research.ResearchSavedData;
import com.galtafen.mod.research.ResearchTier;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Controller of the quantum computer multiblock. It cools the structure
 * with a helium mixture and runs quantum research only while cold.
 */
public class QuantumComputerBlockEntity extends MultiblockControllerBlockEntity implements MenuProvider, OwnedBlockEntity {

    public static final String[] SAVED_KEYS = {"energy", "coolant", "inputs"};

    /** Distance from the centre column to the outer shell, horizontally. */
    public static final int HALF = 2;
    /** Y of the flange layer (floor is 0). */
    public static final int TOP = 5;
    /** Number of research input slots. */
    public static final int INPUT_COUNT = 9;

    public static final int ENERGY_CAPACITY = 2_000_000;
    /** Minimum energy intake per tick. */
    public static final int MAX_RECEIVE = 50_000;
    /** Coolant tank capacity. */
    public static final long COOLANT_CAPACITY = 8_000;
    /** Coolant needed in the tank to cool below PULSE_TUBE. */
    public static final long CHARGE = 1_000;
    /** Ticks of base-temperature running per unit of coolant consumed. */
    public static final int LOSS_INTERVAL = 100;

    /** Room temperature, in kelvin. */
    public static final double ROOM = 300.0;
    /** The floor a powered machine reaches without enough coolant. */
    public static final double PULSE_TUBE = 4.0;
    /** The floor a powered machine with enough coolant reaches. */
    public static final double BASE = 0.01;
    /** At or below this temperature the machine counts as cold. */
    public static final double COLD = 0.02;

    /**
     * Per-tick steps in log-temperature: pre-cooling takes ROOM to
     * PULSE_TUBE over 6000 ticks, dilution takes PULSE_TUBE to BASE over
     * 2400 ticks.
     */
    private static final double PRECOOL_RATE = Math.log(ROOM / PULSE_TUBE) / 6000;
    /**
     * Pre-cooling steps ln(75)/6000, about 0.00072 per tick, and dilution steps ln(400)/2400,
     * about 0.0025 per tick. Steps are in log space, so each tick scales kelvin by a fixed factor
     * and it never reaches zero.
     */
    private static final double DILUTION_RATE = Math.log(PULSE_TUBE / BASE) / 2400;
    /** Per-tick warming step in log-temperature. */
    private static final double WARM_RATE = Math.log(30000.0) / 3600;

    /**
     * Covers indices 0 to 17 of data.
     */
    public static final int DATA_COUNT = 18;
    /** Link slot: 0 = no computer, 1+ mirror the network's
     *  {@link DeviceInfo.State}. Research only progresses while linked. */
    public static final int LINK_NO_COMPUTER = 0;
    /**
     * Matches the encoding in updateLink: 1 plus the device state's ordinal.
     */
    public static final int LINK_LINKED = 1 + DeviceInfo.State.LINKED.ordinal();

    public enum Status {
        UNFORMED, NO_POWER, PRECOOLING, NO_COOLANT, CONDENSING, COLD
    }

    /** The controller's multiblock shape. */
    public static final MultiblockPattern PATTERN = cube();

    /** Energy drawn per tick to keep the machine running. */
    public static int energyPerTick() {
        return Config.server(Config.QUANTUM_COMPUTER_ENERGY);
    }

    private static final String KEY = "terminal.galtafen.";

    private final Energy energy = new Energy();
    private final IChemicalTank coolant = BasicChemicalTank.input(
            COOLANT_CAPACITY, chem -> chem == ModGases.HELIUM_MIXTURE.get(), this::setChanged);
    private final IChemicalHandler chemicalHandler = new Handler();
    // The quantum circuit currently installed.
    private final ItemStackHandler circuit = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return ResearchCircuits.isQuantumCircuit(stack);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        // The circuit stays locked in while a job runs.
        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return isResearching() ? ItemStack.EMPTY : super.extractItem(slot, amount, simulate);
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    // Items the research cost is taken from.
    private final ItemStackHandler inputs = new ItemStackHandler(INPUT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    // Automation may insert into the inputs but never extract.
    private final IItemHandler automation = new IItemHandler() {
        @Override
        public int getSlots() {
            return INPUT_COUNT;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return inputs.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return inputs.insertItem(slot, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            return inputs.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return true;
        }
    };

    private double kelvin = ROOM;
    private int lossTicks;
    private Status status = Status.UNFORMED;
    @Nullable
    private UUID owner;
    private String ownerName = "";

    @Nullable
    private ResourceLocation research;
    private int progress;
    private int maxProgress;
    @Nullable
    private UUID remoteViewer;

    // 0 = no computer, 1+N mirror the network's DeviceInfo.State for this
    // block.
    private int link = 0;
    /** True on ticks where the research drew power and progressed. */
    private boolean working;
    /** True on ticks where collision data doubled the progress. */
    private boolean boosted;
    /** Set once the formed structure's block shapes have been refreshed. */
    private boolean shaped;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Kelvin travels as millikelvin split into low and high 16-bit halves, like energy and
            // progress. 300 K gives 300000, sent as 37856 and 4.
            int milliK = (int) Math.round(kelvin * 1000);
            return switch (index) {
                // Energy above 65535 needs both halves: 2,000,000 splits into 33920 (low) and 30
                // (high).
                case 0 -> energy.getEnergyStored() & 0xFFFF;
                case 1 -> energy.getEnergyStored() >>> 16;
                case 2 -> (int) coolant.getStored();
                case 3 -> milliK & 0xFFFF;
                case 4 -> milliK >>> 16;
                case 5 -> status.ordinal();
                case 6 -> progress & 0xFFFF;
                case 7 -> progress >>> 16;
                case 8 -> maxProgress & 0xFFFF;
                case 9 -> maxProgress >>> 16;
                // Link fills the low three bits, with working, researching and boosted at 8, 16
                // and 32. Link values must stay below 8 or they collide with the flags.
                case 10 -> link | (working ? 8 : 0) | (research != null ? 16 : 0)
                        | (boosted ? 32 : 0);
                // Hash of the active research id, split into two halves;
                // zero when idle.
                case 11 -> research != null ? research.hashCode() & 0xFFFF : 0;
                // Equal ids give equal hashes, so the pair identifies the active research without
                // sending the id itself.
                case 12 -> research != null ? research.hashCode() >>> 16 : 0;
                // Stored collision data, split the same way.
                case 16, 17 -> {
                    // Zero without an owner, a level or a server.
                    int collisions = owner != null && level != null && level.getServer() != null
                            ? RitaNetwork.get(level.getServer()).collisionData(owner) : 0;
                    yield index == 16 ? collisions & 0xFFFF : collisions >>> 16;
                }
                // The owner's particle accelerator: 13 summary, 14 beam,
                // otherwise progress.
                default -> {
                    // Indices 13, 14 and 15 come from the owner's particle accelerator, with 15
                    // being its progress in permille. All three are 0 when there is none.
                    ParticleAcceleratorBlockEntity host = ParticleAcceleratorBlockEntity.forOwner(owner);
                    yield host == null ? 0
                            : index == 13 ? host.summary()
                            : index == 14 ? host.beamPermille() : host.progressPermille();
                }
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

    public QuantumComputerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.QUANTUM_COMPUTER.get(), pos, blockState);
    }

    // A 5×5 footprint, 7 tall. The floor (y=0) is casing or ports except at
    // the controller's own cell; walls are glass with frame corners; the
    // top layer (y=TOP) is frame around flanges; the cap (y=6) is grates
    // inside a casing-or-port rim.
    private static MultiblockPattern cube() {
        // x spans -2..2 and z spans 0..4 from the controller's row. The controller itself sits at
        // the origin, which is why its floor cell is skipped. Inner cells of layers 1 to 4 are
        // never set.
        var b = MultiblockPattern.builder();

        for (int z = 0; z <= 4; z++) {
            for (int x = -HALF; x <= HALF; x++) {
                if (x != 0 || z != 0)
                    b.set(x, 0, z, ModBlocks.QUANTUM_COMPUTER_CASING, ModBlocks.QUANTUM_COMPUTER_PORT);
            }
        }
        for (int y = 1; y <= TOP; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = -HALF; x <= HALF; x++) {
                    boolean edgeX = Math.abs(x) == HALF;
                    boolean edgeZ = z == 0 || z == 4;
                    if (y == TOP) {
                        b.set(x, y, z, !edgeX && !edgeZ
                                ? ModBlocks.QUANTUM_COMPUTER_FLANGE
                                : ModBlocks.QUANTUM_COMPUTER_FRAME);
                    }
                    else if (edgeX && edgeZ) b.set(x, y, z, ModBlocks.QUANTUM_COMPUTER_FRAME);
                    else if (edgeX || edgeZ) b.set(x, y, z, ModBlocks.QUANTUM_COMPUTER_GLASS);
                }
            }
        }
        for (int z = 0; z <= 4; z++) {
            for (int x = -HALF; x <= HALF; x++) {
                if (Math.abs(x) == HALF || z == 0 || z == 4)
                    b.set(x, 6, z, ModBlocks.QUANTUM_COMPUTER_CASING, ModBlocks.QUANTUM_COMPUTER_PORT);
                else
                    b.set(x, 6, z, ModBlocks.GRATE);
            }
        }
        return b.build();
    }

    @Override
    protected MultiblockPattern pattern() {
        return PATTERN;
    }

    @Override
    protected Component structureName() {
        return Component.translatable("multiblock.galtafen.quantum_computer");
    }

    /**
     * Resolve the formed controller whose structure contains the block at
     * {@code port}, trying every pattern cell that accepts that block and
     * every horizontal facing.
     */
    @Nullable
    public static QuantumComputerBlockEntity forPort(Level level, BlockPos port) {
        var block = level.getBlockState(port).getBlock();
        for (var entry : PATTERN.entries()) {
            if (!entry.accepts(block)) continue;
            BlockPos local = entry.local();
            // This inverts the controller's local-to-world mapping: local x runs along the
            // facing's clockwise side, y runs up, and z runs toward the facing's opposite. The
            // first formed controller whose facing matches is returned.
            for (Direction facing : Direction.Plane.HORIZONTAL) {
                BlockPos anchor = port.relative(facing.getClockWise(), -local.getX())
                        .below(local.getY())
                        .relative(facing.getOpposite(), -local.getZ());
                if (level.getBlockEntity(anchor) instanceof QuantumComputerBlockEntity controller
                        && controller.facing() == facing && controller.isFormed())
                    return controller;
            }
        }
        return null;
    }

    @Override
    public boolean validate() {
        boolean formed = super.validate();
        // Once the structure first forms on the server, refresh the
        // connected shapes of its blocks.
        if (formed && !shaped && level != null && !level.isClientSide) {
            shaped = true;
            for (var entry : PATTERN.entries()) {
                BlockPos pos = toWorld(entry.local());
                BlockState current = level.getBlockState(pos);
                BlockState updated = Block.updateFromNeighbourShapes(current, level, pos);
                // Only states that actually changed are written, and only with UPDATE_CLIENTS.
                if (updated != current) level.setBlock(pos, updated, Block.UPDATE_CLIENTS);
            }
        }
        return formed;
    }

    public IEnergyStorage getEnergy() {
        return energy;
    }

    public IChemicalHandler getChemicalHandler() {
        return chemicalHandler;
    }

    public IItemHandler getItemHandler() {
        return automation;
    }

    public ItemStackHandler getCircuit() {
        return circuit;
    }

    public ItemStackHandler getInputs() {
        return inputs;
    }

    public double kelvin() {
        return kelvin;
    }

    public boolean isCold() {
        return status == Status.COLD;
    }

    public boolean isResearching() {
        return research != null;
    }

    /** The research in progress, or null. */
    @Nullable
    public ResourceLocation getResearch() {
        return research;
    }

    public ResearchTier getInstalledTier() {
        var inserted = circuit.getStackInSlot(0);
        // decrypted() is passed in, so which circuits count as usable depends on the owner's
        // decryption research.
        ResearchTier tier = ResearchCircuits.usableTier(inserted, decrypted());
        // No usable circuit, or one below AI, still counts as AI tier.
        return tier != null && tier.covers(ResearchTier.AI) ? tier : ResearchTier.AI;
    }

    public boolean isDecrypted() {
        // On the client, read the synced research cache.
        return level != null && level.isClientSide
                ? ClientResearchData.isCompleted(ResearchCircuits.DECRYPTION)
                : decrypted();
    }

    private boolean decrypted() {
        return owner != null && level != null && level.getServer() != null
                && ResearchHelper.isCompleted(level.getServer(), owner, ResearchCircuits.DECRYPTION);
    }

    // --- OwnedBlockEntity -------------------------------------------------

    @Override
    @Nullable
    public UUID getOwner() {
        return owner;
    }

    @Override
    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public void claim(Player player) {
        // A new owner forfeits whatever the machine was computing.
        onRemoved();
        owner = player.getUUID();
        ownerName = player.getGameProfile().getName();
        setChanged();
        syncToClient();
        updateLink();
    }

    /** Drop any in-flight research from the running index and retract this
     *  machine's presence from the Rita network. */
    public void onRemoved() {
        clearJob();
        if (owner != null && level != null && level.getServer() != null)
            RitaNetwork.get(level.getServer()).removeDevice(owner, here());
    }

    /** Dimension and position of this controller. */
    public GlobalPos here() {
        return GlobalPos.of(level.dimension(), worldPosition);
    }

    // --- Ticking ----------------------------------------------------------

    @Override
    public void serverTick() {
        super.serverTick();
        boolean wasCold = isCold();

        boolean powered = isFormed() && energy.getEnergyStored() >= energyPerTick();
        if (powered) energy.consume(energyPerTick());

        // Powered with enough coolant the machine cools toward BASE,
        // without it only toward PULSE_TUBE; unpowered it warms to ROOM.
        boolean charged = coolant.getStored() >= CHARGE;
        double target = !powered ? ROOM : charged ? BASE : PULSE_TUBE;
        // Math.log needs kelvin above zero. loadAdditional clamps it to at least BASE and every
        // step here is multiplicative, so it stays positive.
        double lnK = Math.log(kelvin);
        if (kelvin > target) {
            // The rate is picked from the current temperature. Math.max stops the step at the
            // target, so cooling never overshoots BASE or PULSE_TUBE.
            kelvin = Math.max(target, Math.exp(lnK
                    - (kelvin > PULSE_TUBE ? PRECOOL_RATE : DILUTION_RATE)));
        } else if (kelvin < target) {
            // This also runs when the machine is powered but uncharged and sits below PULSE_TUBE:
            // it drifts back up to PULSE_TUBE, clamped by Math.min.
            kelvin = Math.min(target, Math.exp(lnK + WARM_RATE));
        }

        // Below PULSE_TUBE the coolant is slowly used up.
        if (powered && charged && kelvin < PULSE_TUBE && ++lossTicks >= LOSS_INTERVAL) {
            lossTicks = 0;
            coolant.extract(1, Action.EXECUTE, AutomationType.INTERNAL);
        }

        // COLD is tested before the coolant checks, so a machine that has just lost its charge
        // still reads COLD until it warms past COLD.
        status = !isFormed() ? Status.UNFORMED
                : !powered ? Status.NO_POWER
                : kelvin <= COLD ? Status.COLD
                : kelvin > PULSE_TUBE ? Status.PRECOOLING
                : !charged ? Status.NO_COOLANT
                : Status.CONDENSING;
        // Clients only learn the cold flag, so a block update is sent only when that flag flips.
        if (wasCold != isCold()) syncToClient();
        // Report to the network once a second, staggered by position.
        if (level.getGameTime() % 20 == Math.floorMod(worldPosition.asLong(), 20)) updateLink();

        // tickResearch can return early, so both flags are reset first to reflect only this tick.
        working = false;
        boosted = false;
        if (research != null) tickResearch();

        // Temperature changes on nearly every tick, so the entity is marked dirty unconditionally.
        setChanged();
    }

    /** Reports this machine to the owner's network and refreshes the link
     *  state. */
    private void updateLink() {
        if (owner == null || level == null || level.getServer() == null) {
            link = LINK_NO_COMPUTER;
            return;
        }
        RitaNetwork network = RitaNetwork.get(level.getServer());
        RitaNetwork.Device device = network.device(owner, here());
        network.report(device, DeviceInfo.Kind.QUANTUM_COMPUTER,
                energy.getEnergyStored(), energy.getMaxEnergyStored(),
                isCold(), 0, level.getServer().overworld().getGameTime());
        link = network.hasComputer(owner) ? 1 + device.state().ordinal() : LINK_NO_COMPUTER;
    }

    private void tickResearch() {
        var job = ResearchManager.get(research);
        // Precedence groups the owner checks together. A null job always clears the job, while the
        // completed and ready checks run only with an owner and a server.
        if (job == null || owner != null && level.getServer() != null
                && (ResearchHelper.isCompleted(level.getServer(), owner, research)
                || ResearchHelper.isReady(level.getServer(), owner, research))) {
            // A removed datapack entry or a double-claim must not leave an
            // unkillable job behind.
            clearJob();
            return;
        }
        // Read from config on every tick, so a changed research time also applies to jobs already
        // running.
        maxProgress = Config.researchTime();
        int usage = Config.researchUsage(job);
        // This research draw comes on top of the energyPerTick already consumed in serverTick.
        // Without enough for both, the tick passes with no progress and no charge.
        if (!isCold() || link != LINK_LINKED || energy.getEnergyStored() < usage) return;

        energy.consume(usage);
        working = true;
        // A tick backed by a unit of collision data counts double.
        boolean boostedTick = owner != null
                && RitaNetwork.get(level.getServer()).takeCollisionData(owner, 1);
        boosted = boostedTick;
        progress += boostedTick ? 2 : 1;
        if (progress >= maxProgress) {
            UUID who = owner;
            clearJob();
            // The id comes from job because clearJob has already set research to null.
            if (who != null) ResearchHelper.finish(level.getServer(), who, job.id());
        }
    }

    // --- Start / cancel ---------------------------------------------------

    public Component tryStart(ServerPlayer player, ResourceLocation id) {
        if (!isOwner(player)) return Component.translatable("message.galtafen.not_owner", ownerName);
        var research = ResearchManager.get(id);
        if (research == null) return Component.translatable(KEY + "unknown", id.toString());
        Component name = ResearchHelper.displayName(player, research);
        if (isResearching()) return Component.translatable(KEY + "in_progress", researchName());
        // Only quantum research runs here.
        if (!ResearchCircuits.isQuantum(research))
            return Component.translatable(KEY + "qc.use_computer", name);

        // A player may have only one active job.
        GlobalPos elsewhere = MainComputerBlockEntity.activeElsewhere(
                player.server, player.getUUID(), here());
        if (elsewhere != null) {
            BlockPos p = elsewhere.pos();
            return Component.translatable(KEY + "running_elsewhere", p.getX() + " " + p.getY() + " " + p.getZ());
        }

        var have = getInstalledTier();
        switch (ResearchHelper.getStatus(player, research, have)) {
            case COMPLETE:
                return Component.translatable(KEY + "already_complete", name);
            case READY:
                return Component.translatable(KEY + "claim_first", name);
            case LOCKED: {
                // Name the prerequisites that are still missing.
                var missing = new ArrayList<Component>();
                for (var prereq : research.requires()) {
                    var done = ResearchManager.get(prereq);
                    if (done != null && !ResearchHelper.isCompleted(player.server, player.getUUID(), prereq))
                        missing.add(ResearchHelper.displayName(player, done));
                }
                // Prerequisites with no registered entry are skipped, so if every missing one is
                // unregistered the message falls back to no_data.
                return missing.isEmpty()
                        ? Component.translatable(KEY + "no_data")
                        : Component.translatable(KEY + "requires",
                        ComponentUtils.formatList(missing, Component.literal(", ")));
            }
            // Name the circuit tier the research needs.
            case TIER_TOO_LOW:
                return Component.translatable(KEY + "tier_too_low",
                        Component.translatable(research.tier().translationKey() + ".circuit"));
            default:
                break;
        }
        // Decryption additionally needs a precursor core installed.
        if (id.equals(ResearchCircuits.DECRYPTION)
                && !circuit.getStackInSlot(0).is(ModItems.PRECURSOR_CORE.get()))
            return Component.translatable(KEY + "qc.needs_core");

        // The simulated pass runs first, so nothing is taken unless every cost entry can be met.
        if (!consumeCost(research.cost(), true)) return Component.translatable(KEY + "missing_items", name);
        consumeCost(research.cost(), false);

        this.research = id;
        this.progress = 0;
        this.maxProgress = Config.researchTime();
        ResearchSavedData.get(player.server).setActive(owner, here());
        setChanged();
        ResearchHelper.sync(player.server, owner);
        syncToClient();
        return Component.translatable(KEY + "started", name);
    }

    public Component cancel(ServerPlayer player) {
        if (!isResearching()) return Component.translatable(KEY + "cancel.none");
        if (!isOwner(player)) return Component.translatable("message.galtafen.not_owner", ownerName);
        Component name = researchName();
        clearJob();
        return Component.translatable(KEY + "cancel.done", name);
    }

    private Component researchName() {
        var research = this.research != null ? ResearchManager.get(this.research) : null;
        return research != null ? Component.translatable(research.nameKey()) : Component.literal(String.valueOf(this.research));
    }

    private boolean consumeCost(List<ResearchCost> cost, boolean simulate) {
        var staged = new ArrayList<ItemStack>();
        for (int i = 0; i < INPUT_COUNT; i++) staged.add(inputs.getStackInSlot(i).copy());
        // All entries draw from the same staged copies, so a stack spent by one entry is not
        // counted again for the next. Slots are used in index order, and an empty cost always
        // succeeds.
        for (var need : cost) {
            int left = need.count();
            for (var stack : staged) {
                if (left <= 0) break;
                if (stack.isEmpty() || !need.ingredient().test(stack)) continue;
                int taken = Math.min(left, stack.getCount());
                stack.shrink(taken);
                left -= taken;
            }
            if (left > 0) return false;
        }
        if (!simulate)
            for (int i = 0; i < INPUT_COUNT; i++) inputs.setStackInSlot(i, staged.get(i));
        return true;
    }

    private void clearJob() {
        // The active marker is cleared before research is set to null, because the check above
        // depends on it.
        if (research != null && owner != null && level != null && level.getServer() != null)
            ResearchSavedData.get(level.getServer()).clearActive(owner, here());
        boolean changed = research != null;
        research = null;
        progress = 0;
        maxProgress = 0;
        // Sync and dirty-marking only happen when a job was actually dropped.
        if (changed) {
            if (owner != null && level != null && level.getServer() != null)
                ResearchHelper.sync(level.getServer(), owner);
            setChanged();
            syncToClient();
        }
    }

    // --- Client sync ------------------------------------------------------

    private void syncToClient() {
        // Sends the update tag to clients through a block update.
        if (level != null && !level.isClientSide)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(),
                    Block.UPDATE_CLIENTS);
    }

    // --- MenuProvider -----------------------------------------------------

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.galtafen.quantum_computer");
    }

    public void open(ServerPlayer player, boolean remote) {
        remoteViewer = remote ? player.getUUID() : null;
        player.openMenu(this, buf -> {
            buf.writeBlockPos(worldPosition);
            buf.writeBoolean(remote);
        });
    }

    /** A controller at {@code pos} that is not attached to any level. */
    public static QuantumComputerBlockEntity detached(BlockPos pos) {
        return new QuantumComputerBlockEntity(pos, ModBlocks.QUANTUM_COMPUTER.get().defaultBlockState());
    }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // remoteViewer is one-shot. Only the player passed to open with remote set gets a remote
        // menu, and any menu creation clears the marker.
        boolean remote = player.getUUID().equals(remoteViewer);
        remoteViewer = null;
        return new QuantumComputerMenu(id, inventory, this, data, remote);
    }

    // --- Persistence + client sync ----------------------------------------

    private void saveOwner(CompoundTag tag) {
        if (owner != null) {
            tag.putUUID("owner", owner);
            tag.putString("owner_name", ownerName);
        }
        if (research != null) {
            var job = new CompoundTag();
            job.putString("id", research.toString());
            job.putInt("progress", progress);
            job.putInt("max_progress", maxProgress);
            tag.put("research", job);
        }
    }

    private void loadOwner(CompoundTag tag) {
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        ownerName = tag.getString("owner_name");
        var job = tag.getCompound("research");
        // tryParse gives null for a malformed id, which leaves the machine idle.
        research = job.contains("id") ? ResourceLocation.tryParse(job.getString("id")) : null;
        progress = job.getInt("progress");
        maxProgress = job.getInt("max_progress");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", energy.serializeNBT(registries));
        tag.put("coolant", coolant.serializeNBT(registries));
        tag.put("circuit", circuit.serializeNBT(registries));
        tag.put("inputs", inputs.serializeNBT(registries));
        tag.putDouble("kelvin", kelvin);
        tag.putInt("loss", lossTicks);
        saveOwner(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("energy")) energy.deserializeNBT(registries, tag.get("energy"));
        coolant.deserializeNBT(registries, tag.getCompound("coolant"));
        circuit.deserializeNBT(registries, tag.getCompound("circuit"));
        if (tag.contains("inputs")) inputs.deserializeNBT(registries, tag.getCompound("inputs"));
        // Clamping to [BASE, ROOM] keeps the log-space cooling away from a non-positive
        // temperature. A missing key starts the machine at ROOM.
        kelvin = tag.contains("kelvin") ? Math.max(BASE, Math.min(ROOM, tag.getDouble("kelvin"))) : ROOM;
        lossTicks = tag.getInt("loss");
        // Owner and job fields are only reloaded when either key is present; otherwise they keep
        // their current values.
        if (tag.contains("owner") || tag.contains("research")) loadOwner(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        // Clients get the owner, the job and whether the machine is cold.
        saveOwner(tag);
        tag.putBoolean("cold", isCold());
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadOwner(tag);
        // Only the cold flag is synced; any other state shows as UNFORMED
        // on the client.
        status = tag.getBoolean("cold") ? Status.COLD : Status.UNFORMED;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet,
            HolderLookup.Provider registries) {
        handleUpdateTag(packet.getTag(), registries);
    }

    /** Insert-only energy storage whose capacity and intake grow with the
     *  configured usage, never below the defaults. */
    private class Energy extends EnergyStorage {
        Energy() {
            // An extraction limit of 0 makes the storage insert-only from outside, leaving consume
            // as the only way to draw it down.
            super(ENERGY_CAPACITY, MAX_RECEIVE, 0);
        }

        /**
         * Resized lazily on reads and receives, so config changes take effect without reloading
         * the block.
         */
        private void resize() {
            // Room for a hundred ticks at the highest usage, and intake for
            // two.
            int worst = energyPerTick() + Config.researchUsage(ResearchTier.HIGHEST);
            // If the highest usage totals 30,000 per tick, capacity becomes 3,000,000 and intake
            // 60,000. The defaults hold while that total stays at or below 20,000 for capacity and
            // 25,000 for intake.
            capacity = Math.max(ENERGY_CAPACITY, worst * 100);
            maxReceive = Math.max(MAX_RECEIVE, worst * 2);
        }

        @Override
        public int getMaxEnergyStored() {
            resize();
            return capacity;
        }

        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            resize();
            int received = super.receiveEnergy(amount, simulate);
            if (received > 0 && !simulate) setChanged();
            return received;
        }

        void consume(int amount) {
            // Clamped at zero; both callers check the stored energy before consuming.
            energy = Math.max(0, energy - amount);
        }
    }

    /** Coolant access from outside: insert-only. */
    private class Handler implements IChemicalHandler {
        @Override
        public int getChemicalTanks() {
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return coolant.getStack();
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            coolant.setStack(stack);
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return coolant.getCapacity();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return coolant.isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return coolant.insert(stack, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return ChemicalStack.EMPTY;
        }
    }
}
