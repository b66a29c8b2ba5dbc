package com.galtafen.mod.ship;

import com.galtafen.mod.Config;
import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.block.entity.HoverEngineBlockEntity;
import com.galtafen.mod.block.entity.PropellantTankBlockEntity;
import com.galtafen.mod.block.entity.PulseDriveBlockEntity;
import com.galtafen.mod.block.entity.WarpDriveBlockEntity;
import com.galtafen.mod.init.ModSounds;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.physics.config.dimension_physics.DimensionPhysicsData;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

/**
 * Calls a registered ship back to a point in the world after a countdown. At the end of the
 * countdown the hull is moved into the target dimension by {@link ShipTransfer} and the trip is
 * paid for by its warp drive, its pulse drives or its propellant tanks.
 *
 * The countdown takes ten seconds plus one second per hundred blocks, at most sixty seconds; a
 * trip between star systems always takes sixty and needs a warp drive. On a planet the ship
 * needs hover engines that can lift it, and it arrives above the landing point.
 */
@EventBusSubscriber(modid = "galtafen")
public final class ShipRecall {
    private ShipRecall() {}

    // region Tunables

    public static final int MIN_SECONDS = 10;
    public static final int MAX_SECONDS = 60;

    /** Distance per second above the minimum time. */
    public static final int BLOCKS_PER_SECOND = 100;

    /** Propellant per block (mB). */
    public static final double FUEL_PER_BLOCK = 100;

    /** Least distance (blocks) charged for a trip into another dimension. */
    public static final double CROSS_DIMENSION_BLOCKS = 5000;

    /** Ticks to wait for the ship to turn up before it is written off as lost. */
    private static final int FIND_TICKS = 100;

    /** Interval (ticks) at which a ship already found is checked again. */
    private static final int CHECK_INTERVAL = 10;

    /** Ticks of hover engine fuel the ship must keep in reserve for a landing on a planet. */
    private static final int RESERVE_TICKS = 400;

    /** Ticket radius around the registered position, so the ship stays loaded. */
    private static final int ORIGIN_RADIUS = 2;

    /** Height above the landing point at which the ship arrives on a planet (blocks). */
    private static final double DROP_HEIGHT = 64;
    /** Clear air between the terrain and the bottom of the hull. */
    private static final double CLEARANCE = 3;

    /** Gap between the requester and the hull when the ship lands at his position. */
    private static final double SIDE_GAP = 5;
    /** Minimum gap between the arrival footprint and a player. */
    private static final double PLAYER_GAP = 2;

    /** Particle proximité du départ : hors de portée, personne ne voit le nuage. */
    private static final double EFFECT_RANGE = 160;

    private static final String KEY = "message.galtafen.recall.";

    /** Keeps the chunks around the registered ship position loaded during a recall. */
    private static final TicketType<ChunkPos> ORIGIN = TicketType.create(
            "galtafen:ship_recall",
            Comparator.comparingLong(ChunkPos::toLong),
            40                                                       // Lifetime (2s)
    );

    // endregion
    // region State

    private static final Map<Integer, Job> jobs = new HashMap<>();

    private static final class Job {
        private final int id;
        private final UUID requester;
        private final ResourceKey<Level> dimension;
        private final Vec3 target;
        private final Vec3 facing; // Horizontal, unit vector ('new Vec3(0,0,1)' if the look direction is vertical)
        /** Target is the requester's own position. */
        private final boolean here;
        private final boolean exactY;
        private final Route route;
        /** Full countdown duration (ticks). */
        private final int total;
        /**
         * Remaining ticks, decremented at the start of every tick.
         */
        private int left;
        /** Set once the ship has been found. */
        private boolean found;
        /** Cost withdrawn on arrival, set by the last successful check. */
        @Nullable private Cost cost;

        private Job(int id, UUID requester, ResourceKey<Level> dimension, Vec3 target, Vec3 facing,
                    boolean here, boolean exactY, Route route, int total) {
            this.id = id;
            this.requester = requester;
            this.dimension = dimension;
            this.target = target;
            this.facing = facing;
            this.here = here;
            this.exactY = exactY;
            this.route = route;
            this.total = total;
            this.left = total;
        }
    }

    /**
     * Length of a recall: blocks within a star system, light years between systems;
     * {@code crossDimension} if the ship changes dimension.
     */
    public record Route(double blocks, double ly, boolean crossDimension) {
        /** Block distance billed to a rocket stage (any change of dimension counts as 5000 blocks). */
        public double rocketBlocks() {
            return crossDimension ? CROSS_DIMENSION_BLOCKS : blocks;
        }
    }

