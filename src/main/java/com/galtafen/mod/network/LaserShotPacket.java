/*
 * Sends a laser rifle shot to the client for display. It holds the shooter id, the hand, the
 * muzzle point, beam paths, fire mode, power and an overheat flag. encode writes them in that
 * order, capping the path and point counts. decode reads them back in the same order and applies
 * the same caps. handle gives the record to LaserRifleClient.shot.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.LaserRifleClient;
import com.galtafen.mod.weapon.LaserFireMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client: a laser rifle shot for the client to show. The beam paths are capped at
 * {@code MAX_PATHS} paths of {@code MAX_POINTS} points each on both ends of the wire.
 */
public record LaserShotPacket(int shooter, boolean mainHand, Vec3 muzzle, List<List<Vec3>> paths,
        LaserFireMode mode, float power, boolean overheated) implements CustomPacketPayload {

    public static final Type<LaserShotPacket> TYPE = ModNetwork.type("laser_shot");
    public static final StreamCodec<RegistryFriendlyByteBuf, LaserShotPacket> CODEC = StreamCodec.ofMember(
            LaserShotPacket::encode, LaserShotPacket::decode);

    /**
     * At most 16 paths and at most 8 points per path go onto the wire; anything past these is
     * dropped when encoding.
     */
    private static final int MAX_PATHS = 16;
    private static final int MAX_POINTS = 8;

    @Override
    public Type<LaserShotPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(shooter);
        buf.writeBoolean(mainHand);
        write(buf, muzzle);
        // Only leading items are kept: with 20 paths, paths 0 to 15 are sent and the count written
        // is 16; a path of 10 points sends its first 8 and writes 8.
        int pathCount = Math.min(paths.size(), MAX_PATHS);
        buf.writeVarInt(pathCount);
        for (int i = 0; i < pathCount; i++) {
            List<Vec3> path = paths.get(i);
            int points = Math.min(path.size(), MAX_POINTS);
            buf.writeVarInt(points);
            for (int j = 0; j < points; j++) {
                write(buf, path.get(j));
            }
        }
        LaserFireMode.STREAM_CODEC.encode(buf, mode);
        buf.writeFloat(power);
        buf.writeBoolean(overheated);
    }

    public static LaserShotPacket decode(RegistryFriendlyByteBuf buf) {
        int shooter = buf.readVarInt();
        boolean mainHand = buf.readBoolean();
        Vec3 muzzle = read(buf);
        // decode applies the same caps to the counts it reads, which also limits how large the
        // lists it builds can get.
        int pathCount = Math.min(buf.readVarInt(), MAX_PATHS);
        List<List<Vec3>> paths = new ArrayList<>(pathCount);
        for (int i = 0; i < pathCount; i++) {
            int points = Math.min(buf.readVarInt(), MAX_POINTS);
            List<Vec3> path = new ArrayList<>(points);
            for (int j = 0; j < points; j++) {
                path.add(read(buf));
            }
            paths.add(path);
        }
        // Java evaluates the arguments left to right, so mode, power and the overheat flag are
        // read in the order encode wrote them.
        return new LaserShotPacket(shooter, mainHand, muzzle, paths,
                LaserFireMode.STREAM_CODEC.decode(buf), buf.readFloat(), buf.readBoolean());
    }

    /**
     * A point is three doubles, x then y then z, for 24 bytes; read must use the same order.
     */
    private static void write(RegistryFriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.x);
        buf.writeDouble(v.y);
        buf.writeDouble(v.z);
    }

    private static Vec3 read(RegistryFriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public void handle(IPayloadContext context) {
        LaserRifleClient.shot(this);
    }
}
