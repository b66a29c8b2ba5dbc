/*
 * Lets an operator teleport from the system map by sending a target position and, optionally, a
 * point to face. The server accepts the request only from a player with permission level 2 or
 * higher who is in a space dimension, and only when the position passes the finite and bounded
 * check. When a valid look point is given, the facing is computed from the direction between the
 * two points; otherwise the player keeps their current rotation.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.worldgen.ModDimensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/** Client -> server: op-only, validated system-map teleport. */
public record SystemMapTeleportPacket(Vec3 position, @Nullable Vec3 look)
        implements CustomPacketPayload {

    public static final Type<SystemMapTeleportPacket> TYPE =
            ModNetwork.type("system_map_teleport");
    public static final StreamCodec<RegistryFriendlyByteBuf, SystemMapTeleportPacket> CODEC =
            StreamCodec.ofMember(
                    (msg, buf) -> msg.encode(buf),
                    SystemMapTeleportPacket::decode);

    /**
     * The bound on the absolute value of each coordinate; a position such as (3.0e7, 0, 0) is
     * rejected because the test is strict.
     */
    private static final double LIMIT = 3.0e7;

    @Override
    public Type<SystemMapTeleportPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        write(buf, position);
        // A boolean flag comes before the look vector, so decode reads three more doubles only
        // when the flag is true.
        buf.writeBoolean(look != null);
        if (look != null) write(buf, look);
    }

    private static void write(RegistryFriendlyByteBuf buf, Vec3 vector) {
        buf.writeDouble(vector.x);
        buf.writeDouble(vector.y);
        buf.writeDouble(vector.z);
    }

    private static Vec3 read(RegistryFriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static SystemMapTeleportPacket decode(RegistryFriendlyByteBuf buf) {
        Vec3 position = read(buf);
        Vec3 look = buf.readBoolean() ? read(buf) : null;
        return new SystemMapTeleportPacket(position, look);
    }

    /**
     * Rejects NaN and infinite components as well as any component whose magnitude reaches LIMIT.
     */
    private static boolean valid(Vec3 vector) {
        return Double.isFinite(vector.x)
                && Double.isFinite(vector.y)
                && Double.isFinite(vector.z)
                && Math.abs(vector.x) < LIMIT
                && Math.abs(vector.y) < LIMIT
                && Math.abs(vector.z) < LIMIT;
    }

    public void handle(IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)
                || !player.hasPermissions(2)
                || !(player.level() instanceof ServerLevel level)
                || !ModDimensions.isSpace(level)
                || !valid(position)) {
            return;
        }

        // These defaults are used when look is null or fails the check, so a bad look point still
        // lets the teleport happen, just without turning the player.
        float yaw = player.getYRot();
        float pitch = player.getXRot();
        if (look != null && valid(look)) {
            Vec3 delta = look.subtract(position);
            // Yaw is measured so that +Z gives 0 degrees. A delta of (0, 0, 1) gives atan2(0, 1) =
            // 0 degrees, and a delta of (-1, 0, 0) gives atan2(1, 0) = 90 degrees.
            yaw = (float) Math.toDegrees(Mth.atan2(-delta.x, delta.z));
            // Pitch is the negated elevation angle, so looking upward gives a negative value. A
            // delta of (0, 1, 1) gives -atan2(1, 1) = -45 degrees.
            pitch = (float) Math.toDegrees(-Mth.atan2(
                    delta.y,
                    Math.sqrt(delta.x * delta.x + delta.z * delta.z)));
        }

        // The player is dismounted first so the teleport moves the player alone, not a vehicle
        // they were riding.
        player.stopRiding();
        player.teleportTo(level, position.x, position.y, position.z, yaw, pitch);
    }
}
