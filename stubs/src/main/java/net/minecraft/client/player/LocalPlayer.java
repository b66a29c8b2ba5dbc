// Stand-in for Minecraft: LocalPlayer, the client's own player and the operator level the server granted it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;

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

	@Override
	public boolean isLocalPlayer() {
		return true;
	}
}