    /** What a recall costs: the paying drive, the amount (mB) and, for pulse drives, the fuel tier. */
    private record Cost(Drive drive, long amount, @Nullable PulseFuel tier) {}

    /** What pays for the jump. */
    private enum Drive { ROCKET, PULSE, WARP }

    /** Route of a recall from {@code (shipDimension, shipPos)} to the target point. */
    public static Route route(RegistryAccess access, ResourceLocation shipDimension,
                              BlockPos shipPos, ResourceLocation targetDimension, Vec3 target) {
        if (shipDimension.equals(targetDimension)) {
            return new Route(Vec3.atCenterOf(shipPos).distanceTo(target), 0, false);
        }
        ResourceKey<Level> from = ResourceKey.create(Registries.DIMENSION, shipDimension);
        ResourceKey<Level> to = ResourceKey.create(Registries.DIMENSION, targetDimension);

        ResourceKey<Level> fromSystem = CelestialBody.systemOf(access, from);
        ResourceKey<Level> toSystem = CelestialBody.systemOf(access, to);
        if (!fromSystem.equals(toSystem)) {
            return new Route(0, CelestialBody.lightYears(fromSystem, toSystem), true);
        }
        // Same system: distance in system coordinates, never less than a change of dimension
        double gap = systemPosition(access, from, Vec3.atCenterOf(shipPos))
                .distanceTo(systemPosition(access, to, target));
        // crossDimension is true here even when both dimensions map to the same position.
        return new Route(Math.max(CROSS_DIMENSION_BLOCKS, gap), 0, true);
    }

    /** Position in system coordinates: kept in a system dimension, otherwise the body's position. */
    private static Vec3 systemPosition(RegistryAccess access, ResourceKey<Level> dimension, Vec3 position) {
        return ModDimensions.isSystem(dimension) ? position
                : CelestialBody.of(access, dimension).map(holder -> holder.value().position()).orElse(Vec3.ZERO);
    }

    /** Countdown duration of a route (seconds). */
    public static int seconds(Route route) {
        // Example: 250 blocks take 10 + ceil(2.5) = 13 s, and 6000 blocks would take 70 s, clamped
        // to 60. Every change of dimension is billed at least 5000 blocks, so it always takes 60
        // s.
        return route.ly() > 0 ? MAX_SECONDS
                : Mth.clamp(MIN_SECONDS + Mth.ceil(route.blocks() / BLOCKS_PER_SECOND), MIN_SECONDS, MAX_SECONDS);
    }

    /** Propellant requirement (mB) for a distance in blocks. */
    public static long fuel(double blocks) {
        // Example: 5000 blocks need 500000 mB, shown as "500.0" buckets.
        return (long) Math.ceil(blocks * FUEL_PER_BLOCK);
    }

    /** Millibuckets as a buckets figure (the player thinks in buckets, the unit is millibuckets). */
    public static String buckets(long millibuckets) {
        // Locale.ROOT keeps the decimal point a '.', e.g. 1500 mB gives "1.5".
        return String.format(Locale.ROOT, "%.1f", millibuckets / 1000.0);
    }

    // endregion
    // region Start and Cancel

    /** Remaining seconds of a recall, {@code -1} if the ship is not under way. */
    public static int remaining(int id) {
        Job job = jobs.get(id);
        // Rounds ticks up to whole seconds: 200 ticks give 10, 1 tick gives 1 and 0 gives 0.
        return job == null ? -1 : Math.max(0, (job.left + 19) / 20);
    }

