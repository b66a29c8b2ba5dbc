// Stand-in for Minecraft: ResourceLocation, a namespace:path id.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public final class ResourceLocation implements Comparable<ResourceLocation> {
	public static final String DEFAULT_NAMESPACE = "minecraft";
	public static final Codec<ResourceLocation> CODEC = Codec.STRING.comapFlatMap(ResourceLocation::read, ResourceLocation::toString);
	public static final StreamCodec<ByteBuf, ResourceLocation> STREAM_CODEC = StreamCodec.of(
			(buf, id) -> new FriendlyByteBuf(buf).writeUtf(id.toString()), buf -> parse(new FriendlyByteBuf(buf).readUtf()));

	private final String namespace;
	private final String path;

	private ResourceLocation(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		if (namespace == null || !validNamespace(namespace)) {
			// Bad characters throw IllegalArgumentException here; Minecraft throws
			// ResourceLocationException, a plain RuntimeException, so a catch written for one type
			// misses the other.
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
		}
		if (path == null || !validPath(path)) {
			throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
		}
		return new ResourceLocation(namespace, path);
	}

	public static ResourceLocation withDefaultNamespace(String path) {
		return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
	}

	public static ResourceLocation parse(String text) {
		int colon = text.indexOf(':');
		if (colon < 0) {
			return withDefaultNamespace(text);
		}
		String namespace = colon == 0 ? DEFAULT_NAMESPACE : text.substring(0, colon);
		return fromNamespaceAndPath(namespace, text.substring(colon + 1));
	}

	@Nullable
	public static ResourceLocation tryParse(String text) {
		// A null text gives null here, whereas Minecraft's tryParse searches the text for the
		// separator without a null check and throws.
		if (text == null) {
			return null;
		}
		try {
			return parse(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static DataResult<ResourceLocation> read(String text) {
		ResourceLocation id = tryParse(text);
		return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid resource location: " + text);
	}

	private static boolean validNamespace(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
				return false;
			}
		}
		return true;
	}

	private static boolean validPath(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
				return false;
			}
		}
		return true;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	public ResourceLocation withSuffix(String suffix) {
		return fromNamespaceAndPath(namespace, path + suffix);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || (o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path));
	}

	@Override
	public int hashCode() {
		return 31 * namespace.hashCode() + path.hashCode();
	}

	@Override
	public int compareTo(ResourceLocation other) {
		int c = path.compareTo(other.path);
		return c != 0 ? c : namespace.compareTo(other.namespace);
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
