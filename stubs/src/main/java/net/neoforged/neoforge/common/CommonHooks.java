// Stand-in for NeoForge: CommonHooks, posts NeoForge's game events from the places the game would.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.level.BlockEvent;

public class CommonHooks {
	/** Posts a BreakEvent for the player breaking the block; spectators can't break anything, so theirs starts cancelled. */
	public static BlockEvent.BreakEvent fireBlockBreak(Level level, GameType gameType, ServerPlayer player, BlockPos pos, BlockState state) {
		BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
		if (gameType == GameType.SPECTATOR)
			event.setCanceled(true);
		NeoForge.EVENT_BUS.post(event);
		return event;
	}
}
