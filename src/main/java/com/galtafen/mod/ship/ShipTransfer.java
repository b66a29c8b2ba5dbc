package com.galtafen.mod.ship;

import com.galtafen.mod.GaltafenMod;
import com.galtafen.mod.block.entity.CockpitBlockEntity;
import com.galtafen.mod.entity.CockpitSeatEntity;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ShipTransferEffectPacket;
import com.galtafen.mod.space.CelestialBody;
import com.galtafen.mod.worldgen.ModDimensions;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.block.BlockEntitySubLevelActor;
import dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelData;
import dev.ryanhcode.sable.sublevel.storage.serialization.SubLevelSerializer;
import dev.ryanhcode.sable.util.SableNBTUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * moves ships between a planet's dimension and its system's space dimension when they climb past
 * the exit height or come within a body's entry radius, carrying crew, riders and stowed entities along.
 */
@EventBusSubscriber(modid = "galtafen")
public final class ShipTransfer {

    private ShipTransfer() {}

    /** height at which a ship leaves a planet for its system. */
    public static final double EXIT_Y = 2000;

    /** height a ship arrives at when entering a planet. */
    public static final double ARRIVAL_Y = 1850;

    /** distance above a body's entry radius at which a departing ship appears in space. */
    public static final double ARRIVAL_MARGIN = 150;

    /** how far around the hull entities still count as aboard. */
    private static final double CREW_MARGIN = 2;

    /** minimum gap kept between an arriving ship and other ships. */
    private static final double CLEARANCE = 16;

    /** ticks before a moved ship may be moved again. */
    private static final int COOLDOWN = 100;

    /** ticks during which a carried rider is put back in their seat. */
    private static final int REMOUNT_TICKS = 200;

    /** ticks before the first remount attempt. */
    private static final int REMOUNT_DELAY = 5;

    /** ticks a moved ship is pinned at its arrival pose. */
    private static final int HOLD = 60;

    /** user data key for the spots a ship last left each planet from. */
    private static final String DEPARTURES = "galtafen:departures";

    /**
     * A null heading keeps the saved orientation. A null body skips the departure record, message
     * and effect.
     */
    private record Move(ServerSubLevel ship, ServerLevel target, Vector3dc position,
                        @Nullable Vector3dc heading, @Nullable Holder<CelestialBody> body, boolean leaving) {}

    /** a ship pinned in place for a number of ticks. */
    private record Hold(ResourceKey<Level> dimension, Vector3d position, Quaterniond orientation, int[] ticks) {}

    /** a player riding a vehicle stowed in the ship's plot. */
    private record Rider(ServerPlayer player, Entity vehicle, @Nullable BlockPos cockpit) {}

    /** an entity aboard, with its eye position and its look direction. */
    private record Crew(Entity entity, Vec3 eye, Vector3d look) {}

    /** a saved passenger and the vehicle it rode. */
    private record Seated(UUID vehicle, CompoundTag tag) {}

    /** a rider waiting to be put back in a cockpit seat or in its vehicle. */
    private record Remount(ServerPlayer player, ResourceKey<Level> dimension,
                           @Nullable BlockPos cockpit, @Nullable UUID vehicle, int[] ticks) {}

    /**
     * Tickets of this type expire on their own after 300 ticks, longer than the 60-tick hold and
     * the 205-tick remount window, so nothing removes them.
     */
    private static final TicketType<ChunkPos> ARRIVAL = TicketType.create(
        "galtafen:ship_arrival", Comparator.comparingLong(ChunkPos::toLong), 300);

    /** whether the ship is currently pinned after a move. */
    public static boolean isHeld(final SubLevel ship) {
        return holds.containsKey(ship.getUniqueId());
    }

    private static final Map<UUID, Integer> cooldowns = new HashMap<>();

    private static final Map<UUID, Hold> holds = new HashMap<>();

    private static final List<Remount> remounts = new ArrayList<>();

    /** true while a transfer is in progress. */
    private static boolean moving;