    /**
     * Starts a recall: to the player's position if {@code coords} is {@code null}, otherwise to
     * {@code coords}. Only players whose role in the ship registry allows a recall may start one.
     *
     * @param exactY only with {@code coords}: use their height instead of the player's height
     */
    public static Component start(ServerPlayer player, int id, @Nullable BlockPos coords, boolean exactY) {
        ShipRegistry.Entry entry = ShipRegistry.get(player.server).find(id);
        if (entry == null || !entry.role(player.getUUID()).canRecall()) {
            return Component.translatable(KEY + "denied", ShipRegistry.code(id));
        }
        if (jobs.containsKey(id)) {
            return Component.translatable(KEY + "busy", title(entry, id));
        }
        if (entry.seen() == 0L) {
            return Component.translatable(KEY + "lost", title(entry, id));
        }
        ServerLevel level = player.serverLevel();
        if (SubLevelContainer.getContainer(level) == null) {  // No ships can fly in this dimension
            return Component.translatable(KEY + "no_flight");
        }
        // Explicit coordinates are taken at the block centre. The height is the player's own
        // unless exactY is set.
        Vec3 target = coords == null ? player.position() :
                new Vec3(coords.getX() + 0.5, exactY ? coords.getY() : player.getY(), coords.getZ() + 0.5);
        // Only x and z are checked against the world border.
        if (!level.getWorldBorder().isWithinBounds(target.x, target.z)) {
            return Component.translatable(KEY + "border");
        }
        // Heading on arrival: the horizontal part of where the player looks
        Vec3 look = player.getLookAngle();
        Vec3 facing = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves almost no horizontal part, so the heading falls back
        // to +z.
        facing = facing.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : facing.normalize();

        Route route = route(player.server.registryAccess(), entry.dimension(),
                entry.pos(), level.dimension().location(), target);
        int seconds = seconds(route);
        // One job per ship id, since the busy check refuses a second recall. here is true only
        // without coordinates, and exactY only with them.
        jobs.put(id, new Job(id, player.getUUID(), level.dimension(), target, facing,
                coords == null, coords != null && exactY, route, seconds * 20));
        GaltafenMod.LOGGER.info("{} recalls ship {} to {} {} in {} s",
                player.getGameProfile().getName(), ShipRegistry.code(id),
                level.dimension().location(), target, seconds);
        return Component.translatable(KEY + "started", title(entry, id), seconds);
    }

    /** Aborts a running recall. */
    public static Component cancel(ServerPlayer player, int id) {
        ShipRegistry.Entry entry = ShipRegistry.get(player.server).find(id);
        Job job = jobs.get(id);
        if (job == null || entry == null
                || !job.requester.equals(player.getUUID()) && !entry.role(player.getUUID()).canRecall()) {
            return Component.translatable(KEY + "none", ShipRegistry.code(id));
        }
        // Dropping the job is all it takes; the origin ticket expires by itself.
        jobs.remove(id);
        return Component.translatable(KEY + "cancelled", title(entry, id));
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (jobs.isEmpty()) {
            return;
        }
        MinecraftServer server = event.getServer();
        ShipRegistry registry = ShipRegistry.get(server);
        // Jobs are removed through the iterator so that the map can shrink during the loop.
        for (Iterator<Job> it = jobs.values().iterator(); it.hasNext(); ) {
            Job job = it.next();
            Component outcome = tick(server, registry, job);
            if (outcome == null) {
                continue;
            }
            it.remove();
            // An offline requester gets no message, but the job still ends.
            ServerPlayer requester = server.getPlayerList().getPlayer(job.requester);
            if (requester != null) {
                requester.displayClientMessage(outcome, false);
            }
        }
    }

    // endregion
    // region Countdown

    /** One tick of a recall: {@code null} while it runs, otherwise the message that ends it. */
    @Nullable
    private static Component tick(MinecraftServer server, ShipRegistry registry, Job job) {
        ShipRegistry.Entry entry = registry.find(job.id);
        // The requester must still be allowed to recall the ship
        if (entry == null || !entry.role(job.requester).canRecall()) {
            return Component.translatable(KEY + "denied", ShipRegistry.code(job.id));
        }
        job.left--;

        // Once the ship is found, the full check runs only when left is a multiple of
        // CHECK_INTERVAL or has reached zero. The last tick therefore always re-runs problem(), so
        // depart() uses a cost worked out in that same tick.
        if (job.found && job.left > 0 && job.left % CHECK_INTERVAL != 0) {
            return null; // Once found, the ship is only checked every CHECK_INTERVAL ticks
        }
        ServerLevel origin = server.getLevel(ResourceKey.create(Registries.DIMENSION, entry.dimension()));
        ServerLevel target = server.getLevel(job.dimension);
        if (origin == null || target == null) {
            return Component.translatable(KEY + "lost", title(entry, job.id));
        }
        ChunkPos chunk = new ChunkPos(entry.pos());
        // The ticket lives 40 ticks and is renewed at least every CHECK_INTERVAL ticks, so the
        // origin chunks stay loaded for the whole countdown and for up to 2 s after it ends or is
        // cancelled.
        origin.getChunkSource().addRegionTicket(ORIGIN, chunk, ORIGIN_RADIUS, chunk);   // Keeps the origin loaded
        ServerSubLevel ship = find(origin, job.id);
        if (ship == null) {
            // Not found yet: keep searching for FIND_TICKS, then write the ship off as lost
            return !job.found && job.total - job.left <= FIND_TICKS
                    ? null : Component.translatable(KEY + "lost", title(entry, job.id));
        }
        job.found = true;
        Component refusal = problem(ship, target, job, title(entry, job.id));
        if (refusal != null) {
            return refusal;
        }
        return job.left > 0 ? null : depart(ship, target, job, title(entry, job.id));
    }

