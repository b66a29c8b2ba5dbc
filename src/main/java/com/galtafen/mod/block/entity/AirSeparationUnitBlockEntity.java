package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.block.AirSeparationUnitBlock;
import com.galtafen.mod.block.LargeBlock;
import com.galtafen.mod.block.PortConfig;
import com.galtafen.mod.block.PortHolder;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.environment.AtmosphereManager;
import com.galtafen.mod.environment.EnvironmentManager;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.menu.AirSeparationUnitMenu;

import java.util.List;
import java.util.function.Supplier;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.tile.TileEntityChemicalTank.GasMode;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/** The Air Separation Unit. Separates the dimension's atmosphere into one tank per gas, at a rate
 *  scaled by the local pressure, and pushes the gases out through configurable ports. In a hard
 *  vacuum it collects no air. */
public class AirSeparationUnitBlockEntity extends BlockEntity implements MenuProvider, PortHolder {
    public static final String[] SAVED_KEYS = {"energy", "tanks", "modes", "routes"};

    /** One gas of a dimension's atmosphere and its fraction of the air. */
    public record Share(Supplier<? extends Chemical> gas, double fraction) {}

    public static final int TANKS = 5;  // one tank per gas of the atmosphere
    public static final int ROUTE_COUNT = 3;  // output routes a tank can be wired to
    public static final int ENERGY_SLOT = 5; // last item slot, the power charge
    public static final int DATA_COUNT = TANKS * 4 + 5;  // tank chemical id + stored + mode + route, then energy lo/hi, running flag, no-air flag, redstone
    public static final long FILL_PER_TICK = 1_000L;  // mB a filled item takes in per tick
    private static final int BASE_CAPACITY = 200_000;  // FE buffer floor
    private static final int BASE_RECEIVE = 4_000;  // minimum receive rate
    public static final long TANK_CAPACITY = 32_000L;
    /** Hard floor: below this pressure the intake collects no air. */
    public static final double MIN_PRESSURE = 0.10;
    public static final double MAX_PRESSURE_FACTOR = 4.0;

    private final IChemicalTank[] tanks = new IChemicalTank[TANKS];  // indexed like the atmosphere's shares
    private final GasMode[] modes = {GasMode.IDLE, GasMode.IDLE, GasMode.IDLE, GasMode.IDLE, GasMode.IDLE};  // every tank starts idle
    private final int[] routes = {0, 1, 2, -1, -1};  // per tank: the route it drains to (0..2), or -1 = unrouted (reached only through an ALL port)
    private final IChemicalHandler[] outputs = new IChemicalHandler[ROUTE_COUNT];  // one drain handler per route: the tank routed to it
    private final IChemicalHandler all = new AllOutput();  // exposes every tank at once
    // Port positions as x/z offsets one layer below the origin, before rotation to the facing.
    private static final int[][] PORT_CELLS = {{-1, -1}, {-1, 1}, {-1, 1}, {1, 0}};
    private static final PortMode[] ROUTES = {PortMode.AQUA, PortMode.BLUE, PortMode.ORANGE};  // port modes for routes 0..2, also the defaults of ports 0..2
    private final PortConfig ports = new PortConfig(PORT_CELLS.length, PortMode.ALL, PortMode.ENERGY, PortMode.AQUA, PortMode.BLUE, PortMode.ORANGE, PortMode.OFF);
    private final double[] pending = new double[TANKS];  // fractional mB carried between ticks so slow air never stalls
    private final Energy energy = new Energy();  // server-authoritative FE buffer
    private boolean running;
    private int idleTicks = SPIN_COOLDOWN;  // consecutive idle ticks: the fans coast down after a short grace so rate pulses never flicker
    private boolean spinning;  // the coasted fan flag, synced to the client only when it changes
    private static final int SPIN_COOLDOWN = 20;
    public final FanSpin fans = new FanSpin();
    private boolean noAir;  // vacuum or no atmosphere to sample
    private RedstoneMode redstoneMode = RedstoneMode.IGNORED;  // redstone gate for production