    public static boolean isMoving() {
        return moving;
    }

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event) {
        final MinecraftServer server = event.getServer();
        final int now = server.getTickCount();
        // An entry stored as now + 100 expires on exactly that tick. For example, a ship moved at
        // tick 1000 may move again at tick 1100.
        cooldowns.values().removeIf(until -> until <= now);
        tickHolds(server);
        tickRemounts(server);

        // a ship is never moved mid-iteration of the container it lives in.
        final List<Move> moves = new ArrayList<>();

        for (final ServerLevel level : server.getAllLevels()) {
            final ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null || container.getAllSubLevels().isEmpty()) continue;

            final Optional<Holder.Reference<CelestialBody>> home = CelestialBody.of(level.registryAccess(), level.dimension());

            // nothing to leave and nowhere to land.
            final List<Holder.Reference<CelestialBody>> bodies = CelestialBody.in(level.registryAccess(), level.dimension());
            if (home.isEmpty() && bodies.isEmpty()) continue;

            // Iterates a snapshot of the container's ships.
            for (final ServerSubLevel ship : List.copyOf(container.getAllSubLevels())) {
                if (ship.isRemoved() || cooldowns.containsKey(ship.getUniqueId())) continue;
                final CockpitBlockEntity cockpit = cockpit(ship);
                // a hull without a cockpit has nothing to aim an arrival with.
                if (cockpit == null) continue;
                final Vector3dc position = ship.logicalPose().position();

                // Leaving takes precedence. Otherwise only the first body whose entry radius
                // strictly contains the ship is entered.
                if (home.isPresent() && position.y() >= EXIT_Y) {
                    leave(server, ship, home.get()).ifPresent(moves::add);
                } else {
                    for (final var body : bodies) {
                        final Vec3 centre = body.value().position();
                        if (new Vector3d(position).distance(centre.x, centre.y, centre.z) < body.value().entryRadius()) {
                            enter(server, ship, cockpit, body).ifPresent(moves::add);
                            break;
                        }
                    }
                }
            }
        }

        for (final Move move : moves) {
            // The cooldown is set even when the transfer returns null, so a blocked or failed move
            // is retried at most every 100 ticks.
            cooldowns.put(move.ship().getUniqueId(), now + COOLDOWN);
            transfer(move);
        }
    }

    @Nullable
    public static CockpitBlockEntity cockpit(final ServerSubLevel ship) {
        for (final BlockEntitySubLevelActor actor : ship.getPlot().getBlockEntityActors()) {
            if (actor instanceof final CockpitBlockEntity cockpit) return cockpit;
        }
        return null;
    }

    /**
     * moves a ship to {@code position} in {@code target}, facing {@code heading}; {@code position}
     * is updated to where the ship ends up.
     */
    @Nullable
    static ServerSubLevel relocate(final ServerSubLevel ship, final ServerLevel target, final Vector3d position, final Vector3dc heading) {
        // Without the cooldown, the tick loop could move the ship straight back out.
        cooldowns.put(ship.getUniqueId(), target.getServer().getTickCount() + COOLDOWN);
        if (ship.getLevel() != target) {
            // No body and not leaving: no departure is recorded, and no message or effect is sent.
            final ServerSubLevel landed = transfer(new Move(ship, target, new Vector3d(position), heading, null, false));
            if (landed != null) position.set(landed.logicalPose().position());
            return landed;
        }

        final ServerSubLevelContainer container = SubLevelContainer.getContainer(target);
        if (container == null) return null;
        // The ship itself is skipped so its own hull does not push the spot away.
        final Vector3d spot = clearSpot(container, position, radius(hull(ship)), ship);
        // keep the chunks at the new spot loaded while the ship settles.
        final ChunkPos chunk = new ChunkPos(Mth.floor(spot.x) >> 4, Mth.floor(spot.z) >> 4);
        // Radius 40 loads ceil(2.5)+2 = 5 chunks around the spot, capped at 32.
        target.getChunkSource().addRegionTicket(ARRIVAL, chunk, Math.min(32, Mth.ceil(radius(hull(ship)) / 16) + 2), chunk);
        target.getChunk(chunk.x, chunk.z);
        final Quaterniond orientation = upright(ship, heading);
        holds.put(ship.getUniqueId(), new Hold(target.dimension(), new Vector3d(spot), new Quaterniond(orientation), new int[]{ HOLD }));
        position.set(spot);
        stop(ship, spot, orientation);
        GaltafenMod.LOGGER.info("Recalled ship {} in {} to {}", ship.getUniqueId(), target.dimension().location(), spot);
        return ship;
    }

    /** moves a ship to a position in the given level, facing the heading. */
    public static void warp(final ServerSubLevel ship, final ServerLevel target, final Vector3d position, final Vector3dc heading) {
        relocate(ship, target, position, heading);
    }

    /** players standing in or near the hull without riding anything. */
    public static List<ServerPlayer> unseated(final ServerSubLevel ship) {
        final AABB world = hull(ship).inflate(CREW_MARGIN);
        final List<ServerPlayer> standing = new ArrayList<>();
        for (final ServerPlayer player : ship.getLevel().players()) {
            if (player.getVehicle() == null && !player.isSpectator() && world.intersects(player.getBoundingBox())) {
                standing.add(player);
            }
        }
        return standing;
    }

    /** players sitting in a cockpit seat of this ship. */
    public static List<ServerPlayer> seated(final ServerSubLevel ship) {
        final List<ServerPlayer> seated = new ArrayList<>();
        for (final ServerPlayer player : ship.getLevel().players()) {
            // The seat's cockpit position is resolved to the sub-level holding it, and that
            // sub-level's id is compared with this ship's.
            if (player.getVehicle() instanceof final CockpitSeatEntity seat
                && Sable.HELPER.getContaining(ship.getLevel(), seat.cockpitPos()) instanceof final SubLevel seatShip
                && seatShip.getUniqueId().equals(ship.getUniqueId())) {
                seated.add(player);
            }
        }
        return seated;
    }

    /** whether any player rides something in the plot or stands in or near the hull. */
    static boolean occupied(final ServerSubLevel ship) {
        final ServerSubLevelContainer container = SubLevelContainer.getContainer(ship.getLevel());
        final AABB world = hull(ship).inflate(CREW_MARGIN);
        final BoundingBox3ic bounds = ship.getPlot().getBoundingBox();
        // Plot bounds are inclusive block coordinates, so 1 is added to each max to cover the last
        // block. The box is then grown by the crew margin.
        final AABB plot = new AABB(bounds.minX(), bounds.minY(), bounds.minZ(),
            bounds.maxX() + 1, bounds.maxY() + 1, bounds.maxZ() + 1).inflate(CREW_MARGIN);
        for (final ServerPlayer player : ship.getLevel().players()) {
            final Entity vehicle = player.getVehicle();
            // A vehicle counts only if it lies in the plot box and within the container's bounds.
            if (vehicle != null && container != null && plot.contains(vehicle.position())
                && container.inBounds(vehicle.blockPosition())) return true;
            if (vehicle == null && !player.isSpectator() && world.intersects(player.getBoundingBox())) return true;
        }
        return false;
    }

    private static Quaterniond upright(final ServerSubLevel ship, final Vector3dc heading) {
        // This gives the yaw that turns the cockpit's forward onto the heading. With forward
        // (0,0,1) and heading (1,0,0), the angle is atan2(1,0) = 90°, and rotationY then maps
        // (0,0,1) to (1,0,0). Only rotation about y is produced.
        final Vector3d forward = cockpit(ship) instanceof final CockpitBlockEntity cockpit
            ? cockpit.localForward() : new Vector3d(0, 0, 1);
        return new Quaterniond().rotationY(Math.atan2(
            forward.z * heading.x() - forward.x * heading.z(),
            forward.dot(heading)));
    }

    private static Optional<Move> leave(final MinecraftServer server, final ServerSubLevel ship, final Holder<CelestialBody> body) {
        final ServerLevel system = server.getLevel(body.value().system());
        if (system == null) return Optional.empty();

        // appear just above the body's entry radius.
        final Vec3 centre = body.value().position();
        // The ship appears straight above the centre. For a body at y 0 with entry radius 500,
        // that is y 650, outside the radius, so it is not pulled straight back in.
        final Vector3d at = new Vector3d(centre.x, centre.y + body.value().entryRadius() + ARRIVAL_MARGIN, centre.z);
        return Optional.of(new Move(ship, system, at, null, body, true));
    }

    private static Optional<Move> enter(final MinecraftServer server, final ServerSubLevel ship,
                                        final CockpitBlockEntity cockpit, final Holder<CelestialBody> body) {
        final ResourceKey<Level> dimension = body.value().dimension().orElse(null);
        final ServerLevel planet = dimension == null ? null : server.getLevel(dimension);
        if (planet == null) return Optional.empty();

        final Vec3 centre = body.value().position();
        final Vector3d out = new Vector3d(ship.logicalPose().position()).sub(centre.x, centre.y, centre.z);
        // at the very centre there is no outward direction; use straight up.
        if (out.lengthSquared() < 1e-6) out.set(0, 1, 0);
        out.normalize();
        // project the ship's nose onto the plane tangent to the body and turn it into a level heading.
        final Quaterniond radial = new Quaterniond().rotationTo(out, new Vector3d(0, 1, 0));
        final Vector3d nose = ship.logicalPose().orientation().transform(cockpit.localForward(), new Vector3d());
        // This is the nose minus its outward component.
        Vector3d heading = radial.transform(nose.fma(-nose.dot(out), out, new Vector3d()));
        heading.y = 0;
        if (heading.lengthSquared() < 1e-6) {
            // nose points straight at or away from the body: use the ship's up instead.
            final Vector3d up = ship.logicalPose().orientation().transform(new Vector3d(0, 1, 0));
            heading = radial.transform(up.fma(-up.dot(out), out, new Vector3d()));
            heading.y = 0;
        }
        // If both the nose and up are radial, the cockpit's own forward is the heading, which
        // makes upright() give roughly zero yaw for a level forward.
        heading = heading.lengthSquared() < 1e-6 ? new Vector3d(cockpit.localForward()) : heading.normalize();

        // return to where the ship last left this planet, else above world spawn.
        final int[] home = departure(ship, dimension);
        final BlockPos spawn = planet.getSharedSpawnPos();
        // Adding 0.5 puts the ship over the middle of the stored block.
        final Vector3d at = home != null
            ? new Vector3d(home[0] + 0.5, ARRIVAL_Y, home[1] + 0.5)
            : new Vector3d(spawn.getX() + 0.5, ARRIVAL_Y, spawn.getZ() + 0.5);
        return Optional.of(new Move(ship, planet, at, heading, body, false));
    }

    @Nullable
    private static int[] departure(final ServerSubLevel ship, final ResourceKey<Level> dimension) {
        final CompoundTag tag = ship.getUserDataTag();
        if (tag == null) return null;
        // A missing compound or key reads as empty, so any spot not stored as exactly two ints
        // counts as none.
        final int[] spot = tag.getCompound(DEPARTURES).getIntArray(dimension.location().toString());
        return spot.length == 2 ? spot : null;
    }

    @Nullable
    private static ServerSubLevel transfer(final Move move) {
        final ServerSubLevel ship = move.ship();
        final ServerLevel source = ship.getLevel();
        final ServerLevel target = move.target();

        final ServerSubLevelContainer from = SubLevelContainer.getContainer(source);
        final ServerSubLevelContainer to = SubLevelContainer.getContainer(target);
        if (from == null || to == null) return null;

        // plot coordinates relative to the container origin; the ship keeps the same plot in the target.
        final int plotX = ship.getPlot().plotPos.x - from.getOrigin().x;
        // The origin's second component is the one paired with plot z. Both offsets must name the
        // same slot in the target container for the check below to be meaningful.
        final int plotZ = ship.getPlot().plotPos.z - from.getOrigin().y;

        final AABB hull = hull(ship);
        final AABB world = hull.inflate(CREW_MARGIN);
        final BoundingBox3ic bounds = ship.getPlot().getBoundingBox();
        final AABB plot = new AABB(bounds.minX(), bounds.minY(), bounds.minZ(),
            bounds.maxX() + 1, bounds.maxY() + 1, bounds.maxZ() + 1).inflate(CREW_MARGIN);

        // crew: entities loose in or near the hull; stowed: entities inside the plot;
        // riders: players riding something stowed in the plot.
        final List<Entity> crew = new ArrayList<>(source.getEntities((Entity) null, world, entity ->
            !(entity instanceof Player) && entity.getVehicle() == null && !from.inBounds(entity.blockPosition())));
        // This may include players and cockpit seats. Both are filtered where cargo is saved.
        final List<Entity> stowed = source.getEntities((Entity) null, plot, entity -> from.inBounds(entity.blockPosition()));
        final List<Rider> riders = new ArrayList<>();
        for (final ServerPlayer player : source.players()) {
            final Entity vehicle = player.getVehicle();
            if (vehicle != null && plot.contains(vehicle.position())
                && from.inBounds(vehicle.blockPosition())) {
                riders.add(new Rider(player, vehicle,
                    vehicle instanceof final CockpitSeatEntity seat ? seat.cockpitPos() : null));
            } else if (vehicle == null && !player.isSpectator() && world.intersects(player.getBoundingBox())) {
                crew.add(player);
            }
        }
        GaltafenMod.LOGGER.info("Ship {} transfer entities: stowed {}, crew {}",
            ship.getUniqueId(),
            stowed.stream().map(ShipTransfer::describe).toList(),
            crew.stream().map(entity -> entity.getType().toShortString()).toList());

        // the same plot must be free in a target container laid out like the source one.
        if (!from.getOrigin().equals(to.getOrigin())
            || from.getLogSideLength() != to.getLogSideLength()
            || to.getSubLevel(plotX, plotZ) != null
            || to.getOccupancy().get(to.getIndex(plotX, plotZ))) {
            GaltafenMod.LOGGER.warn("Cannot move ship {} to {}: plot {}, {} is taken there",
                ship.getUniqueId(), target.dimension().location(), plotX, plotZ);
            final Component busy = Component.translatable("message.galtafen.space.blocked");
            riders.forEach(rider -> rider.player().displayClientMessage(busy, false));
            crew.stream().filter(entity -> entity instanceof Player)
                .forEach(entity -> ((Player) entity).displayClientMessage(busy, false));
            return null;
        }

        // record each crew member's eye and look direction so they keep their place relative to the hull.
        final List<Crew> members = new ArrayList<>();
        for (final Entity entity : crew) {
            final Vec3 view = entity.getLookAngle();
            final Vector3d look = new Vector3d(view.x, view.y, view.z);
            // When the entity has a gravity orientation, the look is turned by it.
            final Quaterniondc orient = ShipGravity.orientation(entity, 1F);
            if (orient != null) orient.transform(look);
            members.add(new Crew(entity, entity.getEyePosition(), look));
        }

        moving = true;
        try {
            // Riders get off before stowed vehicles are saved and removed, so no player is saved
            // or removed along with a vehicle.
            for (final Rider rider : riders) rider.player().stopRiding();

            // save stowed entities and their passengers so they can be recreated at the destination.
            final List<CompoundTag> cargo = new ArrayList<>();
            final List<Seated> passengers = new ArrayList<>();
            for (final Entity entity : stowed) {
                // Cockpit seats are not saved as cargo, but they are still removed below.
                if (entity instanceof Player || entity instanceof CockpitSeatEntity) continue;
                // Iterates a copy because stopRiding changes the passenger list.
                for (final Entity passenger : List.copyOf(entity.getPassengers())) {
                    final CompoundTag tag = new CompoundTag();
                    // Passengers are detached and removed before their vehicle is saved, so the
                    // vehicle's tag no longer lists them. Player passengers and passengers that
                    // refuse to save stay where they are.
                    if (passenger instanceof Player || !passenger.saveAsPassenger(tag)) continue;
                    passengers.add(new Seated(entity.getUUID(), tag));
                    passenger.stopRiding();
                    passenger.remove(Entity.RemovalReason.CHANGED_DIMENSION);
                }
                final CompoundTag tag = new CompoundTag();
                if (entity.save(tag)) cargo.add(tag);
            }
            // Nothing is removed until every stowed entity has been saved. Players are never
            // removed here.
            for (final Entity entity : stowed) {
                if (!(entity instanceof Player)) entity.remove(Entity.RemovalReason.CHANGED_DIMENSION);
            }

            final SubLevelData original = SubLevelSerializer.toData(ship, List.of());
            // Edits go to a copy, so the original data can still be loaded unchanged if the ship
            // has to be put back.
            final CompoundTag tag = original.fullTag().copy();
            // the ship arrives at rest.
            tag.remove("linear_velocity");
            tag.remove("angular_velocity");

            final Pose3d before = SableNBTUtils.readPose3d(tag.getCompound("pose"));
            // This is a copy, so the pose before the move stays available to map crew positions
            // and to restore the ship.
            Pose3d after = new Pose3d(before);
            after.position().set(move.position());
            // Leaving passes no heading, so the ship keeps its orientation.
            if (move.heading() != null) after.orientation().set(upright(ship, move.heading()));

            // remember where the ship left this planet so it can return there.
            if (move.leaving() && move.body() != null) {
                final CompoundTag user = tag.getCompound("user_data");
                final CompoundTag departures = user.getCompound(DEPARTURES);
                departures.putIntArray(source.dimension().location().toString(),
                    new int[]{ Mth.floor(before.position().x), Mth.floor(before.position().z) });
                user.put(DEPARTURES, departures);
                tag.put("user_data", user);
            }

            // keep clear of other ships at the destination.
            final double radius = radius(hull);
            // The ship is not in the target container yet, so no ship is skipped.
            after.position().set(clearSpot(to, after.position(), radius, null));

            tag.put("pose", SableNBTUtils.writePose3d(after));

            // the bounds move by the same offset as the pose.
            final Vector3d shift = new Vector3d(after.position()).sub(before.position());
            final AABB moved = hull.move(shift.x, shift.y, shift.z);
            final BoundingBox3d bounds3d = new BoundingBox3d(moved.minX, moved.minY, moved.minZ, moved.maxX, moved.maxY, moved.maxZ);
            final SubLevelData data = new SubLevelData(original.uuid(), bounds3d, after, List.of(), tag);

            // The ship is removed from the source before loading in the target, so the same id
            // never exists in both containers.
            from.removeSubLevel(ship, SubLevelRemovalReason.REMOVED);

            ServerLevel newLevel = target;
            ServerSubLevel arrived = load(newLevel, data, after.position(), radius);
            // if the ship cannot be loaded in the target, put it back where it was.
            if (arrived == null) {
                GaltafenMod.LOGGER.error("Ship {} failed to load in {}, putting it back",
                    original.uuid(), target.dimension().location());
                newLevel = source;
                // The old pose is used from here on, so holds and crew placement match the
                // restored ship.
                after = before;
                arrived = load(source, original, before.position(), radius);
            }
            if (arrived == null) {
                GaltafenMod.LOGGER.error("Ship {} could not be restored after a failed dimension change", original.uuid());
                // With no copy left, nothing more is done for this ship.
                return null;
            }
            holds.put(arrived.getUniqueId(), new Hold(newLevel.dimension(), new Vector3d(after.position()),
                new Quaterniond(after.orientation()), new int[]{ HOLD }));
            stop(arrived, after.position(), after.orientation());

            // recreate stowed entities, then seat the saved passengers on their vehicles.
            for (final CompoundTag cargoTag : cargo) {
                final Entity entity = EntityType.loadEntityRecursive(cargoTag, newLevel, loaded -> loaded);
                if (entity != null) newLevel.tryAddFreshEntityWithPassengers(entity);
            }

            for (final Seated passenger : passengers) {
                // Recreated cargo keeps its saved id, so the vehicle is found under the id it had
                // before the move. Without it, the passenger appears at the ship's position
                // unseated.
                final Entity seat = newLevel.getEntity(passenger.vehicle());
                final Entity entity = EntityType.loadEntityRecursive(passenger.tag(), newLevel, loaded -> loaded);
                if (entity == null) continue;
                final Vec3 at = seat != null ? seat.position()
                    : new Vec3(after.position().x, after.position().y, after.position().z);
                entity.moveTo(at.x, at.y, at.z, entity.getYRot(), entity.getXRot());
                newLevel.tryAddFreshEntityWithPassengers(entity);
                if (seat != null) entity.startRiding(seat, true);
            }

            final boolean gravity = !ModDimensions.isSpace(newLevel);
            // tell carried players which body they left or entered.
            final Component message = newLevel == source || move.body() == null
                ? null
                : Component.translatable(
                    move.leaving() ? "message.galtafen.space.left" : "message.galtafen.space.entered",
                    CelestialBody.name(move.body()));
            if (newLevel != source && move.body() != null) {
                final ShipTransferEffectPacket effect = new ShipTransferEffectPacket(!move.leaving(), move.body().value().air());
                riders.forEach(rider -> ModNetwork.sendTo(rider.player(), effect));
                members.stream().filter(member -> member.entity() instanceof ServerPlayer)
                    .forEach(member -> ModNetwork.sendTo((ServerPlayer) member.entity(), effect));
            }

            for (final Crew member : members) {
                final Entity entity = member.entity();
                // a ship put back in its source level leaves its crew where they are.
                if (newLevel == source) {
                    arrive(entity, newLevel, entity.position(), entity.getYRot(), entity.getXRot(), gravity, null);
                    continue;
                }
                // The eye is taken into ship space through the old pose and back out through the
                // new one. An eye 3 blocks ahead of the ship's origin stays 3 blocks ahead along
                // the ship's axes.
                final Vec3 eye = after.transformPosition(before.transformPositionInverse(member.eye()));
                final Vector3d look = after.orientation().transform(before.orientation().transformInverse(member.look()));
                // The feet go one eye height below the eye. A look of (0,0,1) gives yaw 0,
                // (-1,0,0) gives yaw 90, and straight up gives pitch -90. The clamp keeps asin
                // defined when rounding pushes y past ±1.
                arrive(entity, newLevel, eye.subtract(0, entity.getEyeHeight(), 0),
                    (float) Math.toDegrees(Math.atan2(-look.x, look.z)),
                    (float) Math.toDegrees(-Math.asin(Mth.clamp(look.y, -1, 1))), gravity, message);
            }
            for (final Rider rider : riders) {
                final ServerPlayer player = rider.player();
                // put the rider at their vehicle's plot position, through the new pose.
                arrive(player, newLevel, after.transformPosition(rider.vehicle().position()).add(0, 0.1, 0),
                    player.getYRot(), player.getXRot(), gravity, message);
                // seat the rider again once the ship and its seat have loaded.
                remounts.add(new Remount(player, newLevel.dimension(), rider.cockpit(),
                    rider.cockpit() == null ? rider.vehicle().getUUID() : null, new int[]{ REMOUNT_TICKS + REMOUNT_DELAY }));
            }

            GaltafenMod.LOGGER.info("Moved ship {} from {} to {} at {}",
                original.uuid(), source.dimension().location(), newLevel.dimension().location(), after.position());
            // a ship put back in its source level did not arrive.
            return newLevel == target ? arrived : null;
        } finally {
            moving = false;
        }
    }

    @Nullable
    private static ServerSubLevel load(final ServerLevel level, final SubLevelData data, final Vector3dc position, final double radius) {
        // The arrival chunk is ticketed and loaded before the ship is built there. Only runtime
        // exceptions are caught, and these return null.
        final ChunkPos chunk = new ChunkPos(Mth.floor(position.x()) >> 4, Mth.floor(position.z()) >> 4);
        level.getChunkSource().addRegionTicket(
            ARRIVAL, chunk, Math.min(32, Mth.ceil(radius / 16) + 2), chunk);
        level.getChunk(chunk.x, chunk.z);
        try {
            return SubLevelSerializer.fullyLoad(level, data);
        } catch (final RuntimeException e) {
            GaltafenMod.LOGGER.error("Loading ship {} in {} failed", data.uuid(), level.dimension().location(), e);
            return null;
        }
    }

    /** moves an entity to the destination, stops it, and gives it slow falling where there is gravity. */
    private static void arrive(Entity entity, final ServerLevel level, final Vec3 position,
                               final float yaw, final float pitch, final boolean gravity, @Nullable final Component message) {
        // Players teleport across levels directly. Other entities changing level come back as the
        // instance returned by changeDimension, which may be null.
        if (entity instanceof final ServerPlayer player) {
            player.teleportTo(level, position.x, position.y, position.z, yaw, pitch);
            if (message != null) player.displayClientMessage(message, true);
        } else if (entity.level() != level) {
            entity = entity.changeDimension(new DimensionTransition(level, position, Vec3.ZERO, yaw, pitch, DimensionTransition.DO_NOTHING));
        } else {
            entity.moveTo(position.x, position.y, position.z, yaw, pitch);
        }
        if (entity == null) return;
        entity.setDeltaMovement(Vec3.ZERO);
        entity.resetFallDistance();
        if (gravity && entity instanceof final LivingEntity living) {
            // Gives 60 ticks of slow falling at level one, with no ambient flag and no particles.
            living.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, false, false));
        }
    }

    /** world bounds of the plot's corners through the ship's pose. */
    static AABB hull(final ServerSubLevel ship) {
        final BoundingBox3ic bounds = ship.getPlot().getBoundingBox();
        AABB hull = null;
        // The bits of i choose min or max per axis: bit 0 for x, bit 1 for y, bit 2 for z. This
        // covers all 8 corners.
        for (int i = 0; i < 8; i++) {
            final Vec3 corner = ship.logicalPose().transformPosition(new Vec3(
                (i & 1) == 0 ? bounds.minX() : bounds.maxX() + 1,
                (i & 2) == 0 ? bounds.minY() : bounds.maxY() + 1,
                (i & 4) == 0 ? bounds.minZ() : bounds.maxZ() + 1));
            hull = hull == null ? new AABB(corner, corner) : hull.minmax(new AABB(corner, corner));
        }
        return hull;
    }

    /** half the box's diagonal. */
    static double radius(final AABB hull) {
        // A box of 10 by 20 by 20 has a diagonal of 30, giving a radius of 15.
        return 0.5 * Math.sqrt(Mth.square(hull.getXsize()) + Mth.square(hull.getYsize()) + Mth.square(hull.getZsize()));
    }

    /**
     * steps {@code wanted} along +x until it keeps {@code radius} plus the clearance from every other
     * ship, giving up after 16 steps. {@code skipping} is left out of the check.
     */
    private static Vector3d clearSpot(final ServerSubLevelContainer container, final Vector3dc wanted, final double radius,
                                      @Nullable final SubLevel skipping) {
        final Vector3d spot = new Vector3d(wanted);
        // Each step moves the spot by one ship width plus the clearance: 46 for radius 15. After
        // 16 failures, the spot returned has shifted 16 steps and is not checked.
        for (int i = 0; i < 16; i++) {
            boolean clear = true;
            for (final ServerSubLevel other : container.getAllSubLevels()) {
                if (other == skipping) continue;
                final AABB hull = hull(other);
                final Vec3 otherCentre = hull.getCenter();
                // The distance is measured from the spot to the other hull's centre.
                if (spot.distance(otherCentre.x, otherCentre.y, otherCentre.z) < radius + radius(hull) + CLEARANCE) {
                    clear = false;
                    break;
                }
            }
            if (clear) return spot;
            spot.x += 2 * radius + CLEARANCE;
        }
        return spot;
    }

    /** teleports the ship's rigid body to the pose and cancels its velocity. */
    private static void stop(final ServerSubLevel ship, final Vector3dc position, final Quaterniondc orientation) {
        final RigidBodyHandle handle = RigidBodyHandle.of(ship);
        if (handle == null) return;
        handle.teleport(position, orientation);
        // The current velocities are cancelled by adding their negatives.
        handle.addLinearAndAngularVelocity(
            handle.getLinearVelocity(new Vector3d()).negate(),
            handle.getAngularVelocity(new Vector3d()).negate());
    }

    /** keeps held ships pinned until their hold runs out or they are gone. */
    private static void tickHolds(final MinecraftServer server) {
        for (final var iterator = holds.entrySet().iterator(); iterator.hasNext(); ) {
            final var entry = iterator.next();
            final Hold hold = entry.getValue();
            final ServerLevel level = server.getLevel(hold.dimension());
            final ServerSubLevelContainer container = level == null ? null : SubLevelContainer.getContainer(level);
            // The counter drops before it is tested, so a fresh hold of 60 pins the ship on 59
            // more ticks after the first stop. The hold is also dropped when the level or
            // container is missing or the ship is no longer in it. With no container the counter
            // is not touched.
            if (container != null && --hold.ticks()[0] > 0 && container.getSubLevel(entry.getKey()) instanceof final ServerSubLevel ship) {
                stop(ship, hold.position(), hold.orientation());
            } else {
                iterator.remove();
            }
        }
    }

    /** retries seating carried riders until it works or their time runs out. */
    private static void tickRemounts(final MinecraftServer server) {
        for (final var iterator = remounts.iterator(); iterator.hasNext(); ) {
            final Remount remount = iterator.next();
            final ServerPlayer player = remount.player();
            // The entry is dropped once the player is gone, the time is up, or the player already
            // rides something.
            if (player.hasDisconnected() || player.isRemoved() || --remount.ticks()[0] <= 0 || player.isPassenger()) {
                iterator.remove();
                continue;
            }
            final ServerLevel level = server.getLevel(remount.dimension());
            // Remounts start at 205 and drop once per tick, so the first seating attempt comes on
            // the fifth tick, when the count reaches 200. A rider in another level is skipped, but
            // their time still runs out.
            if (remount.ticks()[0] > REMOUNT_TICKS || level == null || player.serverLevel() != level) continue;
            if (remount.cockpit() != null) {
                // Dropped only once the reseat succeeds. Otherwise it is retried next tick.
                if (PilotPersistence.reseat(level, remount.cockpit(), player)) iterator.remove();
            } else if (level.getEntity(remount.vehicle()) instanceof final Entity vehicle
                && player.startRiding(vehicle, true)) {
                iterator.remove();
            }
        }
    }

    /** an entity's type with its passengers' types, for logging. */
    private static String describe(final Entity entity) {
        // A vehicle carrying a pig logs as its type followed by [<pig].
        return entity.getType().toShortString() + entity.getPassengers().stream()
            .map(passenger -> "<" + passenger.getType().toShortString()).toList();
    }
}
