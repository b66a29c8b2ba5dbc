// Stand-in for Minecraft: DimensionArgument, parses a dimension id and finds its level on the server.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/**
 * No dimension ids are suggested here, since listSuggestions is not overridden, unlike Minecraft,
 * which suggests the server's level ids.
 */
public class DimensionArgument implements ArgumentType<ResourceLocation> {
	private static final DynamicCommandExceptionType ERROR_INVALID_VALUE =
			new DynamicCommandExceptionType(id -> Component.translatable("argument.dimension.invalid", id));

	public static DimensionArgument dimension() {
		return new DimensionArgument();
	}

	public static ServerLevel getDimension(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		ResourceLocation id = context.getArgument(name, ResourceLocation.class);
		ServerLevel level = context.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
		if (level == null) throw ERROR_INVALID_VALUE.create(id);
		return level;
	}

	@Override
	public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
		return ResourceLocationArgument.read(reader);
	}
}
