package com.galtafen.mod.ship;

import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.ShipGravityPacket;
import com.galtafen.mod.worldgen.ModDimensions;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMountEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix3d;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;

/**
 * Ship-relative gravity: players and mobs standing on a ship's floor are pulled
 * toward that ship's deck, in the ship's own orientation. Active when enabled by
 * command or in a space dimension.
 *
 * <p>The ship an entity stands on is found by looking for a block with a collision
 * shape below the entity's body centre, in the ship's local frame. Results are
 * cached per entity and tick, separately for client and server.
 */
@EventBusSubscriber(modid = "galtafen")
public final class ShipGravity {

    /** Downward acceleration per tick applied in the ship's frame. */
    public static final double GRAVITY = 0.08;

    /** How far below the body's bottom a floor block may lie for a new ship to count. */
    private static final double ENTER_DEPTH = 1.0;
    /** Search depth for the ship the entity was already on. */
    private static final double WHOLE_SHIP = 1E06;

    /**
     * Per side: the ship found for an entity and the tick it was found in. Weakly
     * keyed so unloaded entities drop out.
     */
    private static final Map<Entity, Aboard> CLIENT =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Both maps are synchronized because a single process can run client and server threads that
     * use them together.
     */
    private static final Map<Entity, Aboard> SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The tick is the entity's own tickCount, so an entry is only compared against the same
     * entity.
     */
    private record Aboard(int tick, @Nullable SubLevel ship) {}

    /**
     * Volatile because the value is written and read from different threads.
     */
    private static volatile boolean enabled;

    /** While set, client-side queries report no ship. */
    private static boolean guiRender;

    /**
     * Set when the local player dismounts; the next player tick then anchors the
     * frame transition at the eye height instead of the body centre.
     */
    private static boolean dismounted;

    private ShipGravity() {}

    /** Sets the command-controlled state and clears both caches. */
    public static void setEnabled(boolean value) {
        enabled = value;
        // Clearing the caches makes the next lookup start without a previous ship. That previous
        // ship would otherwise be kept through the whole-ship search depth.
        CLIENT.clear();
        SERVER.clear();
    }

    public static void setGuiRender(boolean value) {
        guiRender = value;
    }

    /** Gravity applies when enabled, and always in space dimensions. */
    private static boolean active(Level level) {
        return enabled || ModDimensions.isSpace(level);
    }

    /**
     * The ship the entity stands on this tick, or null. Passengers and spectators
     * are never aboard.
     */
    @Nullable
    public static SubLevel ship(Entity entity) {
        if (!active(entity.level()) || !(entity instanceof Player || entity instanceof Mob)) {
            return null;
        }
        boolean client = entity.level().isClientSide();
        if (client && guiRender) {
            return null;
        }
        Map<Entity, Aboard> map = client ? CLIENT : SERVER;
        if (entity.isPassenger() || entity.isSpectator()) {
            // Dropping the entry means that after getting off, the entity must find a floor within
            // the entry reach again.
            map.remove(entity);
            return null;
        }

        Aboard cached = map.get(entity);
        // The local player's entry is never recomputed here. A ship change found outside
        // onPlayerTick would switch frames without the matching position and look transition.
        if (entity instanceof Player player && player.isLocalPlayer()) {
            // The local player's entry is maintained by onPlayerTick.
            return cached == null ? null : cached.ship();
        }
        // Everyone else: look up once per tick and remember the result.
        if (cached == null || cached.tick() != entity.tickCount) {
            // The previous ship is passed on so find can prefer it.
            cached = new Aboard(entity.tickCount,
                    find(entity, cached == null ? null : cached.ship()));
            map.put(entity, cached);
        }
        return cached.ship();
    }

    /** The aboard ship's orientation, interpolated between last and current pose. */
    @Nullable
    public static Quaterniondc orientation(Entity entity, float partialTicks) {
        SubLevel ship = ship(entity);
        if (ship == null) {
            return null;
        }
        // A partialTicks value of 1 gives the current logical orientation.
        return new Quaterniond(ship.lastPose().orientation())
                .slerp(ship.logicalPose().orientation(), partialTicks);
    }

