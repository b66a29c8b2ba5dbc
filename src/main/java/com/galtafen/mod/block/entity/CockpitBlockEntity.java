package com.galtafen.mod.block.entity;

import com.galtafen.mod.Config;
import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.block.CockpitBlock;
import com.galtafen.mod.block.RocketEngineBlock;
import com.galtafen.mod.entity.CockpitSeatEntity;
import com.galtafen.mod.init.ModBlockEntities;
import com.galtafen.mod.ship.FlightComputer;
import com.galtafen.mod.ship.Navigator;
import com.galtafen.mod.ship.PulseFuel;
import com.galtafen.mod.ship.ShipAssembler;
import com.galtafen.mod.ship.ShipMode;
import com.galtafen.mod.ship.ShipRegistry;
import com.galtafen.mod.ship.ShipTransfer;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Ship control: runs the flight computer and holds the pilot's input. */
public class CockpitBlockEntity extends BlockEntity implements BlockEntitySubLevelActor {

    private static final int INPUT_TIMEOUT = 10;
    private static final int PILOT_TIMEOUT = 20;
    /** Precount ticks after PULSE engages, before the burn starts. */
    private static final int PULSE_COUNTDOWN = 60;
    /** Thrust per unit of hull mass while PULSE runs. */
    private static final double PULSE_ACCEL = 600.0;
    /** A body whose surface lies closer than this ahead of the ship blocks or cuts PULSE. */
    public static final double PULSE_STOP_KM = 5000.0;
    /** Propellant burn multiplier per rocket engine while PULSE runs on propellant. */
    public static final double PULSE_FUEL = 4.0;

    private final FlightComputer computer = new FlightComputer();
    private final Vector3d aim = new Vector3d();

    // --- Synced state ---
    private ShipMode mode = ShipMode.OFF;
    private float throttle;
    private float syncedThrottle;
    private int keys;
    /**
     * Starts far in the past so the first tick already counts as timed out. Half of MIN_VALUE
     * keeps now - lastInput from overflowing.
     */
    private long lastInput = Long.MIN_VALUE / 2;
    private int hoverEngines;
    private int rocketEngines;
    private boolean overloaded;
    private boolean dirty;

    // --- Computed in serverTick ---
    private boolean noFuel;
    private double load;            // 0..1 share of hover lift in use; scales hover fuel
    private double fuelDebt;        // fractional units carried between ticks
    private double oxygenDebt;
    private int fuelPercent;
    private int oxygenPercent;
    private int pulse;              // 0 off, >0 precount in ticks, -1 running
    private int pulseDrives;
    private int syncedPulse;
    private boolean pulseExit;
    private boolean parked;         // hull held still in space
    private PulseFuel pulseFuel = PulseFuel.PROPELLANT;  // fuel the running PULSE burns
    private final Set<PulseFuel> pulseRights = java.util.EnumSet.noneOf(PulseFuel.class);  // of the engaging pilot
    private int shipId;
    private @Nullable UUID owner;   // set at claim(); used to restore a lost registry record
    private String ownerName = "";
    private String shipName = "";   // mirrored from the registry
    private @Nullable Vector3d autopilot;   // recall target; cleared when the pilot takes over
    private final Navigator nav = new Navigator();  // current leg; not saved
    private int syncedNavPhase;
    private int syncedWarp;
    private String syncedNavTarget = "";

