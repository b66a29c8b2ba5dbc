// Stand-in for Minecraft: ResourceOrTagArgument, parses an element id or a #tag id and resolves it in the registry.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Either;
import java.util.function.Predicate;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ResourceOrTagArgument<T> implements ArgumentType<ResourceOrTagArgument.Result<T>> {
	private final ResourceKey<? extends Registry<T>> registryKey;
	private final HolderLookup<T> lookup;

	private ResourceOrTagArgument(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
		this.registryKey = registryKey;
		this.lookup = context.lookupOrThrow(registryKey);
	}

	public static <T> ResourceOrTagArgument<T> resourceOrTag(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
		return new ResourceOrTagArgument<>(context, registryKey);
	}

	@SuppressWarnings("unchecked")
	public static <T> Result<T> getResourceOrTag(CommandContext<CommandSourceStack> context, String name, ResourceKey<Registry<T>> registryKey)
			throws CommandSyntaxException {
		Result<?> result = context.getArgument(name, Result.class);
		if (!result.registry().equals(registryKey)) {
			throw new CommandSyntaxException(new LiteralMessage(
					"Element " + result.asPrintable() + " is not in registry " + registryKey.location()));
		}
		return (Result<T>) result;
	}

	@Override
	public Result<T> parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		if (reader.canRead() && reader.peek() == '#') {
			reader.skip();
			ResourceLocation id = ResourceLocationArgument.read(reader);
			TagKey<T> tag = TagKey.create(registryKey, id);
			HolderSet.Named<T> set = lookup.get(tag).orElse(null);
			if (set == null) {
				reader.setCursor(start);
				throw reader.error("Unknown tag '" + id + "' of type '" + registryKey.location() + "'");
			}
			return new Result<>(registryKey, Either.right(set));
		}
		ResourceLocation id = ResourceLocationArgument.read(reader);
		Holder.Reference<T> holder = lookup.get(ResourceKey.create(registryKey, id)).orElse(null);
		if (holder == null) {
			reader.setCursor(start);
			throw reader.error("Can't find element '" + id + "' of type '" + registryKey.location() + "'");
		}
		return new Result<>(registryKey, Either.left(holder));
	}

	public record Result<T>(ResourceKey<? extends Registry<T>> registry, Either<Holder.Reference<T>, HolderSet.Named<T>> unwrap)
			implements Predicate<Holder<T>> {
		@Override
		public boolean test(Holder<T> holder) {
			// An element also matches any other holder with the same key, such as a reference made
			// with createStandAlone; Minecraft's resource result matches only a holder equal to
			// its own.
			return unwrap.map(ref -> ref.equals(holder) || ref.unwrapKey().equals(holder.unwrapKey()), set -> set.contains(holder));
		}

		public String asPrintable() {
			return unwrap.map(ref -> ref.key().location().toString(), set -> "#" + set.key().location());
		}
	}
}