    // --- movement physics -----------------------------------------------------

    /**
     * Applies friction and gravity to the movement in the ship's frame and returns
     * it in world space, or null when not aboard a ship.
     */
    @Nullable
    public static Vec3 travel(Entity entity, Vec3 desired, float friction) {
        Quaterniondc o = orientation(entity, 1f);
        if (o == null) {
            return null;
        }
        Vector3d v = o.transformInverse(new Vector3d(desired.x, desired.y, desired.z));
        // Friction applies to the ship's horizontal axes. Gravity is subtracted along the ship's
        // up axis, then scaled by 0.98: local y 0 becomes (0 - 0.08) * 0.98 = -0.0784.
        v.set(v.x * friction, (v.y - GRAVITY) * 0.98, v.z * friction);
        o.transform(v);
        return new Vec3(v.x, v.y, v.z);
    }

    /** Position correction that keeps the feet in place when the eye height changes. */
    public static Vec3 keepFeet(Entity entity, float lastEyeHeight) {
        Quaterniondc o = orientation(entity, 1f);
        // Example: crouching from 1.62 to 1.27 eye height gives h = -0.35.
        return tilt(o, entity.getEyeHeight() - lastEyeHeight);
    }

    /** Camera offset for the given camera eye height in the ship's frame. */
    public static Vec3 cameraShift(Entity entity, float eyeHeight, float partialTicks) {
        Quaterniondc o = orientation(entity, partialTicks);
        return tilt(o, eyeHeight - entity.getEyeHeight());
    }

    /**
     * World-space shift for a height change h along the ship's up axis, minus the
     * vertical h that vanilla already accounts for.
     */
    private static Vec3 tilt(@Nullable Quaterniondc o, double h) {
        if (o == null || h == 0) {
            return Vec3.ZERO;
        }
        Vector3d up = o.transform(new Vector3d(0, 1, 0));
        // A level ship has up (0,1,0), so there is no shift. A ship rolled so that up is (1,0,0),
        // with h = -0.35, gives (-0.35, 0.35, 0).
        return new Vec3(up.x * h, (up.y - 1) * h, up.z * h);
    }

    /**
     * The rotated body box as an axis-aligned world box, or null when not aboard.
     */
    @Nullable
    public static AABB body(Entity entity, EntityDimensions dimensions) {
        Quaterniondc o = orientation(entity, 1f);
        if (o == null) {
            return null;
        }
        // The box centre relative to the eye, rotated, keeping the eye fixed.
        double offset = dimensions.height() / 2f - entity.getEyeHeight();
        Vector3d c = o.transform(new Vector3d(0, offset, 0))
                .add(entity.getX(), entity.getEyeY(), entity.getZ());
        Matrix3d m = new Matrix3d().set(o);
        double ex = dimensions.width() / 2f;
        double ey = dimensions.height() / 2f;
        // Each world half-extent is the sum of the absolute rotation entries times the local
        // half-extents. Width applies on local x and z, height on local y. With no rotation, sx =
        // ex and sy = ey.
        double sx = Math.abs(m.m00) * ex + Math.abs(m.m10) * ey + Math.abs(m.m20) * ex;
        double sy = Math.abs(m.m01) * ex + Math.abs(m.m11) * ey + Math.abs(m.m21) * ex;
        double sz = Math.abs(m.m02) * ex + Math.abs(m.m12) * ey + Math.abs(m.m22) * ex;
        return new AABB(c.x - sx, c.y - sy, c.z - sz, c.x + sx, c.y + sy, c.z + sz);
    }

    // --- ship discovery -------------------------------------------------------