    public CockpitBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COCKPIT.get(), pos, state);
    }

    // --- Accessors ---
    public ShipMode mode() { return mode; }
    public float throttle() { return throttle; }
    public int hoverEngines() { return hoverEngines; }
    public int rocketEngines() { return rocketEngines; }
    public boolean overloaded() { return overloaded; }
    public PulseFuel pulseFuel() { return pulseFuel; }
    public boolean noFuel() { return noFuel; }
    /** -1 running, 0 off, >0 precount ticks. */
    public int pulse() { return pulse; }
    public boolean pulsing() { return pulse == -1; }
    /** True during PULSE precount and burn, and while a warp charges. */
    public boolean crewLocked() { return pulse != 0 || nav.warpCharging(); }
    public int navPhase() { return syncedNavPhase; }
    public String navTarget() { return syncedNavTarget; }
    public int warp() { return syncedWarp; }
    public int fuelPercent() { return fuelPercent; }
    public int oxygenPercent() { return oxygenPercent; }

    /** "Nose" in the ship's local space: the horizontal direction the cockpit faces. */
    public Vector3d localForward() {
        Direction facing = getBlockState().getValue(CockpitBlock.FACING);
        // Y is always 0, so vertical tilt of the cockpit never enters the nose. A horizontal
        // facing gives unit length.
        return new Vector3d(facing.getStepX(), 0, facing.getStepZ());
    }

    // --- Input from the pilot (server side) ---

    public void receiveInput(int keys, float x, float y, float z) {
        this.keys = keys;
        this.aim.set(x, y, z);
        // Without a level, input is stamped at tick 0.
        this.lastInput = level == null ? 0 : level.getGameTime();
    }

    /** Server side: assemble a ship around the cockpit if there is none, else switch HOVER/THRUST. */
    public @Nullable net.minecraft.network.chat.Component toggleMode(net.minecraft.server.level.ServerPlayer player) {
        // With no containing hull, this assembles one instead of switching mode.
        if (Sable.HELPER.getContaining(this) == null) {
            return ShipAssembler.assemble((ServerLevel) level, worldPosition, player);
        }
        setMode(mode == ShipMode.HOVER ? ShipMode.THRUST : ShipMode.HOVER);
        return null;
    }

    /** This hull's registry ID; 0 until claimed. */
    public int shipId() { return shipId; }

    /** Registry code plus name; empty until the ship has an ID. */
    public String shipTitle() {
        return shipId == 0 ? ""
                : shipName.isEmpty() ? ShipRegistry.code(shipId)
                : ShipRegistry.code(shipId) + " " + shipName;
    }

    /** Registers the ship to the player unless it already has a live registry record. */
    public void claim(net.minecraft.server.level.ServerPlayer player) {
        ShipRegistry registry = ShipRegistry.get(player.server);
        // A hull whose ID still resolves keeps its owner. An ID of 0 or a stale ID registers
        // afresh to this player.
        if (shipId != 0 && registry.find(shipId) != null) return;
        shipId = registry.register(player.getUUID(), player.getGameProfile().getName());
        owner = player.getUUID();
        ownerName = player.getGameProfile().getName();
        shipName = "";
        dirty = true;
        SubLevel ship = Sable.HELPER.getContaining(this);
        if (ship != null) report(ship);
    }

    /** null for anyone who may pilot, else the translated refusal. Unclaimed or unregistered
     *  hulls are open. */
    public @Nullable net.minecraft.network.chat.Component pilotDenied(net.minecraft.server.level.ServerPlayer player) {
        // An ID of 0 or one missing from the registry means anyone may pilot.
        ShipRegistry.Entry entry = shipId == 0 ? null : ShipRegistry.get(player.server).find(shipId);
        if (entry == null || entry.canPilot(player.getUUID())) return null;
        return net.minecraft.network.chat.Component.translatable("message.galtafen.ship.not_crew",
                shipTitle(), entry.ownerName());
    }

    /** Registry heartbeat: records where the hull is. A lost record is rebuilt from the owner
     *  saved here; without an owner the ID is dropped. */
    private void report(SubLevel ship) {
        if (shipId == 0 || !(level instanceof ServerLevel server)) return;
        ShipRegistry registry = ShipRegistry.get(server.getServer());
        ShipRegistry.Entry entry = registry.find(shipId);
        if (entry == null) {
            // With no saved owner, a lost record cannot be rebuilt, so the hull reverts to
            // unclaimed.
            if (owner == null) {                 // nothing to restore from: forget the ID
                shipId = 0;
                dirty = true;
                return;
            }
            registry.restore(shipId, owner, ownerName, shipName);
            entry = registry.find(shipId);
        }
        Vector3dc pos = ship.logicalPose().position();
        registry.update(shipId, level.dimension().location(), BlockPos.containing(pos.x(), pos.y(), pos.z()),
                level.getGameTime());
        // Mirror renames and owner changes from the registry.
        if (!entry.name().equals(shipName) || !entry.ownerName().equals(ownerName)) {
            shipName = entry.name();
            ownerName = entry.ownerName();
            dirty = true;
        }
    }

    public void setMode(ShipMode next) {
        if (next == mode) return;
        // Leaving THRUST ends any PULSE.
        if (next != ShipMode.THRUST) stopPulse();
        // THRUST always opens at 0.5 or more, even from rest.
        if (next == ShipMode.THRUST) throttle = Math.max(0.5f, (float) cruiseThrottle());
        mode = next;
        computer.idle();
        // Any mode change ends the navigator's leg and the recall.
        nav.clear();
        autopilot = null;
        parked = false;
        dirty = true;
    }

    /** Recall: the flight computer flies the ship in hover toward the goal. */
    public void recallTo(Vector3dc goal) {
        setMode(ShipMode.HOVER);
        autopilot = new Vector3d(goal);
        dirty = true;
    }

    public @Nullable UUID owner() { return owner; }

    /** Once the owner is gone or leaving and the pilot seat is empty: in space the ship parks
     *  where it is, elsewhere THRUST drops to HOVER. */
    public void parkIfUnattended(@Nullable UUID leaving) {
        SubLevel ship = Sable.HELPER.getContaining(this);
        // A missing hull or owner, an existing park, a recall or an active leg each leave the ship
        // alone.
        if (ship == null || owner == null || parked || autopilot != null || nav.active()) return;
        if (ShipTransfer.isHeld(ship)) return;     // held by a transfer, not flown from the helm
        if (!(level instanceof ServerLevel server)) return;
        // Parking needs an empty seat and an owner who is either the one leaving or not on the
        // server.
        if (CockpitSeatEntity.isOccupied(level, worldPosition) || !(owner.equals(leaving)
                || server.getServer().getPlayerList().getPlayer(owner) == null)) return;
        if (ModDimensions.isSpace(level)) {
            setMode(ShipMode.OFF);
            throttle = 0f;
            parked = true;
            dirty = true;
            GaltafenMod.LOGGER.info("Parked ship {} in space: owner offline, pilot seat empty", shipTitle());
        } else if (mode == ShipMode.THRUST) {
            setMode(ShipMode.HOVER);
            GaltafenMod.LOGGER.info("Ship {} switched to HOVER: owner offline, pilot seat empty", shipTitle());
        }
    }

    /** Aborts an active leg, cancels a running PULSE, or starts one. Returns the message to show,
     *  if any. */
    public @Nullable net.minecraft.network.chat.Component togglePulse(net.minecraft.server.level.ServerPlayer player) {
        if (nav.active()) {             // any active leg toggles to abort
            nav.clear();
            stopPulse();
            // Aborting a leg also drops the throttle, so the ship coasts.
            throttle = 0f;
            dirty = true;
            return net.minecraft.network.chat.Component.translatable("message.galtafen.sic.aborted");
        }
        if (pulse != 0) {
            stopPulse();
            return null;
        }
        // No PULSE while anyone aboard is standing.
        if (Sable.HELPER.getContaining(this) instanceof ServerSubLevel ship) {
            var standing = ShipTransfer.unseated(ship);
            if (!standing.isEmpty()) {
                return net.minecraft.network.chat.Component.translatable("message.galtafen.pulse.crew",
                        String.join(", ", standing.stream()
                                .map(p -> p.getGameProfile().getName()).toList()));
            }
        }
        return startPulse(player.server, player.getUUID());
    }

    /** Starts the PULSE precount. null = PULSE started; otherwise the message to show. */
    public @Nullable net.minecraft.network.chat.Component startPulse(net.minecraft.server.MinecraftServer server,
                                                                    @Nullable UUID pilot) {
        SubLevel ship = Sable.HELPER.getContaining(this);
        if (ship == null || !ModDimensions.isSpace(level)) {
            return net.minecraft.network.chat.Component.translatable("message.galtafen.pulse.space");
        }
        if (pulseDrives == 0) return net.minecraft.network.chat.Component.translatable("message.galtafen.pulse.no_drive");
        if (mode != ShipMode.THRUST || rocketEngines == 0 || noFuel) {
            return net.minecraft.network.chat.Component.translatable("message.galtafen.pulse.thrust");
        }
        // The departure points along the navigator's course if there is one, otherwise along the
        // nose. A body inside PULSE_STOP_KM on that line blocks the jump.
        org.joml.Vector3dc steer = nav.steer();
        @Nullable var near = nearBody(ship, steer != null ? steer : nose(ship));
        if (near != null) {
            // The body is named only if the pilot has charted it.
            boolean charted = pilot != null && com.galtafen.mod.space.CelestialBody.charted(near,
                    id -> com.galtafen.mod.research.ResearchHelper.isCompleted(server, pilot, id));
            return net.minecraft.network.chat.Component.translatable("message.galtafen.pulse.blocked",
                    charted ? CelestialBody.name(near)
                            : net.minecraft.network.chat.Component.translatable("hud.galtafen.space.uncharted"));
        }
        // The precount starts here, before the drive fuels are checked below.
        pulse = PULSE_COUNTDOWN;
        dirty = true;
        // The pilot's research decides which drive fuels may burn.
        pulseRights.clear();
        // The rights are copied at engage time; burnPulse later burns only grades in this set.
        pulseRights.addAll(Navigator.rights(server, pilot));
        for (PulseDriveBlockEntity drive : drives(ship)) {
            PulseFuel loaded = drive.contents().isEmpty() ? null : PulseFuel.of(drive.contents().getChemical());
            if (loaded != null && !pulseRights.contains(loaded))
                return net.minecraft.network.chat.Component.translatable("message.galtafen.pulse.unresearched",
                        net.minecraft.network.chat.Component.translatable(loaded.hudKey() + ".name"));
        }
        return null;
    }

    private static java.util.List<PulseDriveBlockEntity> drives(SubLevel ship) {
        java.util.List<PulseDriveBlockEntity> drives = new java.util.ArrayList<>();
        ship.getPlot().getBlockEntityActors().forEach(actor -> {
            if (actor instanceof PulseDriveBlockEntity drive) drives.add(drive);
        });
        return drives;
    }

    /** The hull as the navigator sees it, gathered fresh on each call. */
    private Navigator.Stock stock(SubLevel ship) {
        // Counts only rockets facing backward from the cockpit, the same rule serverTick uses.
        Direction back = getBlockState().getValue(CockpitBlock.FACING).getOpposite();
        int rockets = 0;
        java.util.List<PulseDriveBlockEntity> pulses = new java.util.ArrayList<>();
        java.util.List<WarpDriveBlockEntity> warps = new java.util.ArrayList<>();
        java.util.List<PropellantTankBlockEntity> tanks = new java.util.ArrayList<>();
        for (BlockEntitySubLevelActor actor : ship.getPlot().getBlockEntityActors()) {
            if (actor instanceof RocketEngineBlockEntity engine
                    && engine.getBlockState().getValue(RocketEngineBlock.FACING) == back) rockets++;
            else if (actor instanceof PulseDriveBlockEntity drive) pulses.add(drive);
            else if (actor instanceof WarpDriveBlockEntity warp) warps.add(warp);
            else if (actor instanceof PropellantTankBlockEntity tank) tanks.add(tank);
        }
        return new Navigator.Stock(rockets, pulses, warps, tanks);
    }

    /** Engage from the ship information center: plan the leg, switch to THRUST and hand the
     *  route to the navigator, or return the reason it cannot. */
    public net.minecraft.network.chat.Component engage(net.minecraft.server.level.ServerPlayer player,
                                                       ShipInformationCenterBlockEntity sic) {
        SubLevel ship = Sable.HELPER.getContaining(this);
        if (!(ship instanceof ServerSubLevel serverShip) || !(level instanceof ServerLevel server)) {
            return net.minecraft.network.chat.Component.translatable("message.galtafen.sic.issue.no_ship");
        }
        if (nav.active() || pulse != 0 || ShipTransfer.isHeld(serverShip)) {
            return net.minecraft.network.chat.Component.translatable("message.galtafen.sic.busy");
        }
        @Nullable var body = Navigator.body(server, sic.target());
        Navigator.Plan plan = Navigator.plan(server, serverShip.logicalPose().position(), body, sic.mode(),
                stock(serverShip), player.getUUID());
        // A plan with no issue but no resolved body reports "no_target".
        if (plan.issue() != null || body == null) {
            return net.minecraft.network.chat.Component.translatable("message.galtafen.sic.issue."
                    + (plan.issue() == null ? "no_target" : plan.issue()));
        }
        setMode(ShipMode.THRUST);
        // The navigator sets the throttle each tick from here on.
        throttle = 0f;
        nav.start(body.key(), sic.mode(), player.getUUID());
        dirty = true;
        return net.minecraft.network.chat.Component.translatable("message.galtafen.sic.engaged",
                CelestialBody.name(body),
                net.minecraft.network.chat.Component.translatable("sic.galtafen.mode." + sic.mode().key()));
    }

    /** Ends the current leg: cuts PULSE and the throttle. null if no leg is active. */
    public @Nullable net.minecraft.network.chat.Component abortNav() {
        if (!nav.active()) return null;
        nav.clear();
        stopPulse();            // the burn dies with the leg
        throttle = 0f;
        dirty = true;
        return net.minecraft.network.chat.Component.translatable("message.galtafen.sic.aborted");
    }

    private void stopPulse() {
        // Only a running burn asks for the speed trim; cancelling during the precount needs none.
        if (pulse == -1) pulseExit = true;   // the physics tick trims the speed back to the cap
        if (pulse != 0) {
            pulse = 0;
            dirty = true;
        }
    }

    /** The nose direction in world space. */
    private Vector3d nose(SubLevel ship) {
        return ship.logicalPose().orientation().transform(localForward(), new Vector3d());
    }

    /** The first body in this dimension whose surface is within PULSE_STOP_KM and which lies
     *  ahead along dir. */
    private @Nullable Holder.Reference<CelestialBody> nearBody(SubLevel ship, Vector3dc dir) {
        Vector3dc pos = ship.logicalPose().position();
        for (var body : CelestialBody.in(level.registryAccess(), level.dimension())) {
            Vec3 at = body.value().position();
            Vector3d toBody = new Vector3d(at.x, at.y, at.z).sub(pos);
            // The surface distance is the centre distance minus the radius. A positive dot product
            // means the body lies in the half-space ahead. The first match in registry order is
            // returned.
            if (CelestialBody.toKm(toBody.length() - body.value().radius()) < PULSE_STOP_KM
                    && toBody.dot(dir) > 0) return body;
        }
        return null;
    }

    /** THRUST opens at the throttle matching the current forward speed, on a quadratic curve. */
    private double cruiseThrottle() {
        SubLevel ship = Sable.HELPER.getContaining(this);
        if (ship == null) return 0;
        // The pose difference per tick times 20 gives velocity per second.
        Vector3d v = new Vector3d(ship.logicalPose().position()).sub(ship.lastPose().position()).mul(20);
        double along = v.dot(ship.logicalPose().orientation().transform(localForward(), new Vector3d()));
        // Backward motion clamps to 0. Half of SHIP_MAX_SPEED forward gives 0.25.
        double frac = Mth.clamp(along / Config.SHIP_MAX_SPEED.get(), 0, 1);
        return frac * frac;
    }

    // --- Server-side simulation tick ---

    public void serverTick() {
        long now = level.getGameTime();
        // Keys and aim held by the client expire after INPUT_TIMEOUT ticks without a packet.
        if (now - lastInput > INPUT_TIMEOUT) {
            keys = 0;
            aim.zero();
        }

        SubLevel ship = Sable.HELPER.getContaining(this);
        int hover = 0, rocket = 0, pulseCount = 0;
        int fuel = 0, oxygen = 0;
        PulseFuel currentPulse = PulseFuel.PROPELLANT;
        boolean dry = false;
        if (ship == null) {
            // The hull is gone (or was never assembled): drop to OFF.
            if (mode != ShipMode.OFF) {
                mode = ShipMode.OFF;
                dirty = true;
            }
        } else {
            // Passing null means only an offline owner counts here, not one who is leaving.
            if (now % 20 == 0) parkIfUnattended(null);
            // No pilot input outside space: fall back to hover.
            if (mode == ShipMode.THRUST && now - lastInput > PILOT_TIMEOUT
                    && !ModDimensions.isSpace(level) && !ShipTransfer.isHeld(ship)
                    && !CockpitSeatEntity.isOccupied(level, worldPosition)) {
                setMode(ShipMode.HOVER);
            }

            if (mode == ShipMode.THRUST) {
                // Bit 1 raises the throttle by 0.04 and bit 2 lowers it by 0.05. From empty to
                // full takes 25 ticks; from full to empty takes 20.
                if ((keys & 1) != 0) throttle = Math.min(1f, throttle + 0.04f);
                if ((keys & 2) != 0) throttle = Math.max(0f, throttle - 0.05f);
            }
            Direction back = getBlockState().getValue(CockpitBlock.FACING).getOpposite();
            java.util.List<BlockEntitySubLevelActor> actors = new java.util.ArrayList<>();
            ship.getPlot().getBlockEntityActors().forEach(actors::add);
            // Sort the ship's block entities by kind in one pass.
            java.util.List<HoverEngineBlockEntity> hoverEngs = new java.util.ArrayList<>();
            java.util.List<RocketEngineBlockEntity> rocketEngs = new java.util.ArrayList<>();
            java.util.List<PropellantTankBlockEntity> fuelTanks = new java.util.ArrayList<>();
            java.util.List<PulseDriveBlockEntity> pulseDrives = new java.util.ArrayList<>();
            java.util.List<WarpDriveBlockEntity> warpDrives = new java.util.ArrayList<>();
            ShipInformationCenterBlockEntity sic = null;
            for (BlockEntitySubLevelActor actor : actors) {
                if (actor instanceof HoverEngineBlockEntity e) { hover++; hoverEngs.add(e); }
                else if (actor instanceof RocketEngineBlockEntity e) {
                    if (e.getBlockState().getValue(RocketEngineBlock.FACING) == back) rocket++;
                    // Every engine is collected so the off-axis ones can be set to 0 thrust below.
                    rocketEngs.add(e);   // every engine, so the off-axis ones get shut off below
                }
                else if (actor instanceof PropellantTankBlockEntity t) fuelTanks.add(t);
                else if (actor instanceof PulseDriveBlockEntity d) { pulseDrives.add(d); pulseCount++; }
                else if (actor instanceof WarpDriveBlockEntity w) warpDrives.add(w);
                else if (actor instanceof ShipInformationCenterBlockEntity s) sic = s;
            }
            // This is stored into the field before tickPulse, which checks pulseDrives and would
            // otherwise see last tick's count.
            this.pulseDrives = pulseCount;    // tickPulse below must see this tick's count
            if (ship instanceof ServerSubLevel serverShip && level instanceof ServerLevel server) {
                navigate(server, serverShip, sic, new Navigator.Stock(rocket, pulseDrives, warpDrives,
                        fuelTanks), now);
                // Returning here also skips the sync and the registry update below for this tick.
                if (serverShip.isRemoved() || isRemoved()) return; // the leg may have moved the ship away
            }
            tickPulse(ship);
            if (pulse == -1) currentPulse = burnPulse(pulseDrives);

            // An active leg sets the throttle outside the PULSE burn.
            if (nav.active() && pulse != -1) throttle = nav.cruising() ? 1f : 0f;

            // Fuel demand for this tick.
            double burn = switch (mode) {
                case HOVER -> hover * Config.HOVER_ENGINE_FUEL.get() * load;
                case THRUST -> rocket * Config.ROCKET_ENGINE_FUEL.get()
                        * (pulse == -1 ? (currentPulse == PulseFuel.PROPELLANT ? PULSE_FUEL : 0) : throttle);
                default -> 0;
            };
            dry = !burn(fuelTanks, burn);
            fuel = percent(fuelTanks, true);
            oxygen = percent(fuelTanks, false);

            // Engine thrust level 0..3; no fuel, no thrust.
            int levels = mode != ShipMode.THRUST || dry ? 0
                    : pulse == -1 ? 3 : Mth.ceil(throttle * 3f);
            for (HoverEngineBlockEntity e : hoverEngs) e.setActive(mode == ShipMode.HOVER && !dry);
            for (RocketEngineBlockEntity e : rocketEngs) {
                // Only rockets facing backward from the cockpit fire; the others are held at 0.
                e.setThrust(e.getBlockState().getValue(RocketEngineBlock.FACING) == back ? levels : 0);
            }
        }

        // Sync the countdown in whole seconds only.
        int shown = pulse > 0 ? (pulse + 19) / 20 : pulse;
        if (shown != syncedPulse) {
            syncedPulse = shown;
            dirty = true;
        }

        // Overload is reported only in HOVER.
        boolean over = mode == ShipMode.HOVER && computer.overloaded();
        // Throttle changes sync only in steps of at least 0.02 or on reaching 0 or 1, so the
        // client always ends on the exact endpoints.
        if (hover != hoverEngines || rocket != rocketEngines || over != overloaded
                || (throttle != syncedThrottle
                    && (Math.abs(throttle - syncedThrottle) >= 0.02f || throttle == 0 || throttle == 1))
                || dry != noFuel || fuel != fuelPercent || oxygen != oxygenPercent
                || currentPulse != pulseFuel) {
            hoverEngines = hover;
            rocketEngines = rocket;
            overloaded = over;
            noFuel = dry;
            fuelPercent = fuel;
            pulseFuel = currentPulse;
            oxygenPercent = oxygen;
            dirty = true;
        }

        // Full registry report every 100 ticks; a position update on the other ticks.
        if (ship != null && now % 100 == 0) {
            report(ship);
        } else if (ship != null && shipId != 0 && level instanceof ServerLevel server) {
            Vector3dc pos = ship.logicalPose().position();
            ShipRegistry.get(server.getServer()).update(shipId, level.dimension().location(),
                    BlockPos.containing(pos.x(), pos.y(), pos.z()), now);
        }

        if (dirty) {
            dirty = false;
            // The baseline for the step test above moves only when a sync is actually sent.
            syncedThrottle = throttle;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Ticks the navigator's leg, refreshes the information center's status every 10 ticks, and
     *  syncs the navigation display fields. */
    private void navigate(ServerLevel server, ServerSubLevel ship,
                          @Nullable ShipInformationCenterBlockEntity sic, Navigator.Stock stock, long now) {
        // The information center is refreshed only on ticks divisible by 10.
        boolean report = sic != null && now % 10 == 0;
        if (nav.active() || report) {
            var standing = ShipTransfer.unseated(ship);
            var quiet = ShipTransfer.seated(ship);
            java.util.List<net.minecraft.server.level.ServerPlayer> everyone =
                    new java.util.ArrayList<>(quiet);
            everyone.addAll(standing);
            Vector3d nose = nose(ship);
            // Turn rate of the nose in radians per second, from the last pose.
            Vector3d was = ship.lastPose().orientation().transform(localForward(), new Vector3d());
            // The clamp keeps rounding past ±1 from turning acos into NaN. Multiplying by 20 ticks
            // turns the angle per tick into radians per second.
            double drdt = Math.acos(Mth.clamp(nose.dot(was), -1, 1)) * 20;
            Navigator.View view = new Navigator.View(
                    new Vector3d(ship.logicalPose().position()), nose, drdt, quiet.size(),
                    standing, everyone);
            if (nav.active()) {
                nav.tick(this, server, ship, sic, stock, view);
                if (ship.isRemoved() || isRemoved()) return; // the leg moved the ship away
                // A leg that ended this tick leaves the throttle at 0.
                if (!nav.active()) { throttle = 0f; dirty = true; }
            }
            if (report) sic.setStatus(nav.status(server, view, sic, stock), now);
        }
        // An empty target when idle, so the client can tell "no leg" apart.
        String target = nav.active() && nav.target() != null ? nav.target().location().toString() : "";
        if (nav.phase() != syncedNavPhase || nav.warpSeconds() != syncedWarp
                || !target.equals(syncedNavTarget)) {
            syncedNavPhase = nav.phase();
            syncedWarp = nav.warpSeconds();
            syncedNavTarget = target;
            dirty = true;
        }
    }

    /** Counts down the PULSE precount and starts the burn; stops PULSE when its conditions fail
     *  or a body lies ahead within the stop distance. */
    private void tickPulse(SubLevel ship) {
        if (pulse == 0) return;
        // These are the same preconditions startPulse checks; losing any of them mid-count or
        // mid-burn cancels PULSE.
        if (!ModDimensions.isSpace(level) || pulseDrives == 0 || mode != ShipMode.THRUST
                || rocketEngines == 0 || noFuel || ShipTransfer.isHeld(ship)) {
            stopPulse();
            return;
        }
        // The decrement that reaches 0 switches straight to running (-1) instead of off.
        if (pulse > 0 && --pulse == 0) {
            pulse = -1;
            dirty = true;
        }
        if (pulse == -1) {
            // Check along the actual course, falling back to the nose when the ship is not moving.
            Vector3d course = new Vector3d(ship.logicalPose().position()).sub(ship.lastPose().position());
            // Below this squared step per tick the ship counts as still, and the nose stands in
            // for the course.
            if (nearBody(ship, course.lengthSquared() > 1e-6 ? course : nose(ship)) != null) stopPulse();
        }
    }

    /** Drain hull tanks; returns whether enough fuel and oxygen were present. The fractional units
     *  carry between ticks. Oxygen burns at half the fuel rate. */
    private boolean burn(java.util.List<PropellantTankBlockEntity> tanks, double units) {
        // OFF burns nothing and never counts as dry.
        if (mode == ShipMode.OFF) return true;
        long haveFuel = 0, haveOxygen = 0;
        for (PropellantTankBlockEntity t : tanks) {
            haveFuel += t.fuel();
            haveOxygen += t.oxygen();
        }
        // Only fuel that exists is granted. Fractions collect in fuelDebt and whole units drain
        // once they add up: at 0.3 per tick, the first unit drains on the fourth tick. Oxygen is
        // owed at half the granted amount.
        double grant = Math.min(units, haveFuel);
        double oxygenWanted = grant * 0.5;
        fuelDebt += grant;
        long fuelNext = (long) fuelDebt;
        fuelDebt -= fuelNext;
        for (PropellantTankBlockEntity t : tanks) {
            if (fuelNext > 0) fuelNext -= t.drainFuel(fuelNext);
        }
        oxygenDebt += oxygenWanted;
        long oxygenNext = (long) oxygenDebt;
        oxygenDebt -= oxygenNext;
        for (PropellantTankBlockEntity t : tanks) {
            if (oxygenNext > 0) oxygenNext -= t.drainOxygen(oxygenNext);
        }
        // True only when the full demand was granted and the tanks held at least one unit of fuel
        // and enough oxygen. So empty tanks report dry even at zero throttle.
        return units - grant < 1e-6 && haveFuel >= 1
                && haveOxygen >= Math.max(1, (long) oxygenWanted);
    }

    /** Burns one tick of the highest pulse fuel the pilot may use and the drives hold enough of;
     *  falls back to propellant. */
    private PulseFuel burnPulse(java.util.List<PulseDriveBlockEntity> drives) {
        PulseFuel[] kinds = PulseFuel.values();
        // Tries grades from the highest ordinal down and never tests index 0. A grade is used only
        // if the pilot holds the right and all drives together hold a full tick's worth; drains
        // then take from the drives in list order.
        for (int i = kinds.length - 1; i > 0; i--) {
            PulseFuel grade = kinds[i];
            if (!pulseRights.contains(grade)) continue;
            long have = 0;
            for (PulseDriveBlockEntity drive : drives) have += drive.stored(grade);
            if (have < grade.perTick) continue;
            long owed = grade.perTick;
            for (PulseDriveBlockEntity drive : drives) {
                if (owed > 0) owed -= drive.drain(grade, owed);
            }
            return grade;
        }
        return PulseFuel.PROPELLANT;
    }

    /** Fill level of the tanks in percent, rounded up; fuel or oxygen. */
    private static int percent(java.util.List<PropellantTankBlockEntity> tanks, boolean fuel) {
        long stored = 0, capacity = 0;
        for (PropellantTankBlockEntity t : tanks) {
            stored += fuel ? t.fuel() : t.oxygen();
            capacity += fuel ? t.fuelCapacity() : t.oxygenCapacity();
        }
        // Rounded up, so 1 of 1000 shows 1%. No tanks or no capacity shows 0.
        return capacity <= 0 ? 0 : (int) Math.ceil(stored * 100.0 / capacity);
    }

    @Override
    public void sable$physicsTick(ServerSubLevel subLevel, RigidBodyHandle handle, double physicsTimeStep) {
        // The park hold applies only in space and not while a transfer holds the hull; otherwise
        // normal control runs.
        if (parked && ModDimensions.isSpace(level) && !ShipTransfer.isHeld(subLevel)) {
            load = 0;
            // Cancel any remaining motion with a single impulse.
            var v = handle.getLinearVelocity(new org.joml.Vector3d());
            var w = handle.getAngularVelocity(new org.joml.Vector3d());
            // Below this squared speed the hull counts as still and no impulse is queued.
            if (v.lengthSquared() + w.lengthSquared() > 1e-8) {
                var mass = subLevel.getMassTracker();
                var orientation = subLevel.logicalPose().orientation();
                // Momentum times -1 cancels all linear motion in one impulse, and inertia times -w
                // cancels the spin. Both are turned into the hull's local frame, like every
                // impulse applied here.
                var force = orientation.transformInverse(v.mul(-mass.getMass(), new org.joml.Vector3d()));
                var torque = mass.getInertiaTensor().transform(
                        orientation.transformInverse(w.negate(new org.joml.Vector3d()),
                                new org.joml.Vector3d()), new org.joml.Vector3d());
                subLevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get())
                        .getForceTotal().applyLinearAndAngularImpulse(force, torque);
            }
            return;
        }
        // With no force this tick, load falls to 0, so hover fuel demand stops too.
        if (mode == ShipMode.OFF || noFuel || ShipTransfer.isHeld(subLevel)) { load = 0; return; }
        var massData = subLevel.getMassTracker();
        double mass = massData.getMass();
        // A massless hull gets no force. Note that load keeps its last value on this early return.
        if (mass <= 0) return;

        var orientation = subLevel.logicalPose().orientation();
        var velocity = handle.getLinearVelocity(new org.joml.Vector3d());
        var angularVelocity = handle.getAngularVelocity(new org.joml.Vector3d());
        // Negated so downward gravity gives a positive g.
        double g = -DimensionPhysicsData.getGravity(level).y;
        org.joml.Vector3dc steer = nav.steer();

        // PULSE: full thrust along the navigator's course or the nose, capped at the fuel's speed.
        if (pulse == -1) {
            var nose = orientation.transform(localForward(), new org.joml.Vector3d());
            // The force is mass * PULSE_ACCEL, so the acceleration is the same for any hull mass.
            // Speed is capped at the burning fuel's speed instead of SHIP_MAX_SPEED.
            computer.thrust(0, steer != null ? steer : nose, 1.0, orientation, localForward(),
                    velocity, angularVelocity, mass, g, mass * PULSE_ACCEL, pulseFuel.speed);
        } else if (mode == ShipMode.HOVER && autopilot != null && keys == 0) {
            if (computer.approach(autopilot, subLevel.logicalPose().position(), orientation,
                    localForward(), velocity, angularVelocity, mass, g,
                    hoverEngines * Config.HOVER_ENGINE_LIFT.get())) {
                autopilot = null;                 // arrived
            }
        } else if (mode == ShipMode.HOVER) {
            autopilot = null;                     // any key is the pilot taking over
            computer.hover(keys, aim, orientation, localForward(), velocity, angularVelocity, mass, g,
                    subLevel.logicalPose().position().y(), hoverEngines * Config.HOVER_ENGINE_LIFT.get());
        } else if (steer != null) {           // navigator leg: steer along its course
            computer.thrust(0, steer, throttle, orientation, localForward(),
                    velocity, angularVelocity, mass, g, rocketEngines * Config.ROCKET_ENGINE_THRUST.get(), Config.SHIP_MAX_SPEED.get());
        } else {
            computer.thrust(keys, aim, throttle, orientation, localForward(), velocity, angularVelocity, mass, g,
                    rocketEngines * Config.ROCKET_ENGINE_THRUST.get(), Config.SHIP_MAX_SPEED.get());
        }
        // Share of the hover lift in use, 0..1.
        double capacity = mode == ShipMode.HOVER
                ? hoverEngines * Config.HOVER_ENGINE_LIFT.get() : 0;
        // Feeds next serverTick's hover fuel demand. For example, 3 engines at a lift of 100 give
        // a capacity of 300, so a force of 150 gives a load of 0.5. Outside HOVER it is 0.
        load = capacity > 0 ? Math.min(1, computer.force().length() / capacity) : 0;
        // Force times the step gives the impulse, expressed in the hull's local frame.
        Vector3d linearImpulse = orientation.transformInverse(computer.force(), new Vector3d()).mul(physicsTimeStep);

        // Overspeed in space outside PULSE, or a PULSE that just ended: one impulse sets the
        // velocity to the forward component, capped at the maximum speed.
        if (pulse != -1 && ModDimensions.isSpace(level)
                && velocity.length() > Config.SHIP_MAX_SPEED.get() * 1.5) {
            pulseExit = true;
        }
        if (pulseExit) {
            pulseExit = false;
            var fwd = orientation.transform(localForward(), new org.joml.Vector3d());
            // Keeps only the forward component, clamped to 0..SHIP_MAX_SPEED, and removes sideways
            // and backward motion. With a max of 100 and 400 forward, the impulse mass * (target -
            // v) leaves the hull at 100 along the nose after one tick.
            double closing = Math.min(
                    Math.max(0, velocity.dot(fwd)),
                    Config.SHIP_MAX_SPEED.get());
            linearImpulse.add(orientation.transformInverse(fwd.mul(closing).sub(velocity).mul(mass)));
        }

        var localAngularAccelerationRaw = orientation.transformInverse(computer.angularAcceleration(), new Vector3d());
        Vector3d localAngularImpulse = massData.getInertiaTensor().transform(localAngularAccelerationRaw, new Vector3d()).mul(physicsTimeStep);

        subLevel.getOrCreateQueuedForceGroup(ForceGroups.PROPULSION.get())
                .getForceTotal().applyLinearAndAngularImpulse(linearImpulse, localAngularImpulse);
    }

    // --- Sync + persistence ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("mode", mode.ordinal());
        tag.putFloat("throttle", throttle);
        tag.putInt("hover_engines", hoverEngines);
        tag.putInt("rocket_engines", rocketEngines);
        tag.putBoolean("overloaded", overloaded);
        tag.putBoolean("no_fuel", noFuel);
        tag.putInt("fuel", fuelPercent);
        tag.putInt("oxygen", oxygenPercent);
        tag.putInt("pulse_fuel", pulseFuel.ordinal());
        tag.putInt("ship_id", shipId);
        if (owner != null) tag.putUUID("owner", owner);
        tag.putString("owner_name", ownerName);
        tag.putString("ship_name", shipName);
        tag.putBoolean("parked", parked);
        if (autopilot != null) {
            net.minecraft.nbt.ListTag goal = new net.minecraft.nbt.ListTag();
            goal.add(net.minecraft.nbt.DoubleTag.valueOf(autopilot.x));
            goal.add(net.minecraft.nbt.DoubleTag.valueOf(autopilot.y));
            goal.add(net.minecraft.nbt.DoubleTag.valueOf(autopilot.z));
            tag.put("autopilot", goal);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Mode and pulse fuel are stored by ordinal, so reordering either enum remaps saved ships.
        mode = ShipMode.byId(tag.getInt("mode"));
        throttle = tag.getFloat("throttle");
        hoverEngines = tag.getInt("hover_engines");
        rocketEngines = tag.getInt("rocket_engines");
        overloaded = tag.getBoolean("overloaded");
        noFuel = tag.getBoolean("no_fuel");
        fuelPercent = tag.getInt("fuel");
        oxygenPercent = tag.getInt("oxygen");
        pulseFuel = PulseFuel.byId(tag.getInt("pulse_fuel"));
        // On the client this receives syncedPulse, so there pulse() holds whole seconds of
        // precount (or -1/0), not ticks. A save written to disk has no "pulse" key, so getInt
        // yields 0 and a PULSE never survives a reload.
        pulse = tag.getInt("pulse");      // only present in the update tag
        // Navigation display state arrives only through the update tag.
        syncedNavPhase = tag.getInt("nav_phase");
        syncedNavTarget = tag.getString("nav_target");
        syncedWarp = tag.getInt("warp");
        shipId = tag.getInt("ship_id");
        parked = tag.getBoolean("parked");
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        ownerName = tag.getString("owner_name");
        shipName = tag.getString("ship_name");
        var goal = tag.getList("autopilot", net.minecraft.nbt.Tag.TAG_DOUBLE);
        // The recall is restored only from exactly three doubles; a missing or mistyped list
        // leaves it null.
        autopilot = goal.size() == 3 ? new Vector3d(goal.getDouble(0), goal.getDouble(1), goal.getDouble(2)) : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Saved state plus the display-only fields.
        CompoundTag tag = saveWithoutMetadata(registries);
        // The display-only fields ride only in the update tag and are read back in loadAdditional.
        tag.putInt("pulse", syncedPulse);     // read back in loadAdditional
        tag.putInt("nav_phase", syncedNavPhase);
        tag.putString("nav_target", syncedNavTarget);
        tag.putInt("warp", syncedWarp);
        return tag;
    }

    @Override
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
