// Stand-in for Minecraft: NbtIo, binary form of NBT tags (type byte, then payload).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
	private NbtIo() {
	}

	public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
		out.writeByte(tag.getId());
		writePayload(tag, out);
	}

	/**
	 * Reads with no byte quota, unlike Minecraft's readAnyTag, which takes an NbtAccounter.
	 */
	public static Tag readAnyTag(DataInput in) throws IOException {
		return readPayload(in.readByte(), in);
	}

	/**
	 * Lists and compounds are written as an int count plus a type byte for each element, while
	 * Minecraft writes one element type per list and ends compounds with TAG_END, so neither reads
	 * the other's bytes.
	 */
	private static void writePayload(Tag tag, DataOutput out) throws IOException {
		switch (tag.getId()) {
			case Tag.TAG_BYTE -> out.writeByte(((NumericTag) tag).getAsByte());
			case Tag.TAG_SHORT -> out.writeShort(((NumericTag) tag).getAsInt());
			case Tag.TAG_INT -> out.writeInt(((NumericTag) tag).getAsInt());
			case Tag.TAG_LONG -> out.writeLong(((NumericTag) tag).getAsLong());
			case Tag.TAG_FLOAT -> out.writeFloat(((NumericTag) tag).getAsFloat());
			case Tag.TAG_DOUBLE -> out.writeDouble(((NumericTag) tag).getAsDouble());
			case Tag.TAG_STRING -> out.writeUTF(tag.getAsString());
			case Tag.TAG_INT_ARRAY -> {
				int[] a = ((IntArrayTag) tag).getAsIntArray();
				out.writeInt(a.length);
				for (int v : a) out.writeInt(v);
			}
			case Tag.TAG_LONG_ARRAY -> {
				long[] a = ((LongArrayTag) tag).getAsLongArray();
				out.writeInt(a.length);
				for (long v : a) out.writeLong(v);
			}
			case Tag.TAG_LIST -> {
				ListTag list = (ListTag) tag;
				out.writeInt(list.size());
				for (Tag t : list) writeAnyTag(t, out);
			}
			case Tag.TAG_COMPOUND -> {
				CompoundTag c = (CompoundTag) tag;
				out.writeInt(c.size());
				for (String key : c.getAllKeys()) {
					out.writeUTF(key);
					writeAnyTag(c.get(key), out);
				}
			}
			default -> throw new IOException("Unknown tag type " + tag.getId());
		}
	}

	private static Tag readPayload(byte id, DataInput in) throws IOException {
		switch (id) {
			case Tag.TAG_BYTE: return ByteTag.valueOf(in.readByte());
			case Tag.TAG_SHORT: return ShortTag.valueOf(in.readShort());
			case Tag.TAG_INT: return IntTag.valueOf(in.readInt());
			case Tag.TAG_LONG: return LongTag.valueOf(in.readLong());
			case Tag.TAG_FLOAT: return FloatTag.valueOf(in.readFloat());
			case Tag.TAG_DOUBLE: return DoubleTag.valueOf(in.readDouble());
			case Tag.TAG_STRING: return StringTag.valueOf(in.readUTF());
			case Tag.TAG_INT_ARRAY: {
				int[] a = new int[in.readInt()];
				for (int i = 0; i < a.length; i++) a[i] = in.readInt();
				return new IntArrayTag(a);
			}
			case Tag.TAG_LONG_ARRAY: {
				long[] a = new long[in.readInt()];
				for (int i = 0; i < a.length; i++) a[i] = in.readLong();
				return new LongArrayTag(a);
			}
			case Tag.TAG_LIST: {
				ListTag list = new ListTag();
				int n = in.readInt();
				for (int i = 0; i < n; i++) list.add(readAnyTag(in));
				return list;
			}
			case Tag.TAG_COMPOUND: {
				CompoundTag c = new CompoundTag();
				int n = in.readInt();
				for (int i = 0; i < n; i++) {
					String key = in.readUTF();
					c.put(key, readAnyTag(in));
				}
				return c;
			}
			default: throw new IOException("Unknown tag type " + id);
		}
	}
}
