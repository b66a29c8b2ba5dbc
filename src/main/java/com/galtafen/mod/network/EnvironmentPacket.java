/*
 * Tells the client which environment is current, or that there is none, by carrying it in an
 * Optional.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;
import com.galtafen.mod.environment.Environment;

import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the current environment, if any. */
public record EnvironmentPacket(Optional<Environment> environment) implements CustomPacketPayload {

    public static final Type<EnvironmentPacket> TYPE = ModNetwork.type("environment");

    public static final StreamCodec<FriendlyByteBuf, EnvironmentPacket> CODEC = StreamCodec.ofMember(
            (p, buf) -> p.encode(buf),
            EnvironmentPacket::decode
    );

    @Override
    public Type<EnvironmentPacket> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buf) {
        // writeOptional writes a boolean presence flag first and calls Environment.write only when
        // a value exists; readOptional mirrors this with Environment::read.
        buf.writeOptional(environment, (b, e) -> e.write(b));
    }

    public static EnvironmentPacket decode(FriendlyByteBuf buf) {
        return new EnvironmentPacket(buf.readOptional(Environment::read));
    }

    public void handle(IPayloadContext ctx) {
        // An empty Optional reaches the client handler as null, so the handler receives either an
        // environment or null rather than an Optional.
        ClientPacketHandler.environment(environment.orElse(null));
    }
}
