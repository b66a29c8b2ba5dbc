/*
 * Answers a MACHINES action by sending the Fabrication Unit's machine rows to the client, where
 * handle passes them to the client packet handler.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: the Fabrication Unit's machine rows. */
public record FabricationMachinesPacket(List<Row> rows) implements CustomPacketPayload {

    /**
     * One machine line: an item icon followed by four integers, each sent as a VarInt.
     */
    public record Row(ItemStack icon, int kind, int count, int parallel, int ticks) {
    }

    public static final Type<FabricationMachinesPacket> TYPE = ModNetwork.type("fabrication_machines");

    public static final StreamCodec<RegistryFriendlyByteBuf, FabricationMachinesPacket> CODEC =
            StreamCodec.ofMember(
                    (p, buf) -> p.encode(buf),
                    FabricationMachinesPacket::decode
            );

    public Type<FabricationMachinesPacket> type() {
        return TYPE;
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeCollection(rows, (b, r) -> {
            // STREAM_CODEC, unlike OPTIONAL_STREAM_CODEC, does not accept an empty stack, so every
            // row's icon must be non-empty.
            ItemStack.STREAM_CODEC.encode(buf, r.icon());
            buf.writeVarInt(r.kind());
            buf.writeVarInt(r.count());
            buf.writeVarInt(r.parallel());
            buf.writeVarInt(r.ticks());
        });
    }

    public static FabricationMachinesPacket decode(RegistryFriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, so the icon and the four VarInts are
        // read in the order encode writes kind, count, parallel and ticks.
        return new FabricationMachinesPacket(buf.readList(b -> new Row(
                ItemStack.STREAM_CODEC.decode(buf), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt())));
    }

    public void handle(IPayloadContext ctx) {
        ClientPacketHandler.fabricationMachines(rows);
    }
}
