// Stand-in for NeoForge: NetworkRegistry, the registered payloads; delivers a payload in process to the other side's handler after a round trip through its codec (with no client booted, a client-bound payload only makes the round trip, as if sent over the wire).
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
	public enum Direction {
		TO_CLIENT,
		TO_SERVER
	}

	private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
	}

	private static final Map<Direction, Map<ResourceLocation, Registration<?>>> PAYLOADS = Map.of(
			Direction.TO_CLIENT, new ConcurrentHashMap<>(), Direction.TO_SERVER, new ConcurrentHashMap<>());

	private NetworkRegistry() {
	}

	static <T extends CustomPacketPayload> void register(Direction direction, CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		if (PAYLOADS.get(direction).putIfAbsent(type.id(), new Registration<>(codec, handler)) != null)
			throw new IllegalStateException("Payload " + type.id() + " is already registered " + direction);
	}

	/**
	 * Encodes the payload with its registered codec, decodes a fresh copy and hands it to the handler registered for
	 * the direction. player is the server-side player of the connection (the receiver for TO_CLIENT, the sender for
	 * TO_SERVER); the in-process client acts as that player. With no client booted (a dedicated server), a TO_CLIENT
	 * payload goes to a remote client: it makes the round trip and no handler here runs.
	 */
	public static void deliver(Direction direction, ServerPlayer player, CustomPacketPayload payload) {
		Registration<?> registration = PAYLOADS.get(direction).get(payload.type().id());
		if (registration == null)
			throw new IllegalStateException("Payload " + payload.type().id() + " is not registered " + direction);
		handle(registration, player, payload, direction == Direction.TO_SERVER || Minecraft.getInstance() != null);
	}

	@SuppressWarnings("unchecked")
	private static <T extends CustomPacketPayload> void handle(Registration<T> registration, ServerPlayer player, CustomPacketPayload payload,
			boolean handled) {
		ByteBuf raw = Unpooled.buffer();
		T copy;
		try {
			RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(raw, player.registryAccess());
			registration.codec().encode(buf, (T) payload);
			copy = registration.codec().decode(buf);
			if (buf.readableBytes() > 0)
				throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
		} finally {
			raw.release();
		}
		if (handled)
			registration.handler().handle(copy, new Context(player));
	}

	private record Context(Player player) implements IPayloadContext {
		@Override
		public CompletableFuture<Void> enqueueWork(Runnable task) {
			task.run();
			return CompletableFuture.completedFuture(null);
		}
	}
}