    /** The loaded ship whose cockpit carries the serial number {@code id}. */
    @Nullable
    private static ServerSubLevel find(ServerLevel level, int id) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return null;
        }
        for (ServerSubLevel ship : container.getAllSubLevels()) {
            if (ship.isRemoved()) { // Removed sub-levels must not count as a ship
                continue;
            }
            if (ShipTransfer.cockpit(ship) instanceof CockpitBlockEntity cockpit
                    && cockpit.shipId() == id) {
                return ship;
            }
        }
        return null;
    }

    // endregion
    // region Arrival

    /**
     * Checks whether the ship can make the trip. On success the cost is stored in
     * {@link Job#cost} and {@code null} is returned, otherwise the reason why not.
     */
    @Nullable
    private static Component problem(ServerSubLevel ship, ServerLevel target, Job job, String title) {
        if (ShipTransfer.occupied(ship)) {
            return Component.translatable(KEY + "occupied", title);
        }
        int hover = 0;
        long fuel = 0;
        long oxygen = 0;
        long antimatter = 0;
        int exotic = 0;
        List<PulseDriveBlockEntity> pulse = new ArrayList<>();
        boolean engine = false;
        for (BlockEntitySubLevelActor actor : ship.getPlot().getBlockEntityActors()) {
            if (actor instanceof HoverEngineBlockEntity) {
                hover++;
            } else if (actor instanceof PropellantTankBlockEntity tank) {
                fuel += tank.fuel();
                oxygen += tank.oxygen();
            } else if (actor instanceof PulseDriveBlockEntity drive) {
                pulse.add(drive);
            } else if (actor instanceof WarpDriveBlockEntity warp) {
                engine = true;
                antimatter += warp.antimatter();
                exotic += warp.exotic();
            }
        }

        boolean planet = !ModDimensions.isSpace(target);
        if (planet && hover == 0) {   // Ohne Schwebetriebwerk landet nichts auf einem Planeten
            return Component.translatable(KEY + "no_hover", title);
        }
        // Gravity points down with a negative y, so the negation yields a positive weight to
        // compare with the total lift.
        double weight = ship.getMassTracker().getMass()
                * -DimensionPhysicsData.getGravity(target).y;
        if (planet && weight > hover * Config.HOVER_ENGINE_LIFT.get()) {
            return Component.translatable(KEY + "too_heavy", title);                 // hebt ihn nicht mal mehr ab
        }

        MinecraftServer server = target.getServer();
        Route route = job.route;
        // A warp trip needs a warp drive, at least 5 exotic across all warp drives and the
        // requester's research. drain() leaks exactly those 5 exotic.
        boolean capable = engine && exotic >= Navigator.EXOTIC_LEAK
                && Navigator.warpResearched(server, job.requester);
        // Antimatter need (mB): a base of 100 plus 0.001 per block, a light year counting as 10^6 blocks
        long antimatterNeed = Navigator.WARP_BASE
                + (long) Math.ceil((route.ly() > 0 ? route.ly() * Navigator.LY_BLOCKS : route.blocks())
                * Navigator.WARP_PER_BLOCK);

        Cost cost = null;
        if (route.ly() > 0) {
            // Between star systems only a warp drive can fly
            if (!capable) {
                return Component.translatable(KEY + "warp_only", title);
            }
            if (antimatter < antimatterNeed) {
                return Component.translatable(KEY + "antimatter", title,
                        buckets(antimatterNeed), buckets(antimatter));
            }
            cost = new Cost(Drive.WARP, antimatterNeed, null);
        } else if (capable && antimatter >= antimatterNeed) {
            // A fuelled warp drive is preferred within a system as well
            cost = new Cost(Drive.WARP, antimatterNeed, null);
        } else {
            // Otherwise the highest researched pulse fuel tier the pulse drives hold enough of,
            // failing that the rocket stage
            for (int i = PulseFuel.values().length - 1; i >= 0 && cost == null; i--) {
                PulseFuel tier = PulseFuel.values()[i];
                if (tier != PulseFuel.PROPELLANT && tier.researched(server, job.requester)) {
                    long pulseNeed = (long) Math.ceil(route.blocks() * tier.perTick * 20.0 / tier.speed);
                    if (pulse.stream().mapToLong(drive -> drive.stored(tier)).sum() >= pulseNeed) {
                        cost = new Cost(Drive.PULSE, pulseNeed, tier);
                    }
                }
            }
            if (cost == null) {
                // The rocket stage is billed rocketBlocks(), so any change of dimension costs a
                // flat 5000 blocks (500000 mB) however far apart the bodies are. The stage is
                // picked without checking the tanks; the fuel check below refuses it if they are
                // short.
                cost = new Cost(Drive.ROCKET, fuel(route.rocketBlocks()), null);
            }
        }

        // Rocket propellant plus the hover engines' reserve on a planet
        long fuelNeed = (cost.drive() == Drive.ROCKET ? cost.amount() : 0L)
                + (planet ? (long) (hover * Config.HOVER_ENGINE_FUEL.get().doubleValue() * RESERVE_TICKS) : 0L);
        // Oxygen must cover half of the whole fuel need, reserve included, e.g. 500000 mB of fuel
        // needs 250000 mB of oxygen.
        if (fuel < fuelNeed || oxygen < fuelNeed * 0.5) {
            return Component.translatable(KEY + "fuel", title,
                    buckets(fuelNeed), buckets(fuel));
        }
        // The cost is stored only when every check has passed.
        job.cost = cost;
        return null;
    }

    /** Moves the ship to the target; returns the {@code arriving} or {@code blocked} message. */
    private static Component depart(ServerSubLevel ship, ServerLevel target, Job job, String title) {
        AABB hull = ShipTransfer.hull(ship);
        double half = 0.5 * Math.max(hull.getXsize(), hull.getZsize());                   // halbe Rumpfbreite
        double keel = ship.logicalPose().position().y() - hull.minY;     // Height of the pivot above the hull bottom

        // Landing at the requester: in front of him, clear of the hull; then step past any player
        Vec3 spot = job.here ? job.target.add(job.facing.scale(half + SIDE_GAP)) : job.target;
        // At most 8 steps; after that the ship lands at the last spot even if a player is still
        // near.
        for (int i = 0; i < 8 && crowded(target, spot, half); i++) {
            spot = spot.add(job.facing.scale(half + PLAYER_GAP));
        }
        boolean vacuum = ModDimensions.isSpace(target);
        double y = spot.y;
        if (!vacuum) {
            // Highest terrain under the footprint, sampled every two blocks
            double ground = target.getMinBuildHeight();
            // Samples from -half to +half in steps of 2 (half 3 gives -3, -1, 1, 3); the 1.0E-6
            // keeps the +half edge from being lost to rounding.
            for (double dx = -half; dx <= half + 1.0E-6; dx += 2) {
                for (double dz = -half; dz <= half + 1.0E-6; dz += 2) {
                    ground = Math.max(ground, target.getHeight(Heightmap.Types.MOTION_BLOCKING,
                            Mth.floor(spot.x + dx), Mth.floor(spot.z + dz)));
                }
            }
            // exactY can only raise the ship: it never comes to rest lower than CLEARANCE above
            // the highest sampled terrain. Adding keel places the hull bottom, not the pivot, at
            // that height.
            y = Math.max(ground + CLEARANCE, job.exactY ? spot.y : ground + CLEARANCE) + keel;
        }

        Vector3d goal = new Vector3d(spot.x, y, spot.z);
        Vector3d pinned = new Vector3d(goal);
        if (!vacuum) {                                        // On a planet the ship arrives above the goal, capped
            pinned.y = Math.min(goal.y + DROP_HEIGHT, 1936.0);
        }
        // The ship lands ahead of the requester, so the reversed heading points its nose back at
        // him.
        Vec3 nose = job.here ? job.facing.reverse() : job.facing;            // Facing the requester when landing at him
        // Runs before the move, so the effect shows at the departure point in the origin level.
        departureEffect(ship, hull);
        ServerSubLevel arrived = ShipTransfer.relocate(ship, target, pinned, new Vector3d(nose.x, 0, nose.z));
        // A failed move or a missing cockpit ends the recall as blocked, and nothing is withdrawn.
        if (arrived == null || !(ShipTransfer.cockpit(arrived) instanceof CockpitBlockEntity cockpit)) {
            return Component.translatable(KEY + "blocked", title);
        }
        // recallTo receives the column the hull was placed in, at the landing height rather than
        // the drop height.
        goal.x = pinned.x;
        goal.z = pinned.z;
        cockpit.recallTo(goal);
        if (job.cost != null) {
            // The cost is taken from the sub-level that arrived, not from the one that left.
            drain(arrived, job.cost);
            GaltafenMod.LOGGER.info("Recall of {} used {} ({} mB)",
                    title, job.cost.drive(), job.cost.amount());
        }
        return Component.translatable(KEY + "arriving", title,
                Mth.floor(goal.x), Mth.floor(goal.y), Mth.floor(goal.z));
    }

    /** Whether a non-spectator player stands within the landing footprint plus {@link #PLAYER_GAP}. */
    private static boolean crowded(ServerLevel level, Vec3 spot, double half) {
        double margin = half + PLAYER_GAP;
        for (ServerPlayer player : level.players()) {
            // Only horizontal distance counts; height is ignored.
            if (!player.isSpectator()
                    && Mth.square(player.getX() - spot.x) + Mth.square(player.getZ() - spot.z) < Mth.square(margin)) {
                return true;
            }
        }
        return false;
    }

    /** Departure effect: a cloud under the hull, puffs around it and the launch sound, if a player is near. */
    private static void departureEffect(ServerSubLevel ship, AABB hull) {
        ServerLevel level = ship.getLevel();
        Vec3 center = hull.getCenter();
        if (level.getNearestPlayer(center.x, center.y, center.z, EFFECT_RANGE, false) == null) {
            return;
        }
        level.sendParticles(ParticleTypes.CLOUD, center.x, hull.minY, center.z, 80,
                hull.getXsize() / 2, 0.5, hull.getZsize() / 2, 0.15);
        level.sendParticles(ParticleTypes.POOF, center.x, center.y, center.z, 60,
                hull.getXsize() / 2, hull.getYsize() / 2, hull.getZsize() / 2, 0.05);
        level.playSound(null, center.x, center.y, center.z, ModSounds.CARGO_ROCKET_LAUNCH.get(),
                SoundSource.NEUTRAL, 4, 1);
    }

    /** Withdraws the cost from the ship - propellant also burns half as much oxygen. */
    private static void drain(ServerSubLevel ship, Cost cost) {
        // Only a rocket trip burns propellant, and oxygen is half of it rounded up. driveAmount carries
        // the amount for a pulse or warp drive and is spread over the drives in iteration order.
        long fuel = cost.drive() == Drive.ROCKET ? cost.amount() : 0;
        long driveAmount = cost.amount();
        long oxygen = (long) Math.ceil(fuel * 0.5);
        int exotic = Navigator.EXOTIC_LEAK;
        for (BlockEntitySubLevelActor actor : ship.getPlot().getBlockEntityActors()) {
            if (actor instanceof PropellantTankBlockEntity tank) {
                if (fuel > 0) {
                    fuel -= tank.drainFuel(fuel);
                }
                if (oxygen > 0) {
                    oxygen -= tank.drainOxygen(oxygen);
                }
            } else if (actor instanceof PulseDriveBlockEntity drive
                    && cost.drive() == Drive.PULSE && driveAmount > 0) {
                driveAmount -= drive.drain(cost.tier(), driveAmount);
            } else if (actor instanceof WarpDriveBlockEntity warp && cost.drive() == Drive.WARP) {
                if (driveAmount > 0) {
                    driveAmount -= warp.drainAntimatter(driveAmount);
                }
                // Exotic leaks on every warp trip, even once the antimatter has been fully
                // drained.
                exotic -= warp.leakExotic(exotic);
            }
        }
    }

    /** Label for chat: serial number plus name. */
    private static String title(ShipRegistry.Entry entry, int id) {
        // An empty name leaves the serial number alone.
        return entry.name().isEmpty() ? ShipRegistry.code(id) : ShipRegistry.code(id) + " " + entry.name();
    }

    // endregion
}
