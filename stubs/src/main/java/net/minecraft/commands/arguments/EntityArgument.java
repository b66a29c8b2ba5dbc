// Stand-in for Minecraft: EntityArgument, parses a player target: @s, @p or a name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
	public static EntityArgument player() {
		return new EntityArgument();
	}

	public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
	}

	@Override
	public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
		// Only @s, @p or a plain name is accepted here; Minecraft's parser also takes other
		// selector kinds, bracketed selector arguments and UUIDs.
		if (reader.canRead() && reader.peek() == '@') {
			int start = reader.getCursor();
			reader.skip();
			String kind = reader.readUnquotedString();
			if (!kind.equals("s") && !kind.equals("p")) {
				reader.setCursor(start);
				throw reader.error("Unknown selector type '@" + kind + "'");
			}
			return new EntitySelector("@" + kind);
		}
		String name = reader.readUnquotedString();
		if (name.isEmpty()) throw reader.error("Expected a player");
		return new EntitySelector(name);
	}
}
