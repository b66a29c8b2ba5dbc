/*
 * Delivers to the client a craft plan preview for one recipe and craft count: an ok flag, the
 * maximum number of crafts, one row per stack, the ticks, the energy per tick and two more flags.
 * Each row encodes itself through Row.encode and Row.decode inside a counted list. handle passes
 * the whole record to the client packet handler.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.client.ClientPacketHandler;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server → client: a craft plan preview, handed to the client packet handler. */
public record FabricationPlanPacket(ResourceLocation recipe, int crafts, boolean ok,
                                    long maxCrafts, List<Row> rows, int ticks,
                                    int energyPerTick, boolean locked, boolean linked)
        implements CustomPacketPayload {

    /** One plan line: the stack, how much is needed and how much is available. */
    public record Row(ItemStack stack, long need, long have, ItemStack via, int status) {
        void encode(RegistryFriendlyByteBuf buf) {
            // OPTIONAL_STREAM_CODEC accepts an empty stack, so both stack and via may be empty,
            // and they decode back as empty stacks.
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
            buf.writeVarLong(need);
            buf.writeVarLong(have);
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, via);
            // Only the low 8 bits of status are written and readByte returns a signed byte, so
            // values 0..127 round-trip unchanged; for example, 3 decodes as 3.
            buf.writeByte(status);
        }

        static Row decode(RegistryFriendlyByteBuf buf) {
            return new Row(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), buf.readVarLong(),
                    buf.readVarLong(), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), buf.readByte());
        }
    }

    public static final Type<FabricationPlanPacket> TYPE = ModNetwork.type("fabrication_plan");

    public static final StreamCodec<RegistryFriendlyByteBuf, FabricationPlanPacket> CODEC = StreamCodec.ofMember(
            (p, buf) -> p.encode(buf),
            FabricationPlanPacket::decode
    );

    @Override
    public Type<FabricationPlanPacket> type() {
        return TYPE;
    }

    /**
     * decode reads these nine values in this order, with rows in the middle as a counted list, so
     * a new field must go in at the same place in both methods.
     */
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeResourceLocation(recipe);
        buf.writeVarInt(crafts);
        buf.writeBoolean(ok);
        buf.writeVarLong(maxCrafts);
        buf.writeCollection(rows, (b, row) -> row.encode(buf));
        buf.writeVarInt(ticks);
        buf.writeVarInt(energyPerTick);
        buf.writeBoolean(locked);
        buf.writeBoolean(linked);
    }

    public static FabricationPlanPacket decode(RegistryFriendlyByteBuf buf) {
        return new FabricationPlanPacket(
                buf.readResourceLocation(),
                buf.readVarInt(),
                buf.readBoolean(),
                buf.readVarLong(),
                buf.readList(b -> Row.decode(buf)),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    public void handle(IPayloadContext ctx) {
        ClientPacketHandler.fabricationPlan(this);
    }
}
