package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.MainComputerBlock;
import com.galtafen.mod.block.PortConfig;
import com.galtafen.mod.block.PortHolder;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.RitaNetwork;
import com.galtafen.mod.observation.SatelliteType;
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

import net.minecraft.Util;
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main research unit.
 *
 * Holds the computing circuit (which sets the tier) and the research inputs,
 * and runs one research job at a time for its owner, paid for in energy.
 *
 * The owner's active research machine is recorded in shared saved data, so a
 * job can only run on one machine at a time.
 */
public class MainComputerBlockEntity extends BlockEntity implements MenuProvider, OwnedBlockEntity, PortHolder {

    /** Every port on this block: a single port on the back. */
    private final PortConfig ports = new PortConfig(1,
            PortMode.ALL, PortMode.ENERGY, PortMode.INPUT, PortMode.OFF);

    /** Computing circuit slot. */
    public static final int CIRCUIT = 0;
    /** First of the 3x3 research input slots, row-major. */
    public static final int INPUT_START = 1;
    public static final int INPUT_COUNT = 9;

    /**
     * Must equal the number of indices answered by the data switch (0 to 8). Otherwise the menu
     * syncs too few or too many slots.
     */
    public static final int DATA_COUNT = 9;

    /** Tag keys holding the machine's contents. */
    public static final String[] SAVED_KEYS = {"circuit", "inputs", "energy"};

    private static final String KEY = "terminal.galtafen.";

