// Stand-in for Minecraft: MultiPlayerGameMode, the client's side of player actions sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;

public class MultiPlayerGameMode {
	private final Minecraft minecraft;

	public MultiPlayerGameMode(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	// A container button press: applied to the open menu of the client's player when it matches.
	public void handleInventoryButtonClick(int containerId, int buttonId) {
		if (minecraft.player != null && minecraft.player.containerMenu.containerId == containerId) {
			minecraft.player.containerMenu.clickMenuButton(minecraft.player, buttonId);
		}
	}
}
