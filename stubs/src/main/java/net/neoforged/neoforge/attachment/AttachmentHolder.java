// Stand-in for NeoForge: AttachmentHolder, the base of entities, block entities, levels and chunks that carry attachments.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Any attachment type is accepted here, registered or not, whereas NeoForge's holder throws for a
 * type missing from its attachment type registry.
 */
public abstract class AttachmentHolder implements IAttachmentHolder {
	private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

	@Override
	public boolean hasData(AttachmentType<?> type) {
		return attachments.containsKey(type);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getData(AttachmentType<T> type) {
		T value = (T) attachments.get(type);
		if (value == null) {
			value = type.createDefault(this);
			attachments.put(type, value);
		}
		return value;
	}

	@Override
	@Nullable
	@SuppressWarnings("unchecked")
	public <T> T setData(AttachmentType<T> type, T data) {
		return (T) attachments.put(type, Objects.requireNonNull(data));
	}

	@Override
	@Nullable
	@SuppressWarnings("unchecked")
	public <T> T removeData(AttachmentType<T> type) {
		return (T) attachments.remove(type);
	}

	/** Saves every attachment whose type has a codec, by the type's registry id; null when there is none. */
	@Nullable
	public CompoundTag serializeAttachments(HolderLookup.Provider provider) {
		CompoundTag tag = new CompoundTag();
		for (Map.Entry<AttachmentType<?>, Object> entry : attachments.entrySet()) {
			ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey());
			Tag encoded = encode(entry.getKey(), entry.getValue());
			if (id != null && encoded != null)
				tag.put(id.toString(), encoded);
		}
		return tag.isEmpty() ? null : tag;
	}

	/** Reads attachments written by serializeAttachments; unknown ids are skipped. */
	public void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
		for (String key : tag.getAllKeys()) {
			ResourceLocation id = ResourceLocation.tryParse(key);
			AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
			if (type != null)
				decode(type, tag.get(key));
		}
	}

	@Nullable
	@SuppressWarnings("unchecked")
	private static <T> Tag encode(AttachmentType<T> type, Object value) {
		Codec<T> codec = type.codec();
		return codec == null ? null : codec.encodeStart(NbtOps.INSTANCE, (T) value).getOrThrow();
	}

	private <T> void decode(AttachmentType<T> type, Tag data) {
		Codec<T> codec = type.codec();
		if (codec != null)
			codec.parse(NbtOps.INSTANCE, data).result().ifPresent(value -> attachments.put(type, value));
	}
}