    private final ItemStackHandler circuit = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            return ResearchCircuits.isCircuit(stack);
        }

        // Only one circuit fits at a time.
        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        // The circuit cannot be pulled out while a job runs.
        @Override
        public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
            return isResearching() ? ItemStack.EMPTY : super.extractItem(slot, amount, simulate);
        }
    };

    private final ItemStackHandler inputs = new ItemStackHandler(INPUT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * The research inputs looked at from outside: anything can be inserted,
     * but nothing is ever taken back out by automation. The circuit stays
     * internal.
     */
    private final IItemHandler automation = new IItemHandler() {
        @Override
        public int getSlots() {
            return INPUT_COUNT;
        }

        @Override
        public @NotNull ItemStack getStackInSlot(int slot) {
            return inputs.getStackInSlot(slot);
        }

        @Override
        public @NotNull ItemStack insertItem(int slot, @NotNull ItemStack stack, boolean simulate) {
            return inputs.insertItem(slot, stack, simulate);
        }

        @Override
        public @NotNull ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Automation can never take items out of the inputs.
            return ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            return inputs.getSlotLimit(slot);
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // No filtering is done here. The inputs handler below accepts any item.
            return true;
        }
    };

    private final ComputerEnergy energy = new ComputerEnergy();

    @Nullable
    private ResourceLocation research;
    @Nullable
    private UUID owner;
    private String ownerName = "";

    private int progress;
    private int maxProgress;
    private int usagePerTick;
    private boolean powered;

    /** Player whose finished research has not yet been looked at. */
    @Nullable
    private UUID finishedFor;
    /** Game time of the last sync, for smoothing progress between updates. */
    private long syncedAt;

    /** Client-side animation state. */
    public float clientTime;
    public float clientOpen;
    public float clientYaw;
    public float clientBoot;
    public float clientReel;
    public float clientReelSpeed;
    /** The fan wheels, see {@link FanSpin}. */
    public final FanSpin fans = new FanSpin();
    public boolean clientAwake;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                // The menu syncs each data slot as a 16-bit value, so each int is split into low
                // and high halves and rejoined on the client. For example, 70000 stored is sent as
                // 4464 (low) and 1 (high), and 1 * 65536 + 4464 = 70000.
                case 2 -> energy.getEnergyStored() & 0xFFFF;
                case 3 -> energy.getEnergyStored() >>> 16;
                case 4 -> energy.getMaxEnergyStored() & 0xFFFF;
                case 5 -> energy.getMaxEnergyStored() >>> 16;
                case 6 -> usagePerTick & 0xFFFF;
                case 7 -> usagePerTick >>> 16;
                case 8 -> powered ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Server driven.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public MainComputerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAIN_COMPUTER.get(), pos, state);
        // A fresh machine has its basic computing circuit installed.
        circuit.setStackInSlot(CIRCUIT, new ItemStack(ModItems.COMPUTING_CIRCUIT.get()));
    }

    public IItemHandler getCircuitSlot() {
        return circuit;
    }

    public IItemHandler getInputs() {
        return inputs;
    }

    // region --- network + screen sync ---

    /** Tier of the installed circuit, or null if none is recognised. */
    @Nullable
    public ResearchTier getInstalledTier() {
        return ResearchCircuits.computerTier(circuit.getStackInSlot(CIRCUIT));
    }

    /** Whether a quantum circuit is installed, which this computer cannot read. */
    public boolean isGarbled() {
        return ResearchCircuits.isQuantumCircuit(circuit.getStackInSlot(CIRCUIT));
    }

    public ContainerData getData() {
        return data;
    }

    public boolean isResearching() {
        return research != null;
    }

    @Nullable
    public ResourceLocation getResearch() {
        return research;
    }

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
        // Unregister from the previous owner first.
        onRemoved();
        // onRemoved above ran under the previous owner, so the registration moves to the new one
        // instead of staying with both.
        owner = player.getUUID();
        ownerName = player.getGameProfile().getName();
        setChanged();
        syncToClient();
        register();
    }

    /** Tell the shared registry this computer belongs to its owner. */
    public void register() {
        if (owner != null && level != null && level.getServer() != null) {
            RitaNetwork.get(level.getServer()).addComputer(owner, here());
        }
    }

    /** Forget this computer before it disappears, so RITA stops counting it. */
    public void onRemoved() {
        if (owner != null && level != null && level.getServer() != null) {
            RitaNetwork.get(level.getServer()).removeComputer(owner, here());
        }
    }

    /**
     * Called when the player places the computer: it starts without a job or
     * pending result and is claimed by the placer.
     */
    public void placedBy(Player player) {
        // This wipes any job, progress or pending result before the placer claims the block.
        research = null;
        progress = 0;
        maxProgress = 0;
        finishedFor = null;
        claim(player);
    }

    private GlobalPos here() {
        return GlobalPos.of(level.dimension(), worldPosition);
    }

    @Nullable
    private GlobalPos runningElsewhere(MinecraftServer server, UUID player) {
        return activeElsewhere(server, player, here());
    }

    /**
     * Where this player's research is running, if somewhere other than
     * {@code here}. A machine in an unloaded area counts as running; a stale
     * record is cleared.
     */
    @Nullable
    public static GlobalPos activeElsewhere(MinecraftServer server, UUID player, GlobalPos here) {
        ResearchSavedData data = ResearchSavedData.get(server);
        GlobalPos active = data.getActive(player);
        // A record that points at this machine is not "elsewhere".
        if (active == null || active.equals(here)) {
            return null;
        }
        ServerLevel level = server.getLevel(active.dimension());
        // If the recorded machine's area is not loaded, it counts as running. If it is loaded, it
        // counts only while it is still researching for this same player. Any other case,
        // including a dimension that no longer exists, falls through and the record is cleared.
        if (level != null && (!level.isLoaded(active.pos())
                || level.getBlockEntity(active.pos()) instanceof QuantumComputerBlockEntity quantum
                && quantum.isResearching() && player.equals(quantum.getOwner())
                || level.getBlockEntity(active.pos()) instanceof MainComputerBlockEntity other
                && other.isResearching() && player.equals(other.getOwner()))) {
            return active;
        }
        // A stale pointer to an empty or re-owned machine: drop it quietly.
        data.clearActive(player, active);
        return null;
    }

    // endregion

    // region --- starting research ---

    /**
     * Start a research project from the upload screen.
     *
     * @return the outcome message.
     */
    public Component tryStart(ServerPlayer player, ResourceLocation id) {
        // Celestial bodies are not started here.
        if (Bodies.isBody(id)) {
            return Component.translatable("terminal.galtafen.observe.use_soa");
        }
        if (!isOwner(player)) {
            return Component.translatable("message.galtafen.not_owner", ownerName);
        }
        if (isResearching()) {
            return Component.translatable("terminal.galtafen.in_progress", researchName());
        }
        // One job per owner across all machines, including Quantum Computers.
        GlobalPos elsewhere = runningElsewhere(player.server, player.getUUID());
        if (elsewhere != null) {
            BlockPos pos = elsewhere.pos();
            return Component.translatable("terminal.galtafen.running_elsewhere",
                    pos.getX() + " " + pos.getY() + " " + pos.getZ());
        }
        ResearchTier tier = getInstalledTier();
        if (tier == null) {
            // A quantum circuit yields no tier here, so it is reported as garbled rather than
            // missing.
            return Component.translatable(KEY + (isGarbled() ? "garbled" : "no_circuit"));
        }
        Research research = ResearchManager.get(id);
        if (research == null) {
            // Never crash on a stale id.
            return Component.translatable("terminal.galtafen.unknown", id.toString());
        }
        // Quantum research runs on the Quantum Computer.
        if (ResearchCircuits.isQuantum(research)) {
            return Component.translatable("terminal.galtafen.use_qc",
                    Component.translatable(research.nameKey()));
        }

        Component name = Component.translatable(research.nameKey());
        switch (ResearchHelper.getStatus(player, research, tier)) {
            case COMPLETE:
                return Component.translatable("terminal.galtafen.already_complete", name);
            case READY:
                return Component.translatable("terminal.galtafen.claim_first", name);
            case LOCKED: {
                List<Component> missing = new ArrayList<>();
                // Prerequisites whose research no longer exists are skipped, not listed.
                for (ResourceLocation prerequisite : research.requires()) {
                    Research req = ResearchManager.get(prerequisite);
                    if (req != null && !ResearchHelper.isCompleted(player.server, player.getUUID(), prerequisite)) {
                        missing.add(Component.translatable(req.nameKey()));
                    }
                }
                // Satellite dependencies: the refusal names each satellite the
                // owner has not launched yet.
                for (ResourceLocation satellite : research.satellites()) {
                    if (!ResearchSavedData.get(player.server).hasSatellite(player.getUUID(), satellite)) {
                        missing.add(SatelliteType.describe(satellite));
                    }
                }
                // The status is LOCKED but nothing listed is missing, so a generic message is
                // given.
                if (missing.isEmpty()) {
                    return Component.translatable("terminal.galtafen.no_data");
                }
                return Component.translatable("terminal.galtafen.requires",
                        ComponentUtils.formatList(missing, Component.literal(", ")));
            }
            case TIER_TOO_LOW:
                return Component.translatable("terminal.galtafen.tier_too_low",
                        Component.translatable(research.tier().translationKey() + ".circuit"));
            default:
                // The cost is only simulated first, because the observation taken next cannot be
                // handed back. If the network is short, the inputs are still untouched.
                if (!consumeCost(research.cost(), true)) {
                    return Component.translatable("terminal.galtafen.missing_items", name);
                }
                // Observation is drawn from the owner's network; the ownership check above makes
                // that this player.
                if (!RitaNetwork.get(player.server).takeObservation(owner, research.observation())) {
                    // Not enough observation on the owner's network. No items
                    // have been consumed yet: the cost was only simulated.
                    return Component.translatable("terminal.galtafen.missing_observation",
                            name, research.observation());
                }
                // This cannot come up short, since the simulation above just passed on the same
                // slots and nothing ran in between.
                consumeCost(research.cost(), false);
                this.research = id;
                // This is now the owner's active research machine.
                ResearchSavedData.get(player.server).setActive(owner, here());
                progress = 0;
                maxProgress = Config.researchTime();
                setChanged();
                ResearchHelper.sync(player.server, owner);
                syncToClient();
                return Component.translatable("terminal.galtafen.started", name);
        }
    }

    /**
     * Stop the running job. The consumed items and the time spent are not
     * returned.
     */
    public Component cancel(ServerPlayer player) {
        // The idle check comes first, so a non-owner asking an idle machine hears there is nothing
        // to cancel.
        if (!isResearching()) {
            return Component.translatable("terminal.galtafen.cancel.none");
        }
        if (!isOwner(player)) {
            return Component.translatable("message.galtafen.not_owner", ownerName);
        }
        Component name = researchName();
        clearJob();
        return Component.translatable("terminal.galtafen.cancel.done", name);
    }

    private Component researchName() {
        // With no known research, the raw id is shown instead, or "null" if none is set.
        Research current = research != null ? ResearchManager.get(research) : null;
        return current != null ? Component.translatable(current.nameKey())
                : Component.literal(String.valueOf(research));
    }

    /**
     * Take the given costs out of the inputs.
     *
     * @param simulate when true nothing moves, only the answer is returned
     * @return whether the whole cost is covered
     */
    private boolean consumeCost(List<ResearchCost> costs, boolean simulate) {
        // Work on copies so a failed simulation leaves the slots untouched.
        List<ItemStack> working = new ArrayList<>();
        for (int slot = 0; slot < INPUT_COUNT; slot++) {
            working.add(inputs.getStackInSlot(slot).copy());
        }

        // Each cost entry draws on what earlier entries left in the copies. Two entries that match
        // the same stack therefore cannot both count it. For example, 5 of one item from slots
        // holding 3 and 4 leaves 0 and 2.
        for (ResearchCost entry : costs) {
            int remaining = entry.count();
            for (ItemStack stack : working) {
                if (remaining <= 0) {
                    break;
                }
                if (stack.isEmpty() || !entry.ingredient().test(stack)) {
                    continue;
                }
                int taken = Math.min(remaining, stack.getCount());
                stack.shrink(taken);
                remaining -= taken;
            }
            // This returns at the first uncovered entry, before anything is written back, so a
            // failure never changes the inputs even when not simulating.
            if (remaining > 0) {
                return false;
            }
        }

        // An empty cost list still returns true; the unchanged copies are written back.
        if (!simulate) {
            for (int slot = 0; slot < INPUT_COUNT; slot++) {
                inputs.setStackInSlot(slot, working.get(slot));
            }
        }
        return true;
    }

    // endregion

    // region --- tick ---

    public void serverTick() {
        boolean wasPowered = powered;
        // This is cleared every tick and set again only by a paid research step, so it reflects
        // the last tick alone.
        powered = false;

        if (isResearching()) {
            tickResearch();
        } else {
            // Idle: no cost readout and no draw.
            usagePerTick = 0;
        }

        // The block is only marked dirty when the powered flag flips, not on every tick.
        if (wasPowered != powered) {
            setChanged();
        }
        // While a job runs, clients get a progress update once per second (every 20 game ticks).
        if (isResearching() && level != null && level.getGameTime() % 20 == 0) {
            syncToClient();
        }
    }

    /** Whether the last tick's research step was actually paid for. */
    public boolean isPowered() {
        return powered;
    }

    /**
     * Progress to display, in 0..1. Between server updates it keeps moving
     * smoothly, but only while power is flowing.
     */
    public float displayProgress(float time) {
        // With no job, maxProgress is 0, and this guard keeps the division from happening.
        if (maxProgress <= 0) {
            return 0f;
        }
        // The server resyncs every 20 ticks, so the smoothing never runs ahead by more than 20
        // steps. For example, with progress 100, max 400, and 5 ticks since the sync while
        // powered, the bar shows 105 / 400 = 0.2625.
        float base = progress + (powered ? Mth.clamp(time - syncedAt, 0f, 20f) : 0f);
        return Math.min(1f, base / maxProgress);
    }

    private void tickResearch() {
        Research current = ResearchManager.get(research);
        ResearchTier tier = getInstalledTier();
        // Quantum-tier targets do not tick here. Also stop if the research is
        // already completed or ready for the owner.
        if (current == null || ResearchCircuits.isQuantum(current)
                || owner != null && level != null && level.getServer() != null
                && (ResearchHelper.isCompleted(level.getServer(), owner, research)
                || ResearchHelper.isReady(level.getServer(), owner, research))) {
            clearJob();
            return;
        }
        // These are re-read from the config every tick, so changes apply to running jobs. If the
        // time is lowered below the current progress, the job finishes on the next paid step.
        maxProgress = Config.researchTime();
        usagePerTick = Config.researchUsage(current);

        // The draw is all or nothing. With less stored than one tick's usage, the stored energy
        // stays put rather than being partly spent.
        if (tier == null || energy.getEnergyStored() < usagePerTick) {
            // No circuit or not enough power: no progress and nothing drains.
            return;
        }

        energy.consume(usagePerTick);
        powered = true;
        progress++;
        setChanged();

        // The job finishes on the same tick the last step is paid for.
        if (progress >= maxProgress) {
            finish(current);
        }
    }

    private void finish(Research research) {
        // The owner is captured first because clearJob can trigger syncs before the finish is
        // recorded.
        UUID player = owner;
        // Before the job is cleared: whoever comes back has an answer waiting.
        finishedFor = player;
        // finishedFor is set before this call, so the update clearJob sends already carries
        // "unseen" as true.
        clearJob();
        if (player != null && level != null && level.getServer() != null) {
            ResearchHelper.finish(level.getServer(), player, research.id());
        }
    }

    private void clearJob() {
        // This must run while research is still set: the guard reads it, and it is nulled just
        // below.
        if (research != null && owner != null && level != null && level.getServer() != null) {
            ResearchSavedData.get(level.getServer()).clearActive(owner, here());
        }
        research = null;
        progress = 0;
        maxProgress = 0;
        // Let the owner know the job has ended.
        if (owner != null && level != null && level.getServer() != null) {
            ResearchHelper.sync(level.getServer(), owner);
        }
        // The usage readout drops to 0 once no job is running.
        usagePerTick = 0;
        setChanged();
        syncToClient();
    }

    // endregion

    // region --- pipes and capabilities ---

    /** Whether anything is worth keeping when the block is mined. */
    public boolean hasContents() {
        if (energy.getEnergyStored() > 0) {
            return true;
        }
        // Anything other than the plain default computing circuit counts.
        ItemStack installed = circuit.getStackInSlot(CIRCUIT);
        // The constructor installs a plain computing circuit, so only a different item or a
        // changed one is worth keeping.
        if (!installed.is(ModItems.COMPUTING_CIRCUIT.get()) || !installed.isComponentsPatchEmpty()) {
            return true;
        }
        for (int slot = 0; slot < INPUT_COUNT; slot++) {
            if (!inputs.getStackInSlot(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Items may go in from automation, never back out: the research inputs are
     * consumed by the job, not waiting to be emptied.
     */
    public IItemHandler getItemHandler(@Nullable Direction side) {
        return automation;
    }

    public EnergyStorage getEnergy(@Nullable Direction side) {
        return energy;
    }

    // endregion

    // region --- ports: one faucet on the back ---

    /**
     * The per-pipe rule: the cell on the back of the block and the side that
     * faces it. Null unless {@code cell} and {@code side} match a port.
     */
    @Nullable
    public IItemHandler getItemPort(BlockPos cell, @Nullable Direction side) {
        PortMode mode = portMode(cell, side);
        return mode == null ? null : mode.items(getItemHandler(side));
    }

    @Nullable
    public IEnergyStorage getEnergyPort(BlockPos cell, @Nullable Direction side) {
        PortMode mode = portMode(cell, side);
        return mode == null ? null : mode.energy(energy);
    }

    @Override
    public PortConfig ports() {
        return ports;
    }

    @Override
    public int portAt(BlockPos cell, Direction side) {
        // Only port 0 exists: the cell directly behind the block, reached from the side matching
        // the block's back direction. Anything else gives -1.
        return cell.equals(portCell(0))
                && side == getBlockState().getValue(MainComputerBlock.FACING).getOpposite()
                ? 0 : -1;
    }

    @Override
    public BlockPos portCell(int port) {
        return worldPosition.relative(
                getBlockState().getValue(MainComputerBlock.FACING).getOpposite());
    }

    // endregion

    // region --- persistence / sync ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ports.save(tag);
        // The empty stack is saved too, so a removed circuit stays removed after loading instead
        // of the constructor default coming back.
        tag.put("circuit", circuit.getStackInSlot(CIRCUIT).saveOptional(registries));
        tag.put("inputs", inputs.serializeNBT(registries));
        tag.put("energy", energy.serializeNBT(registries));
        saveOwner(tag);
        if (isResearching()) {
            tag.put("research", saveJob());
        }
        if (finishedFor != null) {
            tag.putUUID("finished_for", finishedFor);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ports.load(tag);
        // Without the key, the constructor's default circuit stays in place.
        if (tag.contains("circuit")) {
            circuit.setStackInSlot(CIRCUIT, ItemStack.parseOptional(registries, tag.getCompound("circuit")));
        }
        inputs.deserializeNBT(registries, tag.getCompound("inputs"));
        if (tag.contains("energy")) {
            energy.deserializeNBT(registries, tag.get("energy"));
        }
        loadOwner(tag);
        // A missing compound reads as empty, giving no job and zero progress. An unparsable id
        // also leaves no job.
        loadJob(tag.getCompound("research"));
        finishedFor = tag.hasUUID("finished_for") ? tag.getUUID("finished_for") : null;
    }

    /**
     * Whether a player should be told their report is ready. True once the
     * running job has finished, until its owner opens this machine again.
     */
    public boolean hasUnseenResult() {
        return finishedFor != null;
    }

    /** The player has looked at this machine: the alert is no longer owed. */
    public void markSeen(Player player) {
        if (player.getUUID().equals(finishedFor)) {
            finishedFor = null;
            setChanged();
            syncToClient();
        }
    }

    private void saveOwner(CompoundTag tag) {
        if (owner != null) {
            tag.putUUID("owner", owner);
            tag.putString("owner_name", ownerName);
        }
    }

    private void loadOwner(CompoundTag tag) {
        // Ownership is read from the root, falling back to the "research" compound.
        CompoundTag source = tag.hasUUID("owner") ? tag : tag.getCompound("research");
        owner = source.hasUUID("owner") ? source.getUUID("owner") : null;
        ownerName = source.getString("owner_name");
    }

    private CompoundTag saveJob() {
        CompoundTag job = new CompoundTag();
        job.putString("id", research.toString());
        job.putInt("progress", progress);
        job.putInt("max_progress", maxProgress);
        return job;
    }

    private void loadJob(CompoundTag job) {
        // tryParse gives null on a malformed id, leaving the machine idle instead of failing the
        // load.
        research = job.contains("id") ? ResourceLocation.tryParse(job.getString("id")) : null;
        progress = job.getInt("progress");
        maxProgress = job.getInt("max_progress");
    }

    private void syncToClient() {
        if (level != null && !level.isClientSide) {
            // Flag 2 sends the change to clients without a neighbour update.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only what the client renders is sent. Inventories and energy reach it through the menu
        // data instead.
        CompoundTag tag = new CompoundTag();
        saveOwner(tag);
        if (isResearching()) {
            tag.put("research", saveJob());
        }
        tag.putBoolean("unseen", finishedFor != null);
        tag.putBoolean("powered", powered);
        ports.save(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadOwner(tag);
        loadJob(tag.getCompound("research"));
        // The client never learns who the result is for, only that one exists. NIL_UUID is a
        // non-null marker, so hasUnseenResult reports true there.
        finishedFor = tag.getBoolean("unseen") ? Util.NIL_UUID : null;
        powered = tag.getBoolean("powered");
        // This records when the progress was synced, so displayProgress can add the ticks that
        // have passed since.
        syncedAt = level != null ? level.getGameTime() : 0;
        readPorts(tag);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        handleUpdateTag(packet.getTag(), registries);
    }

    // endregion

    // region --- menu ---

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new MainComputerMenu(id, inventory, this, data);
    }

    // endregion

    /**
     * The computer's energy store. Capacity and input grow with the usage of
     * the installed circuit's tier.
     */
    private class ComputerEnergy extends EnergyStorage {
        ComputerEnergy() {
            // The extract limit is 0, so pipes and other machines can never pull energy out.
            super(Config.MAIN_COMPUTER_CAPACITY.get(), Config.MAIN_COMPUTER_MAX_INPUT.get(), 0);
        }

        /** Grow to whatever the installed tier can actually use. */
        private void resize() {
            ResearchTier tier = getInstalledTier();
            int usage = tier != null ? Config.researchUsage(tier) : 0;
            // Capacity is kept at 100 ticks of usage and input at 2 ticks of usage, never below
            // the configured base values. For example, a usage of 500 gives a capacity of at least
            // 50000 and an input of at least 1000.
            capacity = Math.max(Config.MAIN_COMPUTER_CAPACITY.get(), usage * 100);
            maxReceive = Math.max(Config.MAIN_COMPUTER_MAX_INPUT.get(), usage * 2);
        }

        @Override
        public int getMaxEnergyStored() {
            // The size is recomputed on every read, so swapping the circuit changes the limits
            // without any other hook.
            resize();
            return capacity;
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            resize();
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) {
                setChanged();
            }
            return received;
        }

        /**
         * This bypasses the zero extract limit and floors the stored amount at 0.
         */
        void consume(int amount) {
            // The base class has no setter for the stored amount.
            energy = Math.max(0, energy - amount);
        }
    }
}
