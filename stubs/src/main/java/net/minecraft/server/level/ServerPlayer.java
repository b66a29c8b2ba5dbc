// Stand-in for Minecraft: ServerPlayer, a logged-in player on the server: its connection, game mode, advancements and the menus it opens on its client.
package net.minecraft.server.level;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
	public final MinecraftServer server;
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
	// Messages for the player's client travel over this; the host may replace it to read them.
	public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
	private final PlayerAdvancements advancements = new PlayerAdvancements();
	private boolean disconnected;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, level.getSharedSpawnPos(), 0.0F, profile);
		this.server = server;
	}

	public ServerLevel serverLevel() {
		return (ServerLevel) level();
	}

	public PlayerAdvancements getAdvancements() {
		return advancements;
	}

	public boolean hasDisconnected() {
		return disconnected;
	}

	public void disconnect() {
		disconnected = true;
	}

	public boolean hasPermissions(int level) {
		return server.getProfilePermissions(getGameProfile()) >= level;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, position(), serverLevel(), server.getProfilePermissions(getGameProfile()),
				getGameProfile().getName(), getDisplayName(), server, this);
	}

	// Moves the player into another level (or within its own) at the given position and rotation.
	public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
		ServerLevel from = serverLevel();
		if (from != target) {
			from.removePlayer(this);
			setLevel(target);
			target.addNewPlayer(this);
		}
		moveTo(x, y, z, yRot, xRot);
		if (from != target) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
	}

	// A player is moved, not copied, to the other level.
	@Override
	public Entity changeDimension(DimensionTransition transition) {
		teleportTo(transition.newLevel(), transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
		setDeltaMovement(transition.speed());
		transition.postDimensionTransition().onTransition(this);
		return this;
	}

	@Override
	public OptionalInt openMenu(MenuProvider provider) {
		return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null);
	}

	// Opens the menu; with a client connected as this player, the extra data is written and the client builds its
	// own menu from those bytes and opens the screen over it, as the open-screen packets make it do. Container sync
	// then keeps the client's menu in step.
	@Override
	public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
		OptionalInt id = super.openMenu(provider);
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer client = minecraft == null ? null : minecraft.player;
		if (id.isEmpty() || client == null || !client.getUUID().equals(getUUID())) return id;
		RegistryFriendlyByteBuf bytes = null;
		if (extraData != null) {
			bytes = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
			extraData.accept(bytes);
		}
		AbstractContainerMenu menu = MenuScreens.create(containerMenu.getType(), minecraft, id.getAsInt(), provider.getDisplayName(), bytes);
		if (menu != null) containerMenu.setSynchronizer(new ClientSync(client, menu));
		return id;
	}

	// Container sync with the connected client's copy of a menu, while the client still has it open. Data values
	// travel as 16-bit numbers, as the data packet carries them.
	private record ClientSync(LocalPlayer client, AbstractContainerMenu menu) implements ContainerSynchronizer {
		private boolean open() {
			return Minecraft.getInstance().player == client && client.containerMenu == menu;
		}

		@Override
		public void sendSlotChange(AbstractContainerMenu from, int slot, ItemStack stack) {
			if (open()) menu.getSlot(slot).set(stack);
		}

		@Override
		public void sendCarriedChange(AbstractContainerMenu from, ItemStack stack) {
			if (open()) menu.setCarried(stack);
		}

		@Override
		public void sendDataChange(AbstractContainerMenu from, int id, int value) {
			if (open()) menu.setData(id, (short) value);
		}
	}

	// Opens the menu with the block position as the client's extra data.
	public OptionalInt openMenu(MenuProvider menu, BlockPos pos) {
		return openMenu(menu, buf -> buf.writeBlockPos(pos));
	}

	@Override
	public void sendSystemMessage(Component message) {
		connection.send(new ClientboundSystemChatPacket(message, false));
	}

	@Override
	public void displayClientMessage(Component message, boolean overlay) {
		connection.send(new ClientboundSystemChatPacket(message, overlay));
	}
}