    private final ItemStackHandler items = new ItemStackHandler(TANKS + 1) {  // last slot: power charge
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot == ENERGY_SLOT ? stack.getCapability(Capabilities.EnergyStorage.ITEM) != null
                    : stack.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.item()) != null;
        }

        @Override
        public int getSlotLimit(int slot) {
            // One container or charge item per slot.
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            if (index < TANKS * 4) {  // per tank: chemical id, stored, mode, route
                var tank = tanks[index / 4];
                return switch (index % 4) {
                    // An empty tank reports -1 instead of a registry id.
                    case 0 -> tank.isEmpty() ? -1 : MekanismAPI.CHEMICAL_REGISTRY.getId(tank.getTypeHolder().value());
                    // Tank capacity is 32,000, so the stored amount always fits an int.
                    case 1 -> (int) tank.getStored();
                    case 2 -> modes[index / 4].ordinal();
                    default -> routes[index / 4];
                };
            }
            return switch (index - TANKS * 4) {
                // Energy goes to the menu in two 16-bit halves. For 200,000 FE the low half is
                // 3,392 and the high half is 3, since 3 × 65,536 + 3,392 = 200,000.
                case 0 -> energy.getEnergyStored() & 0xFFFF;
                case 1 -> energy.getEnergyStored() >>> 16;
                case 2 -> running ? 1 : 0;
                case 3 -> noAir ? 1 : 0;
                default -> redstoneMode.ordinal();
            };
        }

        // Values only flow from server to menu; writes are ignored.
        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    public AirSeparationUnitBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AIR_SEPARATION_UNIT.get(), pos, state);
        for (int i = 0; i < TANKS; i++) {
            tanks[i] = BasicChemicalTank.output(TANK_CAPACITY, this::setChanged);
        }
        for (int route = 0; route < ROUTE_COUNT; route++) {
            outputs[route] = new OutputHandler(route);
        }
        // Ports 0 to 2 start on routes 0 to 2, matching the default routes of tanks 0 to 2.
        for (int i = 0; i < ROUTES.length; i++) {
            ports.set(i, ROUTES[i]);
        }
    }

    /** The chemical handler at one block of the shell; an ALL port exposes every tank at once. */
    @org.jetbrains.annotations.Nullable
    public IChemicalHandler getOutput(BlockPos cell, @org.jetbrains.annotations.Nullable Direction side) {
        var mode = portMode(cell, side);
        if (mode == PortMode.ALL) return all;
        int route = route(mode);
        // A null mode, and any mode other than the route modes, maps to -1 and gets no handler.
        return route < 0 ? null : outputs[route];
    }

    /** The output route a port mode stands for, or -1 (also -1 for ALL). */
    private static int route(@org.jetbrains.annotations.Nullable PortMode mode) {
        for (int i = 0; i < ROUTES.length; i++) if (ROUTES[i] == mode) return i;
        return -1;
    }

    @Override
    public PortConfig ports() {
        return ports;
    }

    /** The port a neighbour touching {@code cell} through {@code side} reaches, or -1. */
    @Override
    public int portAt(BlockPos cell, Direction side) {
        for (int i = 0; i < PORT_CELLS.length; i++) {
            if (cell.equals(portCell(i)) && side == portSide(i)) return i;
        }
        return -1;
    }

    /** Where a port opens on the shell, rotated to the facing. */
    @Override
    public BlockPos portCell(int port) {
        int[] xz = LargeBlock.rotate(facing(), PORT_CELLS[port][0], PORT_CELLS[port][1]);
        // Ports sit one block below the origin.
        return worldPosition.offset(xz[0], -1, xz[1]);
    }

    /** Outward side of a port, relative to the facing. */
    public Direction portSide(int port) {
        // Port 2 faces away from the front, port 3 clockwise, and ports 0 and 1 counter-clockwise.
        return port == 2 ? facing().getOpposite()
                : port == 3 ? facing().getClockWise() : facing().getCounterClockWise();
    }

    /** The tank routed to an output route, or null if none is. */
    @org.jetbrains.annotations.Nullable
    private IChemicalTank routed(int route) {
        // setRoute keeps at most one tank on each route, so the first match is the only one.
        for (int i = 0; i < TANKS; i++) if (routes[i] == route) return tanks[i];
        return null;
    }

    /** Energy access at one shell block, as that port's mode allows. */
    @org.jetbrains.annotations.Nullable
    public IEnergyStorage getEnergy(BlockPos cell, @org.jetbrains.annotations.Nullable Direction side) {
        var mode = portMode(cell, side);
        return mode == null ? null : mode.energy(energy);
    }

    private Direction facing() {
        return getBlockState().getValue(AirSeparationUnitBlock.FACING);
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public void cycleRedstone(boolean forward) {
        redstoneMode = forward ? redstoneMode.next() : redstoneMode.previous();
        setChanged();
    }

    public void cycleMode(int tank, boolean back) {
        if (tank >= 0 && tank < TANKS) {
            modes[tank] = back ? modes[tank].getPrevious() : modes[tank].getNext();
            setChanged();
        }
    }

    /** Wires tank {@code tank} to output route {@code route}, or unroutes it for -1. A route holds
     *  one tank at a time, so any other tank formerly on it becomes unrouted. */
    public void setRoute(int tank, int route) {
        if (tank < 0 || tank >= TANKS || route < -1 || route >= ROUTE_COUNT) return;
        // Clears the route from any other tank first. For example, with routes {0, 1, 2, -1, -1},
        // setRoute(3, 1) leaves {0, -1, 2, 1, -1}. A route of -1 clears nothing else.
        if (route >= 0) for (int i = 0; i < TANKS; i++) {
            if (routes[i] == route) routes[i] = -1;
        }
        routes[tank] = route;
        setChanged();
    }

    public void dropContents() {
        for (int i = 0; i < items.getSlots(); i++) {
            // Each slot is cleared after its stack is dropped, so a second call drops nothing.
            Block.popResource(level, worldPosition, items.getStackInSlot(i));
            items.setStackInSlot(i, ItemStack.EMPTY);
        }
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new AirSeparationUnitMenu(id, inventory, this, data);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only the fan flag and the port layout reach the client this way; tank and energy values
        // go through the menu data.
        var tag = new CompoundTag();
        tag.putBoolean("spinning", spinning);
        ports.save(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        spinning = tag.getBoolean("spinning");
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

    public static int energyPerTick() {
        return Config.server(Config.ASU_ENERGY);
    }

    public static int energyCapacity() {
        return Math.max(BASE_CAPACITY, energyPerTick() * 500);
    }

    public static int maxReceive() {
        return Math.max(BASE_RECEIVE, energyPerTick() * 10);
    }

    /** The dimension's air composition, except in a hard vacuum where there is nothing to sample. */
    public static List<Share> composition(Level level) {
        var env = EnvironmentManager.of(level);
        // Only a known environment below MIN_PRESSURE counts as vacuum. Without an environment the
        // dimension's atmosphere is still sampled.
        if (env != null && env.pressure() < MIN_PRESSURE) return List.of();
        return AtmosphereManager.of(level.dimension().location());
    }

    public static double pressureFactor(Level level) {
        var env = EnvironmentManager.of(level);
        double pressure = env == null ? 1.0 : env.pressure();
        // Examples: with no environment the factor is 1.0, a pressure of 0.05 gives 0, and a
        // pressure of 6.0 is capped at 4.0.
        return pressure < MIN_PRESSURE ? 0.0 : Math.min(MAX_PRESSURE_FACTOR, pressure);
    }

    public void serverTick() {
        var air = composition(level);
        double factor = pressureFactor(level);
        for (int i = 0; i < TANKS; i++) {
            // Dumping empties the whole tank every tick, before production runs.
            if (modes[i] == GasMode.DUMPING && !tanks[i].isEmpty()) tanks[i].setEmpty();
        }
        chargeFromItem();
        // Producing needs a gate, air, and charge; every IDLE tank must accept its gas, or the
        // whole run is withheld.
        boolean produce = redstoneMode.allows(level, worldPosition) && factor > 0 && !air.isEmpty()
                && energy.getEnergyStored() >= energyPerTick();
        // Share i feeds tank i, so the composition must hold at most TANKS shares. Only IDLE tanks
        // are checked: one full IDLE tank, or one holding another gas, stops production for every
        // tank.
        for (int i = 0; produce && i < air.size(); i++) {
            if (modes[i] == GasMode.IDLE && !accepts(i, air.get(i).gas().get())) produce = false;
        }
        if (produce) {
            for (int i = 0; i < air.size(); i++) {
                double per = Config.server(Config.ASU_AIR) * factor * air.get(i).fraction();
                // Fractions accumulate until a whole mB can be inserted. For example, with ASU_AIR
                // at 10, a factor of 1.0 and a fraction of 0.01, a tank gains 0.1 per tick and
                // receives 1 mB every tenth tick.
                pending[i] += per;
                long whole = (long) pending[i];
                if (whole > 0) {
                    pending[i] -= whole;
                    // A DUMPING tank still uses up its whole mB here, but receives nothing; any
                    // remainder was already emptied at the start of the tick.
                    if (modes[i] != GasMode.DUMPING) {
                        tanks[i].insert(new ChemicalStack(air.get(i).gas().get(), whole), Action.EXECUTE, AutomationType.INTERNAL);
                    }
                }
            }
            energy.consume(energyPerTick());
            setChanged();
        }
        running = produce;
        // The fans keep spinning for a short cooldown after production stops; the client is only
        // updated when that flag changes.
        idleTicks = produce ? 0 : Math.min(idleTicks + 1, SPIN_COOLDOWN);
        // idleTicks reaches SPIN_COOLDOWN only after 20 consecutive non-producing ticks, so the
        // fans stop 20 ticks after production ends. Because idleTicks starts at SPIN_COOLDOWN, a
        // newly placed unit starts with its fans stopped.
        if (spinning != idleTicks < SPIN_COOLDOWN) {
            spinning = idleTicks < SPIN_COOLDOWN;
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
        // Set whether or not production ran, so the menu can show vacuum even while idle.
        noAir = factor <= 0 || air.isEmpty();
        fillItems();
        // Pushing runs once every 10 game ticks.
        if (level.getGameTime() % 10 == 0) pushOut();
    }

    /** Could this tank take the sampled gas right now? */
    private boolean accepts(int tank, Chemical gas) {
        var t = tanks[tank];
        return t.getNeeded() > 0 && (t.isEmpty() || t.getTypeHolder().value() == gas);
    }

    private void chargeFromItem() {
        var item = items.getStackInSlot(ENERGY_SLOT).getCapability(Capabilities.EnergyStorage.ITEM);
        if (item == null) return;
        int room = energy.getMaxEnergyStored() - energy.getEnergyStored();
        // Limited by both the free room and maxReceive, which is the same limit receiveEnergy
        // applies, so all energy taken from the item fits.
        int moved = item.extractEnergy(Math.min(room, maxReceive()), false);
        if (moved > 0) energy.receiveEnergy(moved, false);
    }

    /** Fills the chemical container in each tank's slot from that tank. */
    private void fillItems() {
        for (int i = 0; i < TANKS; i++) {
            var stack = items.getStackInSlot(i);
            if (stack.isEmpty() || tanks[i].isEmpty()) continue;
            var target = stack.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.item());
            if (target == null) continue;
            var offer = tanks[i].extract(FILL_PER_TICK, Action.SIMULATE, AutomationType.INTERNAL);
            // Simulate first, then extract only what the item actually took, so no gas leaves the
            // tank without a place to go.
            long moved = offer.getAmount() - target.insertChemical(offer, Action.EXECUTE).getAmount();
            if (moved > 0) tanks[i].extract(moved, Action.EXECUTE, AutomationType.INTERNAL);
        }
    }

    /** Pushes each routed tank out through the port carrying its route, and every tank out
     *  through ALL ports, into the neighbour on the port's outward side. */
    private void pushOut() {
        for (int port = 0; port < ports.size(); port++) {
            int route = route(ports.get(port));
            // Energy and OFF ports carry no gas. ALL maps to no route but is still handled.
            if (route < 0 && ports.get(port) != PortMode.ALL) continue;  // ports that carry no gas
            var side = portSide(port);
            // The capability is looked up on the neighbouring block, from the side facing back
            // toward the port.
            var other = level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), portCell(port).relative(side), side.getOpposite());
            if (other == null) continue;
            if (route >= 0) push(routed(route), other);
            else for (var tank : tanks) push(tank, other);  // an ALL port feeds every tank
        }
    }

    private static void push(@org.jetbrains.annotations.Nullable IChemicalTank tank, IChemicalHandler other) {
        if (tank == null || tank.isEmpty()) return;
        var offer = tank.extract(tank.getStored(), Action.SIMULATE, AutomationType.INTERNAL);
        // Same pattern as fillItems: whatever the neighbour refuses stays in the tank.
        long moved = offer.getAmount() - other.insertChemical(offer, Action.EXECUTE).getAmount();
        if (moved > 0) tank.extract(moved, Action.EXECUTE, AutomationType.INTERNAL);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", energy.serializeNBT(registries));
        var saved = new CompoundTag();
        int[] modeIds = new int[TANKS];
        for (int i = 0; i < TANKS; i++) {
            saved.put(Integer.toString(i), tanks[i].serializeNBT(registries));
            modeIds[i] = modes[i].ordinal();
        }
        tag.put("tanks", saved);
        tag.putIntArray("modes", modeIds);
        tag.putIntArray("routes", routes);
        ports.save(tag);
        tag.putInt("redstone", redstoneMode.ordinal());
        tag.put("items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("energy")) energy.deserializeNBT(registries, tag.get("energy"));
        if (tag.contains("items")) {
            var saved = tag.getCompound("items");
            // "Size" is the slot count the save was written with. For a save with Size 4, the
            // charge item sits in slot 3 and is moved to ENERGY_SLOT. A save with Size 6 gives 5,
            // which is not below TANKS, so nothing moves. A missing Size reads as 0 and gives -1,
            // which also moves nothing.
            int oldEnergySlot = saved.getInt("Size") - 1;  // when upgrading: the old last slot held the charge
            saved.putInt("Size", TANKS + 1);
            items.deserializeNBT(registries, saved);
            if (oldEnergySlot >= 0 && oldEnergySlot < TANKS) {
                items.setStackInSlot(ENERGY_SLOT, items.getStackInSlot(oldEnergySlot));
                items.setStackInSlot(oldEnergySlot, ItemStack.EMPTY);
            }
        }
        var saved = tag.getCompound("tanks");
        int[] modeIds = tag.getIntArray("modes");
        redstoneMode = RedstoneMode.byId(tag.getInt("redstone"));
        for (int i = 0; i < TANKS; i++) {
            tanks[i].deserializeNBT(registries, saved.getCompound(Integer.toString(i)));
            // Tanks missing from an older save load as IDLE.
            modes[i] = i < modeIds.length ? GasMode.BY_ID.apply(modeIds[i]) : GasMode.IDLE;
        }
        if (!ports.load(tag)) {
            // Ports 0 to 2 get the route modes.
            for (int i = 0; i < ROUTES.length; i++) ports.set(i, ROUTES[i]);
            ports.set(3, PortMode.ENERGY);  // saves without a port layout get the default one, energy on port 3
        }
        if (tag.contains("routes")) {  // saves without routes keep the defaults
            int[] r = tag.getIntArray("routes");
            // Out-of-range entries and tanks missing from the array load as -1 (unrouted).
            for (int i = 0; i < TANKS; i++) routes[i] = i < r.length && r[i] >= -1 && r[i] < ROUTE_COUNT ? r[i] : -1;
        }
    }

    private class Energy extends EnergyStorage {
        Energy() {
            // Capacity and receive rate are fixed when the entity is created. With ASU_ENERGY at
            // 100, the capacity is 200,000 and the receive rate 4,000. With ASU_ENERGY at 1,000,
            // they are 500,000 and 10,000.
            super(energyCapacity(), maxReceive(), 0);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (received > 0 && !simulate) setChanged();
            return received;
        }

        void consume(int amount) {
            // Inside this class, "energy" is the stored amount inherited from EnergyStorage, not
            // the outer field. The constructor sets a max extract of 0, so this direct write is
            // the only way energy leaves the buffer. The floor at 0 keeps the stored amount from
            // going negative.
            energy = Math.max(0, energy - amount);
        }
    }

    /** Extract-only view of every tank, in tank order, for ALL ports. */
    private class AllOutput implements IChemicalHandler {
        @Override public int getChemicalTanks() { return TANKS; }
        /**
         * Extraction counts as external automation. insertChemical returns the stack unchanged and
         * isValid is false, so nothing can be inserted from outside.
         */
        @Override public ChemicalStack getChemicalInTank(int i) { return tanks[i].getStack(); }
        @Override public void setChemicalInTank(int i, ChemicalStack stack) { tanks[i].setStack(stack); }
        @Override public long getChemicalTankCapacity(int i) { return tanks[i].getCapacity(); }
        @Override public boolean isValid(int i, ChemicalStack stack) { return false; }
        @Override public ChemicalStack insertChemical(int i, ChemicalStack stack, Action action) { return stack; }
        @Override public ChemicalStack extractChemical(int i, long amount, Action action) {
            return tanks[i].extract(amount, action, AutomationType.EXTERNAL);
        }
    }

    /** Extract-only view of the single tank routed to one output route, or of nothing if none is. */
    private class OutputHandler implements IChemicalHandler {
        private final int route;

        OutputHandler(int route) {
            this.route = route;
        }

        @Override
        public int getChemicalTanks() {
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int i) {
            var t = routed(route);
            return t == null ? ChemicalStack.EMPTY : t.getStack();
        }

        @Override
        public void setChemicalInTank(int i, ChemicalStack stack) {
            var t = routed(route);
            if (t != null) t.setStack(stack);
        }

        @Override
        public long getChemicalTankCapacity(int i) {
            var t = routed(route);
            return t == null ? 0 : t.getCapacity();
        }

        @Override
        public boolean isValid(int i, ChemicalStack stack) {
            return false;
        }

        @Override
        public ChemicalStack insertChemical(int i, ChemicalStack stack, Action action) {
            return stack;
        }

        @Override
        public ChemicalStack extractChemical(int i, long amount, Action action) {
            var t = routed(route);
            return t == null ? ChemicalStack.EMPTY : t.extract(amount, action, AutomationType.EXTERNAL);
        }
    }
}
