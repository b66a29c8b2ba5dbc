/*
 * Carries the server's device list, an observation number and an optional chat message to the
 * client. CODEC sends encoding through encode and decoding through decode, and decode reads the
 * three fields back in the order they were written. On arrival, handle passes them unchanged to
 * the client packet handler.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;
import com.galtafen.mod.observation.DeviceInfo;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/** Server → client: the device list, the observation value and an optional message. */
public record DeviceListPacket(List<DeviceInfo> devices, int observation,
                               @Nullable Component message) implements CustomPacketPayload {

    public static final Type<DeviceListPacket> TYPE = ModNetwork.type("device_list");

    /**
     * ofMember pairs the instance writer with the static reader, so the wire format is defined
     * entirely by encode and decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeviceListPacket> CODEC = StreamCodec.ofMember(
            (p, buf) -> p.encode(buf),
            buf -> decode(buf)
    );

    @Override
    public Type<DeviceListPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // The list length goes first, then each DeviceInfo through its own encode, so decode knows
        // how many entries to read back.
        buf.writeCollection(devices, (b, o) -> o.encode(buf));
        buf.writeVarInt(observation);
        // A presence flag comes before the component, so a null message costs only that flag and
        // decodes back to null.
        buf.writeNullable(message, (b, m) -> ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, m));
    }

    public static DeviceListPacket decode(RegistryFriendlyByteBuf buf) {
        return new DeviceListPacket(
                buf.readList(b -> DeviceInfo.decode(buf)),
                buf.readVarInt(),
                buf.readNullable(b -> ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf))
        );
    }

    public void handle(IPayloadContext ctx) {
        ClientPacketHandler.deviceList(devices, observation, message);
    }
}
