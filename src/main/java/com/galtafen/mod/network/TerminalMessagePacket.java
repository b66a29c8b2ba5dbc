/*
 * Sends one chat component from the server to be shown as a terminal line on the client. encode
 * and decode use the same component stream codec, so the message's text and styling survive the
 * trip. handle passes the decoded message to the client handler.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: one message line for the terminal. */
public record TerminalMessagePacket(Component message) implements CustomPacketPayload {

    public static final Type<TerminalMessagePacket> TYPE = ModNetwork.type("terminal_message");
    public static final StreamCodec<RegistryFriendlyByteBuf, TerminalMessagePacket> CODEC =
            StreamCodec.ofMember((msg, buf) -> msg.encode(buf), TerminalMessagePacket::decode);

    @Override
    public Type<TerminalMessagePacket> type() { return TYPE; }

    public void encode(RegistryFriendlyByteBuf buf) {
        // decode must use this same codec, because the two methods have to agree on the component
        // wire format.
        ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, this.message);
    }

    public static TerminalMessagePacket decode(RegistryFriendlyByteBuf buf) {
        return new TerminalMessagePacket(ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf));
    }

    public void handle(IPayloadContext context) {
        // Runs on the receiving client and hands over the decoded component unchanged.
        ClientPacketHandler.terminalMessage(this.message);
    }
}
