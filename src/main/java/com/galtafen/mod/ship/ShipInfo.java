/*
 * Carries a ship summary across the network and formats parts of it for display. encode writes
 * each component in declaration order, and decode reads them back in that same order into the
 * canonical constructor. Adding, removing or reordering a component therefore means changing both
 * methods together.
 */
package com.galtafen.mod.ship;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * Summary of a ship as sent over the network.
 */
public record ShipInfo(
        int id,
        String name,
        String ownerName,
        ShipRole role,
        List<String> officers,
        List<String> crew,
        ResourceLocation dimension,
        BlockPos pos,
        int ageSeconds,
        int recallSeconds
) {
    /**
     * The role goes out as an enum constant, so reordering ShipRole's constants changes what a
     * receiver decodes.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeVarInt(id);
        buf.writeUtf(name);
        buf.writeUtf(ownerName);
        buf.writeEnum(role);
        buf.writeCollection(officers, FriendlyByteBuf::writeUtf);
        buf.writeCollection(crew, FriendlyByteBuf::writeUtf);
        buf.writeResourceLocation(dimension);
        buf.writeBlockPos(pos);
        buf.writeVarInt(ageSeconds);
        buf.writeVarInt(recallSeconds);
    }

    /**
     * Argument order must match the write order in encode; each list is read back as a list of
     * strings.
     */
    public static ShipInfo decode(FriendlyByteBuf buf) {
        return new ShipInfo(
                buf.readVarInt(),
                buf.readUtf(),
                buf.readUtf(),
                buf.readEnum(ShipRole.class),
                buf.readList(FriendlyByteBuf::readUtf),
                buf.readList(FriendlyByteBuf::readUtf),
                buf.readResourceLocation(),
                buf.readBlockPos(),
                buf.readVarInt(),
                buf.readVarInt());
    }

    /** Whether the viewer is the ship's captain. */
    public boolean owned() {
        return role == ShipRole.CAPTAIN;
    }

    /**
     * Depends only on the id, so summaries with equal ids share a code.
     */
    public String code() {
        return ShipRegistry.code(id);
    }

    /** Code, plus the name if it has one. */
    public String title() {
        return name.isEmpty() ? code() : code() + " " + name;
    }

    /** Block coordinates separated by spaces. */
    public String coords() {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    /** The dimension's path in upper case. */
    public String dimensionName() {
        // Locale.ROOT keeps the result independent of the default locale, so a path "overworld"
        // becomes "OVERWORLD".
        return dimension.getPath().toUpperCase(Locale.ROOT);
    }
}
