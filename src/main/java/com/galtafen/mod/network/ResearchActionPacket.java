/*
 * Takes a research-terminal button press from the client and answers it with a
 * TerminalMessagePacket. Three requests share the two fields: claim (claim true with an id), start
 * (an id) and cancel (null). handle serves claims first; they are accepted from either a
 * MainComputerMenu or a QuantumComputerMenu and go through ResearchHelper.claim. Start and cancel
 * then go to the block entity of whichever computer menu is open. A sender with no valid computer
 * menu gets no reply.
 */
package com.galtafen.mod.network;

import com.galtafen.mod.menu.MainComputerMenu;
import com.galtafen.mod.menu.QuantumComputerMenu;
import com.galtafen.mod.research.Research;
import com.galtafen.mod.research.ResearchHelper;
import com.galtafen.mod.research.ResearchManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Client → server: a research-terminal button. {@code research != null} starts that
 * research, {@code null} cancels the one in progress, and {@code claim} claims a
 * finished research (its {@code research} carrying the id). Accepted only on the
 * research computer the sender has open.
 *
 * <p>Replies with a {@link TerminalMessagePacket}.
 */
public record ResearchActionPacket(@Nullable ResourceLocation research, boolean claim) implements CustomPacketPayload {

    public static final Type<ResearchActionPacket> TYPE = ModNetwork.type("research_action");
    public static final StreamCodec<RegistryFriendlyByteBuf, ResearchActionPacket> CODEC =
            StreamCodec.ofMember(ResearchActionPacket::encode, ResearchActionPacket::decode);

    @Override
    public Type<ResearchActionPacket> type() {
        return TYPE;
    }

    /** Start {@code research}. */
    public static ResearchActionPacket start(ResourceLocation research) {
        return new ResearchActionPacket(research, false);
    }

    /** Cancel the research in progress. */
    public static ResearchActionPacket cancel() {
        return new ResearchActionPacket(null, false);
    }

    /** Claim the finished research {@code research}. */
    public static ResearchActionPacket claim(ResourceLocation research) {
        return new ResearchActionPacket(research, true);
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        // writeNullable puts a presence flag before the id, so a cancel's null id comes back as
        // null on decode.
        buf.writeNullable(research, FriendlyByteBuf::writeResourceLocation);
        buf.writeBoolean(claim);
    }

    public static ResearchActionPacket decode(RegistryFriendlyByteBuf buf) {
        return new ResearchActionPacket(
                buf.readNullable(FriendlyByteBuf::readResourceLocation), buf.readBoolean());
    }

    public void handle(IPayloadContext context) {
        // A non-server sender becomes null, and every branch below requires a player, so such a
        // packet does nothing.
        ServerPlayer player = context.player() instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        // A claim flag with a null id skips this branch and is handled below as a cancel.
        if (player != null && claim && research != null) {
            // Claims need a still-valid Main or Quantum computer menu; otherwise they are dropped
            // without a reply.
            if (!((player.containerMenu instanceof MainComputerMenu menu && menu.stillValid(player))
                    || (player.containerMenu instanceof QuantumComputerMenu quantum
                            && quantum.stillValid(player)))) {
                return;
            }
            ModNetwork.sendTo(player, new TerminalMessagePacket(claim(player, research)));
            return;
        }
        if (player != null && player.containerMenu instanceof MainComputerMenu menu
                && menu.stillValid(player)) {
            // Both computer types expose tryStart and cancel, and each returns the Component sent
            // back as the terminal message.
            Component result = research != null
                    ? menu.getBlockEntity().tryStart(player, research)
                    : menu.getBlockEntity().cancel(player);
            ModNetwork.sendTo(player, new TerminalMessagePacket(result));
        } else if (player != null && player.containerMenu instanceof QuantumComputerMenu quantum
                && quantum.stillValid(player)) {
            // Whichever computer the player has open answers.
            Component result = research != null
                    ? quantum.getBlockEntity().tryStart(player, research)
                    : quantum.getBlockEntity().cancel(player);
            ModNetwork.sendTo(player, new TerminalMessagePacket(result));
        }
    }

    /** The claim reply: claimed, or nothing to claim. */
    private static Component claim(ServerPlayer player, ResourceLocation id) {
        // An id with no registered Research yields null here. The message then names it by the raw
        // id text instead of a translated name.
        Research def = ResearchManager.get(id);
        Component subject = def != null
                ? Component.translatable(def.nameKey()) : Component.literal(id.toString());
        // When ResearchHelper.claim returns false, the reply uses the claim_none key with the same
        // subject.
        boolean done = ResearchHelper.claim(player.server, player.getUUID(), id);
        return Component.translatable(
                done ? "terminal.galtafen.claimed" : "terminal.galtafen.claim_none",
                subject);
    }

    @Nullable
    public ResourceLocation research() {
        return research;
    }
}
