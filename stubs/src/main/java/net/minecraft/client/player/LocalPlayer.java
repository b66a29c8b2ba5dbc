// Stand-in for Minecraft: LocalPlayer, the client's own player, the operator level the server granted it and the messages it is shown.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
	private int permissionLevel;

	public LocalPlayer(ClientLevel level, GameProfile profile) {
		super(level, profile);
	}

	// The operator level the server granted this player.
	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	public boolean hasPermissions(int level) {
		return permissionLevel >= level;
	}

	// Shown in the chat, or in the action bar above the hotbar.
	@Override
	public void displayClientMessage(Component message, boolean actionBar) {
		if (actionBar) Minecraft.getInstance().gui.setOverlayMessage(message, false);
		else Minecraft.getInstance().gui.getChat().addMessage(message);
	}

	@Override
	public void sendSystemMessage(Component message) {
		displayClientMessage(message, false);
	}

	@Override
	public boolean isLocalPlayer() {
		return true;
	}
}