    /**
     * The ship with a floor below the entity. The previous ship is kept while any
     * floor lies below in it; otherwise the first other intersecting ship with a
     * floor within reach is taken.
     */
    @Nullable
    private static SubLevel find(Entity entity, @Nullable SubLevel last) {
        // The centre is taken in the frame of the current ship, or upright when there is none.
        Vec3 bodyCentre = centre(entity, last);
        // The current ship is kept while any floor lies anywhere below in its plot, so jumping or
        // falling inside it stays aboard.
        if (last != null && !last.isRemoved() && floorBelow(entity, last, bodyCentre, WHOLE_SHIP)) {
            return last;
        }
        // The reach is measured from the body centre, so it ends 1 block below the feet. For a 1.8
        // tall body that is 1.9.
        double reach = ENTER_DEPTH + entity.getBbHeight() / 2;
        AABB box = entity.getBoundingBox().inflate(reach + entity.getBbHeight());
        Iterable<SubLevel> containing = Sable.HELPER.getAllIntersecting(
                entity.level(), new BoundingBox3d(box));
        // When several ships qualify, the first one in iteration order wins.
        for (SubLevel sub : containing) {
            if (sub != last && !sub.isRemoved() && floorBelow(entity, sub, bodyCentre, reach)) {
                return sub;
            }
        }
        return null;
    }

    /**
     * The body centre, derived from the eye position with the eye offset rotated by
     * the given ship's orientation.
     */
    private static Vec3 centre(Entity entity, @Nullable SubLevel ship) {
        Vector3d offset = new Vector3d(0, entity.getEyeHeight() - entity.getBbHeight() / 2f, 0);
        if (ship != null) {
            ship.logicalPose().orientation().transform(offset);
        }
        return entity.getEyePosition().subtract(offset.x, offset.y, offset.z);
    }

    /**
     * Whether any block in the ship's plot within the body's width, from the given
     * point down to {@code depth} below it, has a collision shape.
     */
    private static boolean floorBelow(Entity entity, SubLevel sub, Vec3 bodyCentre, double depth) {
        Vec3 local = sub.logicalPose().transformPositionInverse(bodyCentre);
        BoundingBox3ic bounds = sub.getPlot().getBoundingBox();
        // The 0.01 margin keeps a body that is exactly one column wide from touching the
        // neighbouring columns. Width 0.6 gives r = 0.29.
        double r = entity.getBbWidth() / 2f - 0.01;

        // Ranges are clamped to the plot bounds. A point outside the plot leaves an empty range,
        // so the result is false.
        int minX = Math.max(Mth.floor(local.x - r), bounds.minX());
        int maxX = Math.min(Mth.floor(local.x + r), bounds.maxX());
        int minZ = Math.max(Mth.floor(local.z - r), bounds.minZ());
        int maxZ = Math.min(Mth.floor(local.z + r), bounds.maxZ());
        int topY = Math.min(Mth.floor(local.y), bounds.maxY());
        int bottomY = Math.max(Mth.floor(local.y - depth), bounds.minY());

        Level level = entity.level();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The search goes top down and stops at the first block with a non-empty collision shape.
        for (int y = topY; y >= bottomY; y--) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    VoxelShape shape = level.getBlockState(pos.set(x, y, z))
                            .getCollisionShape(level, pos);
                    if (!shape.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // --- the transition -------------------------------------------------------

    /**
     * Moves the player so that the anchor point stays in place when switching from
     * one ship frame to another, and carries the look direction along.
     */
    private static void transition(Player player, @Nullable SubLevel from,
                                   @Nullable SubLevel to, boolean keepFeet) {
        // A null side is the world frame, which uses the identity orientation.
        Quaterniondc fromO = from == null ? new Quaterniond() : from.logicalPose().orientation();
        Quaterniondc toO = to == null ? new Quaterniond() : to.logicalPose().orientation();

        // Anchored at the body centre, or at eye height right after a dismount.
        double y = keepFeet ? player.getEyeHeight() : player.getEyeHeight() - player.getBbHeight() / 2f;
        Vector3d anchor = new Vector3d(0, y, 0);
        Vector3d shift = toO.transform(new Vector3d(anchor)).sub(fromO.transform(anchor));
        player.setPos(player.getX() + shift.x, player.getY() + shift.y, player.getZ() + shift.z);

        keepLook(player, fromO, toO);
    }

    /** Keeps the world-space look direction when the frame changes from one orientation to another. */
    private static void keepLook(Player player, Quaterniondc fromO, Quaterniondc toO) {
        float pitch = player.getXRot() * Mth.DEG_TO_RAD;
        // Yaw is negated to follow Minecraft's convention: yaw 0 looks toward +z, and yaw 90 looks
        // toward -x.
        float yaw = -player.getYRot() * Mth.DEG_TO_RAD;
        Vector3d look = new Vector3d(
                Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
        // The look vector is carried from the old frame into world space, then into the new frame.
        toO.transformInverse(fromO.transform(look));

        float newYaw = (float) Math.toDegrees(Math.atan2(-look.x, look.z));
        // The clamp guards asin against rounding slightly past ±1, which would give NaN.
        float newPitch = (float) Math.toDegrees(-Math.asin(Mth.clamp(look.y, -1, 1)));
        player.setYRot(newYaw);
        // The previous-tick values are set too, so interpolation does not sweep the camera across
        // the frame change.
        player.yRotO = newYaw;
        player.setXRot(newPitch);
        player.xRotO = newPitch;
        player.setYHeadRot(newYaw);
        player.yHeadRotO = newYaw;
        player.yBodyRot = newYaw;
        player.yBodyRotO = newYaw;
    }

    // --- commands and events --------------------------------------------------

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("galtafen")
                .requires(s -> s.hasPermission(2))
                .then(Commands.literal("ship_gravity")
                        .then(Commands.argument("enabled", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    boolean value = BoolArgumentType.getBool(ctx, "enabled");
                                    setEnabled(value);
                                    // All online clients get the new state now. Players who join
                                    // later get it through onLogin.
                                    PacketDistributor.sendToAllPlayers(new ShipGravityPacket(value));
                                    ctx.getSource().sendSuccess(() -> Component.translatable(
                                                    "commands.galtafen.ship_gravity."
                                                            + (value ? "on" : "off")),
                                            true);
                                    return 1;
                                }))));
    }

