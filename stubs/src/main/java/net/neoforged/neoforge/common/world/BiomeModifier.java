// Stand-in for NeoForge: BiomeModifier, a datapack entry that changes biomes when the server loads (world generation is not rebuilt).
package net.neoforged.neoforge.common.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface BiomeModifier {
	/** Any biome modifier, as {"type": <kind id>, ...the kind's fields}. */
	Codec<BiomeModifier> DIRECT_CODEC = Codec.STRING.dispatch("type", modifier -> BiomeModifiers.typeOf(modifier.codec()), BiomeModifiers::codecOf);

	MapCodec<? extends BiomeModifier> codec();
}
