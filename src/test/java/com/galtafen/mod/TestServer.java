package com.galtafen.mod;

import com.galtafen.example.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** The mod booted once, as the start boots it, with a running server; players join it per test. */
public final class TestServer {
    public static final Host HOST = Host.boot(Dist.DEDICATED_SERVER);
    public static final MinecraftServer SERVER = HOST.startServer();

    private TestServer() {
    }

    /** A logged-in player and what the server has said to them. */
    public record Player(ServerPlayer player, List<String> chat) {
        /** Runs a command as this player and returns what it answered. */
        public String run(String command) {
            int from = chat.size();
            Host.run(SERVER, player, command);
            return String.join("\n", chat.subList(from, chat.size()));
        }
    }

    /** Lets the server run {@code ticks} ticks. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SERVER.tickServer(() -> false);
        }
    }

    /** The player's client sends {@code payload} to the server, through its codec. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        NetworkRegistry.deliver(NetworkRegistry.Direction.TO_SERVER, player, payload);
    }

    /** An operator joins. */
    public static Player join(String name) {
        return join(name, true);
    }

    public static Player join(String name, boolean op) {
        List<String> chat = new ArrayList<>();
        ServerPlayer player = Host.login(SERVER, name, new ServerGamePacketListenerImpl() {
            @Override
            public void send(Packet<?> packet) {
                if (packet instanceof ClientboundSystemChatPacket message) {
                    chat.add(message.content().getString());
                }
            }
        }, op);
        return new Player(player, chat);
    }
}
