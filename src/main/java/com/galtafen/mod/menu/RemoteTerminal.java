package com.galtafen.mod.menu;

import com.galtafen.mod.block.entity.MainComputerBlockEntity;
import com.galtafen.mod.init.ModDataComponents;
import com.galtafen.mod.init.ModItems;
import com.galtafen.mod.network.ModNetwork;
import com.galtafen.mod.network.RemoteComputerSyncPacket;
import com.galtafen.mod.observation.RitaNetwork;
import com.galtafen.mod.research.ResearchSavedData;

import java.util.Comparator;
import java.util.Set;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Network Remote Terminal: opens a Main Computer's panel from afar, keeps its chunk loaded
 * while open and mirrors its state to the client.
 *
 * <p>Access: the computer's owner may use any remote terminal; anyone else only a stack whose
 * {@link ModDataComponents#REMOTE_LINK} points at that computer.
 */
public final class RemoteTerminal {

    /**
     * Tickets of this type expire after 100 ticks. tick renews them every 20, so the chunk stays
     * loaded while the panel is open and is released soon after it closes.
     */
    private static final TicketType<ChunkPos> TICKET = TicketType.create(
            "galtafen_remote_terminal", Comparator.comparingLong(ChunkPos::toLong), 100);
    /** Ticks between mirror syncs / keep-alive tickets. */
    private static final int SYNC_INTERVAL = 20;

    private RemoteTerminal() {
    }

    /**
     * {@code linked} when it's still one of the player's computers; otherwise the player's active
     * computer, then any of them (overworld first, then lowest position), else {@code linked}.
     */
    @Nullable
    public static GlobalPos network(ServerPlayer player, @Nullable GlobalPos linked) {
        Set<GlobalPos> computers = RitaNetwork.get(player.server).computers(player.getUUID());
        if (linked != null && computers.contains(linked)) {
            return linked;
        }
        GlobalPos active = ResearchSavedData.get(player.server).getActive(player.getUUID());
        if (active != null && computers.contains(active)) {
            return active;
        }
        // With no computers at all, this returns linked unchanged, which may be null or not one of
        // the player's.
        return computers.stream()
                .min(Comparator.<GlobalPos>comparingInt(pos -> pos.dimension().equals(Level.OVERWORLD) ? 0 : 1)
                        .thenComparingLong(pos -> pos.pos().asLong()))
                .orElse(linked);
    }

    /** Opens the panel onto the linked computer, or tells the player it is unreachable. */
    public static void open(ServerPlayer player, GlobalPos link) {
        ServerLevel level = player.server.getLevel(link.dimension());
        if (level == null || !level.isInWorldBounds(link.pos())) {
            lost(player);
            return;
        }
        // Loads the chunk before reading the block entity, so an unloaded computer is still found.
        keepLoaded(level, link);
        if (!(level.getBlockEntity(link.pos()) instanceof MainComputerBlockEntity computer)) {
            lost(player);
            return;
        }
        // A refused access returns without the "lost" message.
        if (!computer.tryAccess(player)) {
            return;
        }
        computer.register();

        CompoundTag tag = computer.getUpdateTag(level.registryAccess());
        player.openMenu(
                new SimpleMenuProvider((id, inv, p) -> MainComputerMenu.remote(id, inv, computer), computer.getDisplayName()),
                (RegistryFriendlyByteBuf buf) -> {
                    buf.writeBlockPos(link.pos());
                    buf.writeBoolean(false);
                    for (int i = 0; i < MainComputerBlockEntity.DATA_COUNT; i++) {
                        buf.writeVarInt(computer.getData().get(i));
                    }
                    buf.writeBoolean(true);
                    buf.writeResourceKey(link.dimension());
                    buf.writeNbt(tag);
                });
        // Records the tag already sent, so the first tick does not resend the same state.
        if (player.containerMenu instanceof MainComputerMenu opened) {
            opened.remoteSent = tag;
        }
    }

    /** Server tick for an open remote panel: keeps the chunk alive, mirrors changes to the client. */
    static void tick(ServerPlayer player, MainComputerBlockEntity computer, MainComputerMenu menu) {
        // Only every SYNC_INTERVAL-th call does any work.
        if (++menu.remoteTicks % SYNC_INTERVAL != 0) {
            return;
        }
        if (!(computer.getLevel() instanceof ServerLevel level)) {
            return;
        }
        keepLoaded(level, GlobalPos.of(level.dimension(), computer.getBlockPos()));
        CompoundTag tag = computer.getUpdateTag(level.registryAccess());
        // A packet goes out only when the tag has changed.
        if (!tag.equals(menu.remoteSent)) {
            menu.remoteSent = tag;
            ModNetwork.sendTo(player, new RemoteComputerSyncPacket(tag));
        }
    }

    /** Whether the player carries a remote terminal usable for this computer. */
    static boolean holds(Player player, MainComputerBlockEntity computer) {
        if (computer.getLevel() == null) {
            return false;
        }
        GlobalPos target = GlobalPos.of(computer.getLevel().dimension(), computer.getBlockPos());
        boolean mine = player.getUUID().equals(computer.getOwner());
        // The main inventory and hotbar are checked here and the offhand below. Armor slots are
        // never checked.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(ModItems.REMOTE_TERMINAL.get())
                    && (mine || target.equals(stack.get(ModDataComponents.REMOTE_LINK.get())))) {
                return true;
            }
        }
        return player.getOffhandItem().is(ModItems.REMOTE_TERMINAL.get())
                && (mine || target.equals(player.getOffhandItem().get(ModDataComponents.REMOTE_LINK.get())));
    }

    private static void keepLoaded(ServerLevel level, GlobalPos link) {
        ChunkPos chunk = new ChunkPos(link.pos());
        // A level-1 region ticket around the computer's chunk.
        level.getChunkSource().addRegionTicket(TICKET, chunk, 1, chunk);
        level.getChunk(chunk.x, chunk.z); // force the chunk to load
    }

    private static void lost(ServerPlayer player) {
        player.displayClientMessage(Component.translatable("message.galtafen.remote_terminal.lost"), true);
    }
}
