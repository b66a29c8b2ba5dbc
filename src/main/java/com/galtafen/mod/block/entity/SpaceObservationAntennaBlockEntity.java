package com.galtafen.mod.block.entity;

import com.galtafen.mod.block.PortConfig;
import com.galtafen.mod.block.PortHolder;
import com.galtafen.mod.block.PortMode;
import com.galtafen.mod.block.SpaceObservationAntennaBlock;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.observation.Bodies;
import com.galtafen.mod.observation.BodyObservation;
import com.galtafen.mod.observation.DeviceInfo;
import com.galtafen.mod.observation.RitaNetwork;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;

import org.jetbrains.annotations.Nullable;

public class SpaceObservationAntennaBlockEntity extends BlockEntity implements MenuProvider, OwnedBlockEntity,
        PortHolder {
    // A single energy port.
    private final PortConfig ports = new PortConfig(1, PortMode.ALL, PortMode.OFF);

    /** Sync fields read by {@link com.galtafen.mod.menu.SpaceObservationAntennaMenu}. */
    public static final int DATA_COUNT = 8;

    /** Internal energy buffer. */
    private static final int CAPACITY = 400_000;
    /** Energy drawn per observing tick. */
    public static int observeEnergy() { return com.galtafen.mod.Config.server(com.galtafen.mod.Config.ANTENNA_ENERGY); }
    /** Observing ticks per gained observation. */
    public static int ticksPerData() { return com.galtafen.mod.Config.server(com.galtafen.mod.Config.OBSERVATION_INTERVAL); }
    private static final int MAX_RECEIVE = 1000;
    /** Boot window after placement, and how many ticks' worth of energy powers the antenna up. */
    private static final int FRESH_TICKS = 40;
    /** Device tier reported to the network. */
    public static final int TIER = 1;

    // -- Dish movement ----------------------------------------------------------------------
    // The mast raises first, then elevation and azimuth glide toward a target with rate and
    // acceleration limits — every turn ramps up and slows down into the stop.
    private static final float MAST_SPEED = 1f / 60f;   // mast raises: ~3s to full extension
    private static final float AZ_SPEED = 0.6f;         // azimuth peak rate, deg/tick
    private static final float AZ_ACCEL = 0.015f;       // deg/tick^2
    private static final float EL_SPEED = 0.3f;         // elevation peak rate, deg/tick — slow tilt
    private static final float EL_ACCEL = 0.01f;        // deg/tick^2 — eases in/out of the tilt
    private static final float TRACK_AZ = 0.02f;        // watched az drift while holding, deg/tick
    private static final float TRACK_EL = 0.008f;       // watched el drift, deg/tick
    private static final float EL_MIN = 8f;             // never lower than this above the horizon
    private static final float EL_MAX = 55f;
    private static final float MIN_SLEW = 40f;          // smallest azimuth swing to a new target
    private static final int HOLD_MIN = 10 * 20;
    private static final int HOLD_MAX = 30 * 20;
    /** Obstruction ceiling per 10° of azimuth. */
    private static final float[] EL_LIMIT = {
            34, 34, 34, 34, 36, 39, 45, 54,
            57, 57, 57, 57, 57, 45, 39, 35,
            33, 32, 32, 32, 33, 35, 39, 45,
            57, 57, 57, 57, 57, 57, 57, 57,
            49, 42, 37, 36
    };

    /**
     * With an extract limit of 0, neighbours can only insert energy. drain() is the only way
     * energy leaves.
     */
    private static final class Battery extends EnergyStorage {
        Battery() { super(CAPACITY, MAX_RECEIVE, 0); }
        /** Removes energy directly, ignoring the extract limit. */
        void drain(int amount) { this.energy = Math.max(0, this.energy - amount); }
    }

    private final Battery energy = new Battery();
    private int observeTicks;
    private long placedTime = -1;

    // -- Dish motion ------------------------------------------------------------------------
    // Client-side animation state.
    private float mast, prevMast;       // mast extension: 0 lowered → 1 fully raised
    private float az, prevAz;           // watched azimuth, world degrees
    private float el, prevEl;           // watched elevation, degrees above the horizon
    private float azVel, elVel;         // current slew rates
    private float targetAz, targetEl;   // the next settling pose (unwrapped azimuth)
    private float trackDir, trackElDir; // where the held pose drifts (either sign per axis)
    private int hold;                   // ticks left on the held pose
    private boolean started;            // false until start() has run
    private boolean tracking;           // true while drifting on a held pose
    private boolean booting;            // recently placed: deploy even without power

    private RandomSource random;

    /** Ownership and network status. */
    @Nullable private UUID owner;
    private String ownerName = "";
    private DeviceInfo.State state = DeviceInfo.State.PENDING;
    private boolean skyView;
    private boolean ritaAvailable;
    private boolean powered;

    private int pool() {
        return owner == null || level == null || level.getServer() == null
                ? 0 : RitaNetwork.get(level.getServer()).observation(owner);
    }

    // Sync fields (client reads these to drive the screen). Energy is 32-bit — split into
    // lo/hi 16-bit halves.
    private final ContainerData data = new ContainerData() {
        // Menu data slots travel as 16-bit values, so 32-bit numbers are split. CAPACITY 400000
        // goes as lo 6784 (index 2) and hi 6 (index 3). The client rebuilds it as lo | hi << 16.
        @Override public int get(int idx) { return switch (idx) {
            case 0 -> energy.getEnergyStored() & 0xFFFF;
            case 1 -> energy.getEnergyStored() >>> 16;
            case 2 -> energy.getMaxEnergyStored() & 0xFFFF;
            case 3 -> energy.getMaxEnergyStored() >>> 16;
            case 4 -> flags();
            case 5 -> pool() & 0xFFFF; // the pool splits like energy: lo/hi 16-bit halves
            case 6 -> targetIndex();
            case 7 -> pool() >>> 16;
            default -> 0;
        }; }
        @Override public void set(int idx, int value) {}
        @Override public int getCount() { return DATA_COUNT; }
    };
    /** Who opened the menu through the remote-viewing handle, consumed by {@code createMenu}. */
    private UUID remoteViewer;

    public SpaceObservationAntennaBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SPACE_OBSERVATION_ANTENNA.get(), pos, state);
    }

    /** Records the placement time, which triggers the dish's boot sequence. */
    public void markPlaced() {
        if (level == null) return;
        placedTime = level.getGameTime();
        setChanged();
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Bits: 1 sky view, 2 linked with a computer, 4 linked without one, 8 declined, 16 pending
     * with a computer available, 32 powered.
     */
    private int flags() {
        boolean linked = state == DeviceInfo.State.LINKED;
        return (skyView ? 1 : 0)
                | (linked && ritaAvailable ? 2 : 0)
                | (linked && !ritaAvailable ? 4 : 0)
                | (powered ? 32 : 0)
                | (state == DeviceInfo.State.DECLINED ? 8 : 0)
                | (state == DeviceInfo.State.PENDING && ritaAvailable ? 16 : 0);
    }

    @Override @Nullable public UUID getOwner() { return owner; }
    @Override public String getOwnerName() { return ownerName; }

    /**
     * The update is sent only from the server side. updateStatus then registers the antenna under
     * the new owner.
     */
    @Override
    public void claim(Player player) {
        // Drop the entry registered under the previous owner before taking over.
        if (owner != null && level != null && level.getServer() != null) {
            RitaNetwork.get(level.getServer()).removeDevice(owner, here());
        }
        owner = player.getUUID();
        ownerName = player.getGameProfile().getName();
        forceChunks(true);
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
        updateStatus();
    }

    /** This antenna in the network's registry, keyed by owner + position. */
    private GlobalPos here() {
        return GlobalPos.of(level.dimension(), worldPosition);
    }

    /**
     * Forces or releases every chunk occupied by the antenna's parts. Forcing only happens
     * when antenna chunk loading is enabled in the config.
     */
    private void forceChunks(boolean add) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // Only adding is gated by the config. Releasing always goes through, so tickets are
        // dropped even after the option is switched off.
        add &= com.galtafen.mod.Config.server(com.galtafen.mod.Config.ANTENNA_CHUNK_LOADING);
        Direction facing = getBlockState().getValue(SpaceObservationAntennaBlock.FACING);
        // Several parts can share a chunk. The set makes sure each chunk is forced or released
        // only once.
        java.util.Set<net.minecraft.world.level.ChunkPos> chunks = new java.util.HashSet<>();
        for (SpaceObservationAntennaBlock.Part part : SpaceObservationAntennaBlock.Part.values()) {
            chunks.add(new net.minecraft.world.level.ChunkPos(
                    SpaceObservationAntennaBlock.offset(worldPosition, facing, part)));
        }
        for (net.minecraft.world.level.ChunkPos chunk : chunks) {
            com.galtafen.mod.init.ModChunkLoading.ANTENNA.forceChunk(
                    server, worldPosition, chunk.x, chunk.z, add, true);
        }
    }

    /** Re-asserts the chunk tickets of an owned antenna when it loads. */
    @Override
    public void onLoad() {
        super.onLoad();
        // Unowned antennas hold no tickets, so only owned ones re-force on load.
        if (owner != null) {
            forceChunks(true);
        }
    }

    public void onRemoved() {
        forceChunks(false);
        if (owner != null && level != null && level.getServer() != null) {
            RitaNetwork.get(level.getServer()).removeDevice(owner, here());
        }
    }

    /** Accepts or declines the pending link request. */
    public void answer(boolean accept) {
        if (owner == null || level == null || level.getServer() == null) {
            return;
        }
        RitaNetwork network = RitaNetwork.get(level.getServer());
        RitaNetwork.Device device = network.device(owner, here());
        if (device.state() != DeviceInfo.State.PENDING) {
            return; // already answered
        }
        // Accepting links only while the owner has a computer. Otherwise the answer counts as a
        // decline and cannot be changed, because only PENDING devices are answered.
        network.setState(device, accept && network.hasComputer(owner)
                ? DeviceInfo.State.LINKED : DeviceInfo.State.DECLINED);
        updateStatus();
    }

    /**
     * An antenna outside any world, for rendering: {@code started} skips the boot, and the
     * mast is already raised.
     * @param pos the block position used for the geometry; this instance is never ticked.
     */
    public static SpaceObservationAntennaBlockEntity detached(BlockPos pos) {
        SpaceObservationAntennaBlockEntity core = new SpaceObservationAntennaBlockEntity(pos,
                com.galtafen.mod.init.ModBlocks.SPACE_OBSERVATION_ANTENNA.get().defaultBlockState());
        core.started = true;
        core.prevMast = core.mast = 1f; // raised; az and el already rest at defaults
        return core;
    }

    public void open(ServerPlayer player) {
        open(player, false);
    }

    public void open(ServerPlayer player, boolean remote) {
        // createMenu reads this and clears it, so the remote flag applies only to the next menu
        // opened, and only for this player.
        remoteViewer = remote ? player.getUUID() : null;
        updateStatus(); // fresh reading on open
        player.openMenu(this, buffer -> {
            buffer.writeBlockPos(worldPosition);
            // Writes all DATA_COUNT slots in order, so the screen has values before the first data
            // sync.
            for (int i = 0; i < DATA_COUNT; i++) buffer.writeVarInt(data.get(i));
        });
    }

    public void serverTick() {
        updatePowered();
        // Status refreshes once a second, with a per-position phase so antennas spread across
        // ticks. floorMod keeps the phase in 0–19 for negative positions.
        if (level != null && level.getGameTime() % 20L == Math.floorMod(worldPosition.asLong(), 20)) {
            updateStatus();
        }
        if (owner == null || state != DeviceInfo.State.LINKED || !ritaAvailable) return;
        if (!skyView || !isObserving()) return;
        if (energy.getEnergyStored() < observeEnergy()) return;
        energy.drain(observeEnergy());
        // Energy is drained on every observing tick. The reward comes only every ticksPerData()
        // ticks.
        if (++observeTicks < ticksPerData()) return;
        observeTicks = 0;
        setChanged();
        // Each observation is worth 1 plus the owner's satellites that are bodies. With 2 such
        // satellites it is worth 3.
        long satellites = com.galtafen.mod.research.ResearchSavedData.get(level.getServer())
                .getSatellites(owner).stream().filter(Bodies::isBody).count();
        RitaNetwork.get(level.getServer()).gainObservation(level.getServer(), owner,
                1 + (int) satellites);
        BodyObservation.chart(level.getServer(), owner);
    }

    /** Hysteretic power: on at {@link #FRESH_TICKS} ticks' worth of energy, off below one tick's worth. */
    private void updatePowered() {
        int stored = energy.getEnergyStored();
        // Hysteresis: if observeEnergy() were 100, the antenna would switch on at 4000 stored and
        // stay on down to 100. This stops it flickering at the draw threshold.
        boolean now = powered ? stored >= observeEnergy() : stored >= observeEnergy() * FRESH_TICKS;
        if (now != powered) {
            powered = now;
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** Refreshes the sky view and reports this antenna to its owner's network. */
    private void updateStatus() {
        if (level == null || level.getServer() == null) return;
        Direction facing = getBlockState().getValue(SpaceObservationAntennaBlock.FACING);
        // The Nether never has a view. Elsewhere every part with up == 2 needs sky above it.
        boolean view = level.dimension() != net.minecraft.world.level.Level.NETHER;
        for (SpaceObservationAntennaBlock.Part part : SpaceObservationAntennaBlock.Part.values()) {
            if (part.up == 2) {
                view &= level.canSeeSky(SpaceObservationAntennaBlock.offset(worldPosition, facing, part).above());
            }
        }
        skyView = view;
        if (owner == null) return;
        RitaNetwork network = RitaNetwork.get(level.getServer());
        RitaNetwork.Device device = network.device(owner, here());
        // Times are reported on the overworld clock, so antennas in every dimension share one
        // timeline.
        network.report(device, energy.getEnergyStored(), energy.getMaxEnergyStored(), skyView,
                TIER, level.getServer().overworld().getGameTime());
        state = device.state();
        ritaAvailable = network.hasComputer(owner);
    }

    @Override
    public Component getDisplayName() { return getBlockState().getBlock().getName(); }

    @Override
    @Nullable
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        boolean remote = player.getUUID().equals(remoteViewer);
        remoteViewer = null;
        return new com.galtafen.mod.menu.SpaceObservationAntennaMenu(id, inv, this, data, remote);
    }

    // ---------------------------------------------------------------------------------------
    // Client-side dish motion. Position lerps between ticks when the renderer reads it with
    // the frame's partial tick.
    // ---------------------------------------------------------------------------------------

    /** Animates the dish toward its target; runs from the block entity's client tick. */
    public void clientTick() {
        // Copied before any early return, so the renderer always lerps between two consecutive
        // ticks.
        prevMast = mast;
        prevAz = az;
        prevEl = el;

        if (!started) {
            start();
            return;
        }

        // Deployed while booting after placement or while observing.
        boolean active = booting || isObserving();
        if (!active) {
            // Power down: droop back to the horizon, then fold away.
            tracking = false;
            // With distance 0 the desired speed is 0, so azimuth only brakes and does not return
            // to any angle.
            azVel = moveVel(0, azVel, AZ_SPEED, AZ_ACCEL);
            az += azVel;
            if (Math.abs(azVel) < AZ_ACCEL) azVel = 0;
            moveEl(0);
            // The mast folds only once el and both velocities are exactly 0. moveEl and the line
            // above snap them to 0.
            if (el == 0 && elVel == 0 && azVel == 0) mast = Math.max(0, mast - MAST_SPEED);
            return;
        }

        // 1) The mast raises before the dish moves.
        if (mast < 1f) {
            // No target exists until the mast is fully raised. The dish moves only from the
            // following tick.
            mast = Math.min(1f, mast + MAST_SPEED);
            if (mast >= 1f) pickTarget(); // raised: pick the first target
            return;
        }

        // 2) Settled on target: wander around the held pose, then move on.
        if (tracking) {
            targetAz += trackDir * TRACK_AZ;
            // The drifting target elevation stays between EL_MIN and the ceiling at the drifted
            // azimuth.
            targetEl = Mth.clamp(targetEl + trackElDir * TRACK_EL, EL_MIN, limit(targetAz));
            if (--hold <= 0) pickTarget();
        }

        // 3) Elevation is capped by the lowest ceiling along the azimuth path; azimuth only
        //    moves once the dish is under that ceiling.
        float pathLimit = pathLimit(az, targetAz);
        // Elevation first drops to the lowest ceiling along the whole sweep.
        moveEl(Math.min(targetEl, pathLimit)); // the ceiling may have dropped mid-flight
        // Azimuth waits until elevation is within 0.01° of that ceiling. The dish never swings
        // through an obstruction.
        if (el <= pathLimit + 0.01f) {
            azVel = moveVel(targetAz - az, azVel, AZ_SPEED, AZ_ACCEL);
            az += azVel;
            // Snap within both a small position error AND a small residual velocity.
            if (Math.abs(targetAz - az) < 0.01f && Math.abs(azVel) < AZ_ACCEL) { az = targetAz; azVel = 0; }
        }
        // Arrived: hold the pose.
        if (!tracking && az == targetAz && el == targetEl) {
            // Reached only because the snaps set az and el exactly equal to their targets. Booting
            // ends at the first arrival.
            booting = false; // first settle after placement is a normal one from here on
            startTracking();
        }
    }

    /** First client tick: seed the pose. An antenna that is already observing appears
     *  settled on a target right away. */
    private void start() {
        started = true;
        // Seeded by position, so every client starts the dish at the same azimuth.
        random = RandomSource.create(worldPosition.asLong());
        az = targetAz = random.nextFloat() * 360f; // seeded per position
        elVel = azVel = 0;
        mast = 0;
        targetEl = el = 0;
        tracking = false;
        // A recently placed antenna deploys even without power.
        booting = level != null && placedTime >= 0 && level.getGameTime() - placedTime < FRESH_TICKS;
        // Within FRESH_TICKS (40) of placement the dish boots even without power. Otherwise an
        // observing antenna starts already settled.
        if (!booting && isObserving()) {
            // Already observing: settle straight onto a seeded pose.
            mast = 1f;
            pickTarget();
            az = targetAz;
            el = targetEl;
            startTracking();
        }
        prevMast = mast;
        prevAz = az;
        prevEl = el;
    }

    /** Rate + acceleration with a sqrt braking profile: ramp up, speed capped by what the
     *  remaining distance can still shed, so it decelerates into the settle. */
    private void moveEl(float goal) {
        elVel = moveVel(goal - el, elVel, EL_SPEED, EL_ACCEL);
        el += elVel;
        if (Math.abs(goal - el) < 0.01f && Math.abs(elVel) < EL_ACCEL) { el = goal; elVel = 0; }
    }

    private static float moveVel(float d, float vel, float max, float accel) {
        // Speed is capped at sqrt(2·accel·distance), the speed that can still be shed before the
        // goal. Azimuth (0.015, 0.6) starts braking within 12° of the goal. Elevation (0.01, 0.3)
        // starts within 4.5°.
        float desired = Math.signum(d) * Math.min(max, Mth.sqrt(2 * accel * Math.abs(d)));
        return vel + Mth.clamp(desired - vel, -accel, accel);
    }

    private void pickTarget() {
        tracking = false;
        // A random new azimuth, at least MIN_SLEW degrees away from the current one.
        float delta = Mth.wrapDegrees(random.nextFloat() * 360f - az);
        // Swings under 40° are pushed out to 40–130° in the same direction. A delta of exactly 0
        // goes positive.
        if (Math.abs(delta) < MIN_SLEW) {
            delta = Math.copySign(MIN_SLEW + random.nextFloat() * 90f, delta);
        }
        targetAz = az + delta; // unwrapped: the renderer works in world coordinates
        // Elevation anywhere between EL_MIN and the ceiling at that azimuth.
        targetEl = EL_MIN + random.nextFloat() * (Math.min(EL_MAX, limit(targetAz)) - EL_MIN);
    }

    private void startTracking() {
        tracking = true;
        // nextInt is exclusive, so a hold lasts 200–599 ticks.
        hold = HOLD_MIN + random.nextInt(HOLD_MAX - HOLD_MIN);
        // Drift direction chosen per axis.
        trackDir = random.nextBoolean() ? 1f : -1f;
        trackElDir = random.nextBoolean() ? 1f : -1f;
    }

    /** Max useful elevation toward azimuth {@code az} (world degrees). */
    private static float limit(float az) {
        // Rounds to the nearest 10° cell. floorMod wraps unwrapped azimuths: 725° gives
        // round(72.5) = 73, which is cell 1, and -7° gives cell 35.
        int cell = Math.floorMod(Math.round(az / 10f), EL_LIMIT.length);
        return Math.min(EL_MAX, EL_LIMIT[cell]);
    }

    /** The lowest ceiling anywhere along the azimuth sweep — sampled every 5°. */
    private static float pathLimit(float from, float to) {
        float min = limit(to);
        // Samples the start and every 5° step, plus the target itself. From 0° to 23° it checks 0,
        // 5, 10, 15, 20 and 23.
        int steps = (int) (Math.abs(to - from) / 5f);
        for (int i = 0; i <= steps; i++) {
            min = Math.min(min, limit(from + Math.signum(to - from) * i * 5f));
        }
        return min;
    }

    /** The owner's targeted body as a 1-based index into {@link Bodies#ALL}, 0 for none. */
    private int targetIndex() {
        if (owner == null || level == null || level.getServer() == null) return 0;
        ResourceLocation target = RitaNetwork.get(level.getServer()).target(owner);
        for (int i = 0; i < Bodies.ALL.size(); i++) {
            if (Bodies.ALL.get(i).research().equals(target)) return i + 1;
        }
        return 0;
    }

    /** Powered, in a dimension with a sky and a running clock, and not raining. */
    private boolean isObserving() {
        return powered && level != null && level.dimensionType().hasSkyLight()
                && !level.dimensionType().hasFixedTime() && !level.isRaining();
    }

    public DeviceInfo.State getDeviceState() { return state; }
    public boolean hasSkyView() { return skyView; }

    /** True while the sun is down; always true in dimensions without sky light. */
    public boolean isNight() {
        if (level == null) return false;
        if (!level.dimensionType().hasSkyLight()) return true;
        // Night is day times 12600 to 23399 within each 24000-tick day.
        long time = level.getDayTime() % 24000L;
        return time >= 12600 && time < 23400;
    }

    /** Interpolated mast extension 0–1, smoothstep-eased. */
    public float getMast(float partialTick) {
        float m = Mth.lerp(partialTick, prevMast, mast);
        // Smoothstep eases both ends of the mast motion. 0.25 maps to 0.15625, and 0.5 stays 0.5.
        return m * m * (3f - 2f * m);
    }

    /** Interpolated azimuth, world degrees. */
    public float getAzimuth(float partialTick) {
        return Mth.lerp(partialTick, prevAz, az);
    }

    /** Interpolated elevation above the horizon, degrees. */
    public float getElevation(float partialTick) {
        return Mth.lerp(partialTick, prevEl, el);
    }

    /** Energy access through the port at the given cell and side; null where there is none. */
    @Nullable
    public net.neoforged.neoforge.energy.IEnergyStorage getEnergyPort(BlockPos cell, @Nullable Direction side) {
        PortMode mode = portMode(cell, side);
        return mode == null ? null : mode.energy(this.energy);
    }

    @Override
    public PortConfig ports() { return ports; }

    /** The one energy port, facing the clockwise side of the block's facing. */
    @Override
    public int portAt(BlockPos cell, Direction side) {
        // Only one side of one cell is a port, the side facing clockwise of FACING. Everything
        // else returns -1, meaning no port.
        return cell.equals(portCell(0))
                && side == getBlockState().getValue(SpaceObservationAntennaBlock.FACING).getClockWise() ? 0 : -1;
    }

    /** Two cells clockwise of the core. */
    @Override
    public BlockPos portCell(int port) {
        return worldPosition.relative(getBlockState().getValue(SpaceObservationAntennaBlock.FACING).getClockWise(), 2);
    }

    /** Rendered at the port cell itself. */
    @Override
    public BlockPos portRender(int port) { return portCell(port); }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("energy", energy.serializeNBT(registries));
        // -1 means "not placed through markPlaced". The boot check ignores negative values.
        tag.putLong("placed_time", placedTime);
        tag.putBoolean("powered", powered);
        saveOwner(tag);
        ports.save(tag);
    }

    private void saveOwner(CompoundTag tag) {
        if (owner != null) {
            tag.putUUID("owner", owner);
            tag.putString("owner_name", ownerName);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("energy")) energy.deserializeNBT(registries, tag.get("energy"));
        if (tag.contains("placed_time")) placedTime = tag.getLong("placed_time");
        // Saved so the hysteresis state survives a reload without re-requiring 40 ticks of energy.
        powered = tag.getBoolean("powered");
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        ownerName = tag.getString("owner_name");
        readPorts(tag);
        // A dish being (re)loaded close to its placement is still booting.
        if (level != null && level.isClientSide && placedTime >= 0
                && level.getGameTime() - placedTime < FRESH_TICKS) {
            // Placement data can reach the client after start() has run. Clearing started lets
            // start() run again with booting set.
            started = false; // re-run start() with the boot flag set
        }
    }

    // Update tag carries owner, placement time, power and ports to the client.
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Energy is left out. The client gets it through the menu data slots instead.
        CompoundTag tag = new CompoundTag();
        tag.putLong("placed_time", placedTime);
        tag.putBoolean("powered", powered);
        saveOwner(tag);
        ports.save(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
}
