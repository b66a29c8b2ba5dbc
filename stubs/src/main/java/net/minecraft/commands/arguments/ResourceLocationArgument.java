// Stand-in for Minecraft: ResourceLocationArgument, parses a namespace:path id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
	public static ResourceLocationArgument id() {
		return new ResourceLocationArgument();
	}

	public static ResourceLocation getId(CommandContext<CommandSourceStack> context, String name) {
		return context.getArgument(name, ResourceLocation.class);
	}

	static boolean isAllowedInId(char c) {
		return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
	}

	// Reads the id characters at the cursor as a ResourceLocation.
	static ResourceLocation read(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		while (reader.canRead() && isAllowedInId(reader.peek())) reader.skip();
		String text = reader.getString().substring(start, reader.getCursor());
		try {
			return ResourceLocation.parse(text);
		} catch (IllegalArgumentException e) {
			reader.setCursor(start);
			// A plain message naming the text, unlike Minecraft, which throws its translatable
			// argument.id.invalid error.
			throw reader.error("Invalid ID: " + text);
		}
	}

	@Override
	public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
		return read(reader);
	}
}
