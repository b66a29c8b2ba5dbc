// Stand-in for Minecraft: GlobalPos, a block position in a named dimension.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
	private static final Codec<ResourceKey<Level>> DIMENSION_CODEC = ResourceLocation.CODEC.xmap(
			id -> ResourceKey.create(Registries.DIMENSION, id), ResourceKey::location);

	public static final Codec<GlobalPos> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			DIMENSION_CODEC.fieldOf("dimension").forGetter(GlobalPos::dimension),
			BlockPos.CODEC.fieldOf("pos").forGetter(GlobalPos::pos)
	).apply(instance, GlobalPos::new));

	public static final StreamCodec<ByteBuf, GlobalPos> STREAM_CODEC = StreamCodec.of(
			(buf, global) -> {
				new FriendlyByteBuf(buf).writeResourceKey(global.dimension());
				buf.writeLong(global.pos().asLong());
			},
			buf -> new GlobalPos(new FriendlyByteBuf(buf).readResourceKey(Registries.DIMENSION), BlockPos.of(buf.readLong())));

	public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) {
		return new GlobalPos(dimension, pos);
	}
}
