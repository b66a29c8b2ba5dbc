// Stand-in for Minecraft: EntitySelector, a parsed player target (@s, @p or a player name).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Comparator;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
	public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
			new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.player"));

	private final String text;

	public EntitySelector(String text) {
		this.text = text;
	}

	public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
		// Only @s, @p and player names resolve here; Minecraft's selectors also cover @a, @r, @e,
		// options and UUIDs.
		ServerPlayer found = switch (text) {
			case "@s" -> source.getPlayer();
			case "@p" -> source.getServer().getPlayerList().getPlayers().stream()
					.min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).orElse(null);
			default -> source.getServer().getPlayerList().getPlayerByName(text);
		};
		if (found == null) throw NO_PLAYERS_FOUND.create();
		return found;
	}
}
