// Stand-in for Minecraft: FriendlyByteBuf, a netty ByteBuf wrapper with Minecraft's wire helpers (varints, strings, ids, NBT).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

public class FriendlyByteBuf extends ByteBuf {
	public static final int MAX_STRING_LENGTH = 32767;

	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	private ByteBuf wrap(ByteBuf result) {
		return result == source ? this : result;
	}

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			source.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		source.writeByte(value);
		return this;
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) throw new IllegalStateException("VarInt too big");
			byte b = source.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public FriendlyByteBuf writeVarLong(long value) {
		while ((value & ~0x7FL) != 0) {
			source.writeByte((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		source.writeByte((int) value);
		return this;
	}

	public long readVarLong() {
		long value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 70) throw new IllegalStateException("VarLong too big");
			byte b = source.readByte();
			value |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0) return value;
		}
	}

	public FriendlyByteBuf writeUtf(String value) {
		return writeUtf(value, MAX_STRING_LENGTH);
	}

	public FriendlyByteBuf writeUtf(String value, int maxLength) {
		// Throws IllegalArgumentException only for too many characters and never checks the
		// encoded byte count, unlike Minecraft, which throws netty's EncoderException for either
		// limit, capping bytes at three per allowed character.
		if (value.length() > maxLength) throw new IllegalArgumentException("String too long (" + value.length() + " > " + maxLength + ")");
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public String readUtf() {
		return readUtf(MAX_STRING_LENGTH);
	}

	public String readUtf(int maxLength) {
		int length = readVarInt();
		// Failures here are IllegalStateException, where Minecraft throws netty's
		// DecoderException; a negative length is not checked either, so it fails later at the
		// array allocation instead of with Minecraft's explicit error.
		if (length > maxLength * 3) throw new IllegalStateException("String too long (" + length + " bytes)");
		byte[] bytes = new byte[length];
		source.readBytes(bytes);
		String value = new String(bytes, StandardCharsets.UTF_8);
		if (value.length() > maxLength) throw new IllegalStateException("String too long (" + value.length() + " > " + maxLength + ")");
		return value;
	}

	public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
		return writeUtf(id.toString());
	}

	public ResourceLocation readResourceLocation() {
		return ResourceLocation.parse(readUtf());
	}

	public void writeResourceKey(ResourceKey<?> key) {
		writeResourceLocation(key.location());
	}

	public <T> ResourceKey<T> readResourceKey(ResourceKey<? extends Registry<T>> registry) {
		return ResourceKey.create(registry, readResourceLocation());
	}

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		source.writeLong(pos.asLong());
		return this;
	}

	public BlockPos readBlockPos() {
		return BlockPos.of(source.readLong());
	}

	public FriendlyByteBuf writeChunkPos(ChunkPos pos) {
		source.writeLong(pos.toLong());
		return this;
	}

	public ChunkPos readChunkPos() {
		return new ChunkPos(source.readLong());
	}

	public void writeGlobalPos(GlobalPos pos) {
		writeResourceKey(pos.dimension());
		writeBlockPos(pos.pos());
	}

	public GlobalPos readGlobalPos() {
		return GlobalPos.of(readResourceKey(Registries.DIMENSION), readBlockPos());
	}

	public FriendlyByteBuf writeUUID(UUID id) {
		source.writeLong(id.getMostSignificantBits());
		source.writeLong(id.getLeastSignificantBits());
		return this;
	}

	public UUID readUUID() {
		return new UUID(source.readLong(), source.readLong());
	}

	public FriendlyByteBuf writeEnum(Enum<?> value) {
		return writeVarInt(value.ordinal());
	}

	public <T extends Enum<T>> T readEnum(Class<T> type) {
		return type.getEnumConstants()[readVarInt()];
	}

	public FriendlyByteBuf writeByteArray(byte[] bytes) {
		writeVarInt(bytes.length);
		source.writeBytes(bytes);
		return this;
	}

	public byte[] readByteArray() {
		// No size check is made before allocating, unlike Minecraft's readByteArray, which refuses
		// a length above the readable bytes with a DecoderException.
		byte[] bytes = new byte[readVarInt()];
		source.readBytes(bytes);
		return bytes;
	}

	public FriendlyByteBuf writeVarIntArray(int[] values) {
		writeVarInt(values.length);
		for (int v : values) writeVarInt(v);
		return this;
	}

	public int[] readVarIntArray() {
		// No size check is made before allocating, unlike Minecraft's readVarIntArray, which
		// refuses a length above the readable bytes with a DecoderException.
		int[] values = new int[readVarInt()];
		for (int i = 0; i < values.length; i++) values[i] = readVarInt();
		return values;
	}

	public FriendlyByteBuf writeNbt(Tag tag) {
		try {
			// Writes a presence boolean before the tag, unlike Minecraft, which writes the tag
			// directly and encodes null as a lone TAG_END type byte, so bytes from one do not read
			// in the other.
			source.writeBoolean(tag != null);
			if (tag != null) NbtIo.writeAnyTag(tag, new ByteBufOutputStream(source));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	public CompoundTag readNbt() {
		try {
			if (!source.readBoolean()) return null;
			// A tag that is not a compound gives null here, where Minecraft throws a
			// DecoderException; Minecraft also reads under a byte quota, which this stub does not
			// apply.
			return NbtIo.readAnyTag(new ByteBufInputStream(source)) instanceof CompoundTag c ? c : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public <T> void writeCollection(Collection<T> values, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
		writeVarInt(values.size());
		for (T value : values) encoder.encode(this, value);
	}

	public <T, C extends Collection<T>> C readCollection(IntFunction<C> factory, StreamDecoder<? super FriendlyByteBuf, T> decoder) {
		int size = readVarInt();
		C out = factory.apply(size);
		for (int i = 0; i < size; i++) out.add(decoder.decode(this));
		return out;
	}

	public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
		return readCollection(ArrayList::new, decoder);
	}

	public <K, V> void writeMap(Map<K, V> map, StreamEncoder<? super FriendlyByteBuf, K> keys, StreamEncoder<? super FriendlyByteBuf, V> values) {
		writeVarInt(map.size());
		map.forEach((k, v) -> {
			keys.encode(this, k);
			values.encode(this, v);
		});
	}

	public <K, V, M extends Map<K, V>> M readMap(IntFunction<M> factory, StreamDecoder<? super FriendlyByteBuf, K> keys,
			StreamDecoder<? super FriendlyByteBuf, V> values) {
		int size = readVarInt();
		M out = factory.apply(size);
		for (int i = 0; i < size; i++) {
			K k = keys.decode(this);
			out.put(k, values.decode(this));
		}
		return out;
	}

	public <T> void writeOptional(Optional<T> value, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
		source.writeBoolean(value.isPresent());
		value.ifPresent(v -> encoder.encode(this, v));
	}

	public <T> Optional<T> readOptional(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
		return source.readBoolean() ? Optional.of(decoder.decode(this)) : Optional.empty();
	}

	public <T> void writeNullable(T value, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
		source.writeBoolean(value != null);
		if (value != null) encoder.encode(this, value);
	}

	public <T> T readNullable(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
		return source.readBoolean() ? decoder.decode(this) : null;
	}

	@Override
	public ByteBufAllocator alloc() {
		return source.alloc();
	}

	@Override
	public byte[] array() {
		return source.array();
	}

	@Override
	public int arrayOffset() {
		return source.arrayOffset();
	}

	@Override
	public ByteBuf asReadOnly() {
		return wrap(source.asReadOnly());
	}

	@Override
	public int bytesBefore(byte value) {
		return source.bytesBefore(value);
	}

	@Override
	public int bytesBefore(int length, byte value) {
		return source.bytesBefore(length, value);
	}

	@Override
	public int bytesBefore(int index, int length, byte value) {
		return source.bytesBefore(index, length, value);
	}

	@Override
	public int capacity() {
		return source.capacity();
	}

	@Override
	public ByteBuf capacity(int newCapacity) {
		return wrap(source.capacity(newCapacity));
	}

	@Override
	public ByteBuf clear() {
		return wrap(source.clear());
	}

	@Override
	public int compareTo(ByteBuf buffer) {
		return source.compareTo(buffer);
	}

	@Override
	public ByteBuf copy() {
		return wrap(source.copy());
	}

	@Override
	public ByteBuf copy(int index, int length) {
		return wrap(source.copy(index, length));
	}

	@Override
	public ByteBuf discardReadBytes() {
		return wrap(source.discardReadBytes());
	}

	@Override
	public ByteBuf discardSomeReadBytes() {
		return wrap(source.discardSomeReadBytes());
	}

	@Override
	public ByteBuf duplicate() {
		return wrap(source.duplicate());
	}

	@Override
	public int ensureWritable(int minWritableBytes, boolean force) {
		return source.ensureWritable(minWritableBytes, force);
	}

	@Override
	public ByteBuf ensureWritable(int minWritableBytes) {
		return wrap(source.ensureWritable(minWritableBytes));
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || source.equals(obj);
	}

	@Override
	public int forEachByte(int index, int length, io.netty.util.ByteProcessor processor) {
		return source.forEachByte(index, length, processor);
	}

	@Override
	public int forEachByte(io.netty.util.ByteProcessor processor) {
		return source.forEachByte(processor);
	}

	@Override
	public int forEachByteDesc(int index, int length, io.netty.util.ByteProcessor processor) {
		return source.forEachByteDesc(index, length, processor);
	}

	@Override
	public int forEachByteDesc(io.netty.util.ByteProcessor processor) {
		return source.forEachByteDesc(processor);
	}

	@Override
	public boolean getBoolean(int index) {
		return source.getBoolean(index);
	}

	@Override
	public byte getByte(int index) {
		return source.getByte(index);
	}

	@Override
	public ByteBuf getBytes(int index, byte[] dst, int dstIndex, int length) {
		return wrap(source.getBytes(index, dst, dstIndex, length));
	}

	@Override
	public ByteBuf getBytes(int index, byte[] dst) {
		return wrap(source.getBytes(index, dst));
	}

	@Override
	public ByteBuf getBytes(int index, ByteBuf dst, int dstIndex, int length) {
		return wrap(source.getBytes(index, dst, dstIndex, length));
	}

	@Override
	public ByteBuf getBytes(int index, ByteBuf dst, int length) {
		return wrap(source.getBytes(index, dst, length));
	}

	@Override
	public ByteBuf getBytes(int index, ByteBuf dst) {
		return wrap(source.getBytes(index, dst));
	}

	@Override
	public ByteBuf getBytes(int index, OutputStream out, int length) throws IOException {
		return wrap(source.getBytes(index, out, length));
	}

	@Override
	public ByteBuf getBytes(int index, ByteBuffer dst) {
		return wrap(source.getBytes(index, dst));
	}

	@Override
	public int getBytes(int index, FileChannel out, long position, int length) throws IOException {
		return source.getBytes(index, out, position, length);
	}

	@Override
	public int getBytes(int index, GatheringByteChannel out, int length) throws IOException {
		return source.getBytes(index, out, length);
	}

	@Override
	public char getChar(int index) {
		return source.getChar(index);
	}

	@Override
	public CharSequence getCharSequence(int index, int length, Charset charset) {
		return source.getCharSequence(index, length, charset);
	}

	@Override
	public double getDouble(int index) {
		return source.getDouble(index);
	}

	@Override
	public float getFloat(int index) {
		return source.getFloat(index);
	}

	@Override
	public int getInt(int index) {
		return source.getInt(index);
	}

	@Override
	public int getIntLE(int index) {
		return source.getIntLE(index);
	}

	@Override
	public long getLong(int index) {
		return source.getLong(index);
	}

	@Override
	public long getLongLE(int index) {
		return source.getLongLE(index);
	}

	@Override
	public int getMedium(int index) {
		return source.getMedium(index);
	}

	@Override
	public int getMediumLE(int index) {
		return source.getMediumLE(index);
	}

	@Override
	public short getShort(int index) {
		return source.getShort(index);
	}

	@Override
	public short getShortLE(int index) {
		return source.getShortLE(index);
	}

	@Override
	public short getUnsignedByte(int index) {
		return source.getUnsignedByte(index);
	}

	@Override
	public long getUnsignedInt(int index) {
		return source.getUnsignedInt(index);
	}

	@Override
	public long getUnsignedIntLE(int index) {
		return source.getUnsignedIntLE(index);
	}

	@Override
	public int getUnsignedMedium(int index) {
		return source.getUnsignedMedium(index);
	}

	@Override
	public int getUnsignedMediumLE(int index) {
		return source.getUnsignedMediumLE(index);
	}

	@Override
	public int getUnsignedShort(int index) {
		return source.getUnsignedShort(index);
	}

	@Override
	public int getUnsignedShortLE(int index) {
		return source.getUnsignedShortLE(index);
	}

	@Override
	public boolean hasArray() {
		return source.hasArray();
	}

	@Override
	public boolean hasMemoryAddress() {
		return source.hasMemoryAddress();
	}

	@Override
	public int hashCode() {
		return source.hashCode();
	}

	@Override
	public int indexOf(int fromIndex, int toIndex, byte value) {
		return source.indexOf(fromIndex, toIndex, value);
	}

	@Override
	public ByteBuffer internalNioBuffer(int index, int length) {
		return source.internalNioBuffer(index, length);
	}

	@Override
	public boolean isDirect() {
		return source.isDirect();
	}

	@Override
	public boolean isReadOnly() {
		return source.isReadOnly();
	}

	@Override
	public boolean isReadable() {
		return source.isReadable();
	}

	@Override
	public boolean isReadable(int size) {
		return source.isReadable(size);
	}

	@Override
	public boolean isWritable() {
		return source.isWritable();
	}

	@Override
	public boolean isWritable(int size) {
		return source.isWritable(size);
	}

	@Override
	public ByteBuf markReaderIndex() {
		return wrap(source.markReaderIndex());
	}

	@Override
	public ByteBuf markWriterIndex() {
		return wrap(source.markWriterIndex());
	}

	@Override
	public int maxCapacity() {
		return source.maxCapacity();
	}

	@Override
	public int maxWritableBytes() {
		return source.maxWritableBytes();
	}

	@Override
	public long memoryAddress() {
		return source.memoryAddress();
	}

	@Override
	public ByteBuffer nioBuffer() {
		return source.nioBuffer();
	}

	@Override
	public ByteBuffer nioBuffer(int index, int length) {
		return source.nioBuffer(index, length);
	}

	@Override
	public int nioBufferCount() {
		return source.nioBufferCount();
	}

	@Override
	public ByteBuffer[] nioBuffers() {
		return source.nioBuffers();
	}

	@Override
	public ByteBuffer[] nioBuffers(int index, int length) {
		return source.nioBuffers(index, length);
	}

	@Override
	public ByteOrder order() {
		return source.order();
	}

	@Override
	public ByteBuf order(ByteOrder endianness) {
		return wrap(source.order(endianness));
	}

	@Override
	public boolean readBoolean() {
		return source.readBoolean();
	}

	@Override
	public byte readByte() {
		return source.readByte();
	}

	@Override
	public ByteBuf readBytes(byte[] dst, int dstIndex, int length) {
		return wrap(source.readBytes(dst, dstIndex, length));
	}

	@Override
	public ByteBuf readBytes(byte[] dst) {
		return wrap(source.readBytes(dst));
	}

	@Override
	public ByteBuf readBytes(ByteBuf dst, int dstIndex, int length) {
		return wrap(source.readBytes(dst, dstIndex, length));
	}

	@Override
	public ByteBuf readBytes(ByteBuf dst, int length) {
		return wrap(source.readBytes(dst, length));
	}

	@Override
	public ByteBuf readBytes(ByteBuf dst) {
		return wrap(source.readBytes(dst));
	}

	@Override
	public ByteBuf readBytes(OutputStream out, int length) throws IOException {
		return wrap(source.readBytes(out, length));
	}

	@Override
	public ByteBuf readBytes(ByteBuffer dst) {
		return wrap(source.readBytes(dst));
	}

	@Override
	public int readBytes(FileChannel out, long position, int length) throws IOException {
		return source.readBytes(out, position, length);
	}

	@Override
	public ByteBuf readBytes(int length) {
		return wrap(source.readBytes(length));
	}

	@Override
	public int readBytes(GatheringByteChannel out, int length) throws IOException {
		return source.readBytes(out, length);
	}

	@Override
	public char readChar() {
		return source.readChar();
	}

	@Override
	public CharSequence readCharSequence(int length, Charset charset) {
		return source.readCharSequence(length, charset);
	}

	@Override
	public double readDouble() {
		return source.readDouble();
	}

	@Override
	public float readFloat() {
		return source.readFloat();
	}

	@Override
	public int readInt() {
		return source.readInt();
	}

	@Override
	public int readIntLE() {
		return source.readIntLE();
	}

	@Override
	public long readLong() {
		return source.readLong();
	}

	@Override
	public long readLongLE() {
		return source.readLongLE();
	}

	@Override
	public int readMedium() {
		return source.readMedium();
	}

	@Override
	public int readMediumLE() {
		return source.readMediumLE();
	}

	@Override
	public ByteBuf readRetainedSlice(int length) {
		return wrap(source.readRetainedSlice(length));
	}

	@Override
	public short readShort() {
		return source.readShort();
	}

	@Override
	public short readShortLE() {
		return source.readShortLE();
	}

	@Override
	public ByteBuf readSlice(int length) {
		return wrap(source.readSlice(length));
	}

	@Override
	public short readUnsignedByte() {
		return source.readUnsignedByte();
	}

	@Override
	public long readUnsignedInt() {
		return source.readUnsignedInt();
	}

	@Override
	public long readUnsignedIntLE() {
		return source.readUnsignedIntLE();
	}

	@Override
	public int readUnsignedMedium() {
		return source.readUnsignedMedium();
	}

	@Override
	public int readUnsignedMediumLE() {
		return source.readUnsignedMediumLE();
	}

	@Override
	public int readUnsignedShort() {
		return source.readUnsignedShort();
	}

	@Override
	public int readUnsignedShortLE() {
		return source.readUnsignedShortLE();
	}

	@Override
	public int readableBytes() {
		return source.readableBytes();
	}

	@Override
	public int readerIndex() {
		return source.readerIndex();
	}

	@Override
	public ByteBuf readerIndex(int readerIndex) {
		return wrap(source.readerIndex(readerIndex));
	}

	@Override
	public int refCnt() {
		return source.refCnt();
	}

	@Override
	public boolean release() {
		return source.release();
	}

	@Override
	public boolean release(int decrement) {
		return source.release(decrement);
	}

	@Override
	public ByteBuf resetReaderIndex() {
		return wrap(source.resetReaderIndex());
	}

	@Override
	public ByteBuf resetWriterIndex() {
		return wrap(source.resetWriterIndex());
	}

	@Override
	public ByteBuf retain() {
		return wrap(source.retain());
	}

	@Override
	public ByteBuf retain(int increment) {
		return wrap(source.retain(increment));
	}

	@Override
	public ByteBuf retainedDuplicate() {
		return wrap(source.retainedDuplicate());
	}

	@Override
	public ByteBuf retainedSlice() {
		return wrap(source.retainedSlice());
	}

	@Override
	public ByteBuf retainedSlice(int index, int length) {
		return wrap(source.retainedSlice(index, length));
	}

	@Override
	public ByteBuf setBoolean(int index, boolean value) {
		return wrap(source.setBoolean(index, value));
	}

	@Override
	public ByteBuf setByte(int index, int value) {
		return wrap(source.setByte(index, value));
	}

	@Override
	public ByteBuf setBytes(int index, byte[] src, int srcIndex, int length) {
		return wrap(source.setBytes(index, src, srcIndex, length));
	}

	@Override
	public ByteBuf setBytes(int index, byte[] src) {
		return wrap(source.setBytes(index, src));
	}

	@Override
	public ByteBuf setBytes(int index, ByteBuf src, int srcIndex, int length) {
		return wrap(source.setBytes(index, src, srcIndex, length));
	}

	@Override
	public ByteBuf setBytes(int index, ByteBuf src, int length) {
		return wrap(source.setBytes(index, src, length));
	}

	@Override
	public ByteBuf setBytes(int index, ByteBuf src) {
		return wrap(source.setBytes(index, src));
	}

	@Override
	public int setBytes(int index, InputStream in, int length) throws IOException {
		return source.setBytes(index, in, length);
	}

	@Override
	public ByteBuf setBytes(int index, ByteBuffer src) {
		return wrap(source.setBytes(index, src));
	}

	@Override
	public int setBytes(int index, FileChannel in, long position, int length) throws IOException {
		return source.setBytes(index, in, position, length);
	}

	@Override
	public int setBytes(int index, ScatteringByteChannel in, int length) throws IOException {
		return source.setBytes(index, in, length);
	}

	@Override
	public ByteBuf setChar(int index, int value) {
		return wrap(source.setChar(index, value));
	}

	@Override
	public int setCharSequence(int index, CharSequence sequence, Charset charset) {
		return source.setCharSequence(index, sequence, charset);
	}

	@Override
	public ByteBuf setDouble(int index, double value) {
		return wrap(source.setDouble(index, value));
	}

	@Override
	public ByteBuf setFloat(int index, float value) {
		return wrap(source.setFloat(index, value));
	}

	@Override
	public ByteBuf setIndex(int readerIndex, int writerIndex) {
		return wrap(source.setIndex(readerIndex, writerIndex));
	}

	@Override
	public ByteBuf setInt(int index, int value) {
		return wrap(source.setInt(index, value));
	}

	@Override
	public ByteBuf setIntLE(int index, int value) {
		return wrap(source.setIntLE(index, value));
	}

	@Override
	public ByteBuf setLong(int index, long value) {
		return wrap(source.setLong(index, value));
	}

	@Override
	public ByteBuf setLongLE(int index, long value) {
		return wrap(source.setLongLE(index, value));
	}

	@Override
	public ByteBuf setMedium(int index, int value) {
		return wrap(source.setMedium(index, value));
	}

	@Override
	public ByteBuf setMediumLE(int index, int value) {
		return wrap(source.setMediumLE(index, value));
	}

	@Override
	public ByteBuf setShort(int index, int value) {
		return wrap(source.setShort(index, value));
	}

	@Override
	public ByteBuf setShortLE(int index, int value) {
		return wrap(source.setShortLE(index, value));
	}

	@Override
	public ByteBuf setZero(int index, int length) {
		return wrap(source.setZero(index, length));
	}

	@Override
	public ByteBuf skipBytes(int length) {
		return wrap(source.skipBytes(length));
	}

	@Override
	public ByteBuf slice() {
		return wrap(source.slice());
	}

	@Override
	public ByteBuf slice(int index, int length) {
		return wrap(source.slice(index, length));
	}

	@Override
	public String toString() {
		return source.toString();
	}

	@Override
	public String toString(Charset charset) {
		return source.toString(charset);
	}

	@Override
	public String toString(int index, int length, Charset charset) {
		return source.toString(index, length, charset);
	}

	@Override
	public ByteBuf touch() {
		return wrap(source.touch());
	}

	@Override
	public ByteBuf touch(Object hint) {
		return wrap(source.touch(hint));
	}

	@Override
	public ByteBuf unwrap() {
		return wrap(source.unwrap());
	}

	@Override
	public int writableBytes() {
		return source.writableBytes();
	}

	@Override
	public ByteBuf writeBoolean(boolean value) {
		return wrap(source.writeBoolean(value));
	}

	@Override
	public ByteBuf writeByte(int value) {
		return wrap(source.writeByte(value));
	}

	@Override
	public ByteBuf writeBytes(byte[] src, int srcIndex, int length) {
		return wrap(source.writeBytes(src, srcIndex, length));
	}

	@Override
	public ByteBuf writeBytes(byte[] src) {
		return wrap(source.writeBytes(src));
	}

	@Override
	public ByteBuf writeBytes(ByteBuf src, int srcIndex, int length) {
		return wrap(source.writeBytes(src, srcIndex, length));
	}

	@Override
	public ByteBuf writeBytes(ByteBuf src, int length) {
		return wrap(source.writeBytes(src, length));
	}

	@Override
	public ByteBuf writeBytes(ByteBuf src) {
		return wrap(source.writeBytes(src));
	}

	@Override
	public int writeBytes(InputStream in, int length) throws IOException {
		return source.writeBytes(in, length);
	}

	@Override
	public ByteBuf writeBytes(ByteBuffer src) {
		return wrap(source.writeBytes(src));
	}

	@Override
	public int writeBytes(FileChannel in, long position, int length) throws IOException {
		return source.writeBytes(in, position, length);
	}

	@Override
	public int writeBytes(ScatteringByteChannel in, int length) throws IOException {
		return source.writeBytes(in, length);
	}

	@Override
	public ByteBuf writeChar(int value) {
		return wrap(source.writeChar(value));
	}

	@Override
	public int writeCharSequence(CharSequence sequence, Charset charset) {
		return source.writeCharSequence(sequence, charset);
	}

	@Override
	public ByteBuf writeDouble(double value) {
		return wrap(source.writeDouble(value));
	}

	@Override
	public ByteBuf writeFloat(float value) {
		return wrap(source.writeFloat(value));
	}

	@Override
	public ByteBuf writeInt(int value) {
		return wrap(source.writeInt(value));
	}

	@Override
	public ByteBuf writeIntLE(int value) {
		return wrap(source.writeIntLE(value));
	}

	@Override
	public ByteBuf writeLong(long value) {
		return wrap(source.writeLong(value));
	}

	@Override
	public ByteBuf writeLongLE(long value) {
		return wrap(source.writeLongLE(value));
	}

	@Override
	public ByteBuf writeMedium(int value) {
		return wrap(source.writeMedium(value));
	}

	@Override
	public ByteBuf writeMediumLE(int value) {
		return wrap(source.writeMediumLE(value));
	}

	@Override
	public ByteBuf writeShort(int value) {
		return wrap(source.writeShort(value));
	}

	@Override
	public ByteBuf writeShortLE(int value) {
		return wrap(source.writeShortLE(value));
	}

	@Override
	public ByteBuf writeZero(int length) {
		return wrap(source.writeZero(length));
	}

	@Override
	public int writerIndex() {
		return source.writerIndex();
	}

	@Override
	public ByteBuf writerIndex(int writerIndex) {
		return wrap(source.writerIndex(writerIndex));
	}
}