    /** Each server start begins with the command override off. */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // The command state is not persisted.
        setEnabled(false);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetwork.sendTo(player, new ShipGravityPacket(enabled));
        }
    }

    /**
     * Updates the local player's ship once per tick and moves the player across
     * the frame change when it switches ships.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();
        // Other players, and server-side players, are resolved lazily through ship().
        if (!player.isLocalPlayer()) {
            return;
        }
        if (!active(player.level()) || player.isPassenger() || player.isSpectator()) {
            CLIENT.remove(player);
            return;
        }

        // The flag is consumed every tick, even when no transition follows.
        boolean justDismounted = dismounted;
        dismounted = false;
        Aboard last = CLIENT.get(player);
        SubLevel old = last == null ? null : last.ship();
        SubLevel next = find(player, old);
        if (next != old) {
            transition(player, old, next, justDismounted);
        }
        CLIENT.put(player, new Aboard(player.tickCount, next));
    }

    /**
     * Local player mounting: the look is carried out of the ship frame and the
     * cached ship dropped. Dismounting only flags the next player tick.
     */
    @SubscribeEvent
    public static void onMount(EntityMountEvent event) {
        if (!(event.getEntityMounting() instanceof Player player) || !player.isLocalPlayer()) {
            return;
        }
        if (event.isDismounting()) {
            // The ship is picked up again in the next onPlayerTick.
            dismounted = true;
            return;
        }
        SubLevel ship = ship(player);
        if (ship != null) {
            // Passengers are never aboard, so the look is carried into the world frame.
            keepLook(player, ship.logicalPose().orientation(), new Quaterniond());
        }
        CLIENT.remove(player);
    }
}
