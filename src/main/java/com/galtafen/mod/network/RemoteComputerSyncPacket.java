/*
 * Delivers a remote computer's CompoundTag from the server to the client, where handle hands it
 * unchanged to ClientPacketHandler.remoteComputerSync.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: a remote computer's NBT snapshot. */
public record RemoteComputerSyncPacket(CompoundTag tag) implements CustomPacketPayload {

    public static final Type<RemoteComputerSyncPacket> TYPE = ModNetwork.type("remote_computer_sync");
    /**
     * Reuses the vanilla COMPOUND_TAG codec, mapped to and from the record's one field. cast()
     * retypes it to the RegistryFriendlyByteBuf codec the registrar expects.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteComputerSyncPacket> CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(RemoteComputerSyncPacket::new, RemoteComputerSyncPacket::tag)
                    .cast();

    @Override
    public Type<RemoteComputerSyncPacket> type() {
        return TYPE;
    }

    public void handle(IPayloadContext context) {
        ClientPacketHandler.remoteComputerSync(tag);
    }
}
