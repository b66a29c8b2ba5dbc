// Stand-in for Minecraft: MultiPlayerGameMode, the client's side of player actions, handed in-process to the server's copy of the player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MultiPlayerGameMode {
	private final Minecraft minecraft;

	public MultiPlayerGameMode(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	// A container button press reaches the server player's open menu, as the button packet would.
	public void handleInventoryButtonClick(int containerId, int buttonId) {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null || minecraft.player == null) {
			return;
		}
		ServerPlayer player = server.getPlayerList().getPlayer(minecraft.player.getUUID());
		if (player == null) {
			return;
		}
		AbstractContainerMenu menu = player.containerMenu;
		if (menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) {
			menu.broadcastChanges();
		}
	}
}
