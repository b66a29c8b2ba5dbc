// Stand-in for Minecraft: ServerPlayerGameMode, a player's game mode on the server.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
	private GameType gameMode = GameType.SURVIVAL;

	public GameType getGameModeForPlayer() {
		return gameMode;
	}
}
