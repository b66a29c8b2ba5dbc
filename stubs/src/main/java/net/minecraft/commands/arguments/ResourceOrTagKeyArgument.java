// Stand-in for Minecraft: ResourceOrTagKeyArgument, parses an element id or a #tag id of one registry (keys only).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.datafixers.util.Either;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ResourceOrTagKeyArgument<T> implements ArgumentType<ResourceOrTagKeyArgument.Result<T>> {
	private final ResourceKey<? extends Registry<T>> registryKey;

	private ResourceOrTagKeyArgument(ResourceKey<? extends Registry<T>> registryKey) {
		this.registryKey = registryKey;
	}

	public static <T> ResourceOrTagKeyArgument<T> resourceOrTagKey(ResourceKey<? extends Registry<T>> registryKey) {
		return new ResourceOrTagKeyArgument<>(registryKey);
	}

	@SuppressWarnings("unchecked")
	public static <T> Result<T> getResourceOrTagKey(CommandContext<CommandSourceStack> context, String name,
			ResourceKey<Registry<T>> registryKey, DynamicCommandExceptionType invalid) throws CommandSyntaxException {
		Result<?> result = context.getArgument(name, Result.class);
		if (!result.registry().equals(registryKey)) throw invalid.create(result);
		return (Result<T>) result;
	}

	@Override
	public Result<T> parse(StringReader reader) throws CommandSyntaxException {
		if (reader.canRead() && reader.peek() == '#') {
			reader.skip();
			ResourceLocation id = ResourceLocationArgument.read(reader);
			return new Result<>(registryKey, Either.right(TagKey.create(registryKey, id)));
		}
		ResourceLocation id = ResourceLocationArgument.read(reader);
		return new Result<>(registryKey, Either.left(ResourceKey.create(registryKey, id)));
	}

	/**
	 * One record over an Either, unlike Minecraft, where Result is an interface with separate
	 * element and tag records.
	 */
	public record Result<T>(ResourceKey<? extends Registry<T>> registry, Either<ResourceKey<T>, TagKey<T>> unwrap) {
		public String asPrintable() {
			return unwrap.map(key -> key.location().toString(), tag -> "#" + tag.location());
		}

		@Override
		public String toString() {
			return asPrintable();
		}
	}
}
