// Stand-in for Minecraft: DimensionType, the fixed properties of a dimension, with its data codec.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.OptionalLong;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFileCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.Block;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm, boolean natural,
		double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks, int minY, int height, int logicalHeight,
		TagKey<Block> infiniburn, ResourceLocation effectsLocation, float ambientLight, MonsterSettings monsterSettings) {
	/**
	 * Minecraft's codec also checks value ranges, such as height being a multiple of 16 and
	 * logical_height not exceeding height. This stub writes and reads the numbers without those
	 * checks.
	 */
	public static final Codec<DimensionType> DIRECT_CODEC = new MapCodec<DimensionType>() {
		@Override
		public <T> DataResult<Map<String, T>> encode(DimensionType d, DynamicOps<T> ops, Map<String, T> prefix) {
			// Minecraft writes any int provider for this field. This stub writes only a constant
			// one, whose minimum equals its maximum, and returns an error for any other.
			if (d.monsterSettings().monsterSpawnLightTest().getMinValue() != d.monsterSettings().monsterSpawnLightTest().getMaxValue()) {
				return DataResult.error(() -> "Only a constant monster_spawn_light_level can be written");
			}
			d.fixedTime().ifPresent(time -> prefix.put("fixed_time", ops.createLong(time)));
			prefix.put("has_skylight", ops.createBoolean(d.hasSkyLight()));
			prefix.put("has_ceiling", ops.createBoolean(d.hasCeiling()));
			prefix.put("ultrawarm", ops.createBoolean(d.ultraWarm()));
			prefix.put("natural", ops.createBoolean(d.natural()));
			prefix.put("coordinate_scale", ops.createDouble(d.coordinateScale()));
			prefix.put("bed_works", ops.createBoolean(d.bedWorks()));
			prefix.put("respawn_anchor_works", ops.createBoolean(d.respawnAnchorWorks()));
			prefix.put("min_y", ops.createInt(d.minY()));
			prefix.put("height", ops.createInt(d.height()));
			prefix.put("logical_height", ops.createInt(d.logicalHeight()));
			prefix.put("infiniburn", ops.createString("#" + d.infiniburn().location()));
			prefix.put("effects", ops.createString(d.effectsLocation().toString()));
			prefix.put("ambient_light", ops.createFloat(d.ambientLight()));
			prefix.put("piglin_safe", ops.createBoolean(d.monsterSettings().piglinSafe()));
			prefix.put("has_raids", ops.createBoolean(d.monsterSettings().hasRaids()));
			prefix.put("monster_spawn_light_level", ops.createInt(d.monsterSettings().monsterSpawnLightTest().getMinValue()));
			prefix.put("monster_spawn_block_light_limit", ops.createInt(d.monsterSettings().monsterSpawnBlockLightLimit()));
			return DataResult.success(prefix);
		}

		@Override
		public <T> DataResult<DimensionType> decode(DynamicOps<T> ops, Map<String, T> map) {
			try {
				Fields<T> f = new Fields<>(ops, map);
				String infiniburn = f.string("infiniburn");
				if (!infiniburn.startsWith("#")) {
					return DataResult.error(() -> "infiniburn must be a tag (#id): " + infiniburn);
				}
				// Here effects is required and monster_spawn_light_level must be a plain number.
				// Minecraft defaults a missing effects to the overworld id and also reads a
				// provider object for the light level.
				return DataResult.success(new DimensionType(
						map.containsKey("fixed_time") ? OptionalLong.of(f.number("fixed_time").longValue()) : OptionalLong.empty(),
						f.bool("has_skylight"), f.bool("has_ceiling"), f.bool("ultrawarm"), f.bool("natural"),
						f.number("coordinate_scale").doubleValue(), f.bool("bed_works"), f.bool("respawn_anchor_works"),
						f.number("min_y").intValue(), f.number("height").intValue(), f.number("logical_height").intValue(),
						TagKey.create(Registries.BLOCK, ResourceLocation.parse(infiniburn.substring(1))),
						ResourceLocation.parse(f.string("effects")), f.number("ambient_light").floatValue(),
						new MonsterSettings(f.bool("piglin_safe"), f.bool("has_raids"),
								ConstantInt.of(f.number("monster_spawn_light_level").intValue()),
								f.number("monster_spawn_block_light_limit").intValue())));
			} catch (IllegalStateException | IllegalArgumentException e) {
				return DataResult.error(e::getMessage);
			}
		}
	}.codec();

	// Written as the dimension type's id; read back through the registry when the ops know it.
	public static final Codec<Holder<DimensionType>> CODEC = RegistryFileCodec.create(Registries.DIMENSION_TYPE, DIRECT_CODEC);

	public boolean hasFixedTime() {
		return fixedTime.isPresent();
	}

	public record MonsterSettings(boolean piglinSafe, boolean hasRaids, IntProvider monsterSpawnLightTest, int monsterSpawnBlockLightLimit) {
	}

	// Required fields of a map read through ops; a missing or mistyped one fails the decode.
	private record Fields<T>(DynamicOps<T> ops, Map<String, T> map) {
		private T get(String name) {
			T value = map.get(name);
			if (value == null) {
				throw new IllegalStateException("Missing field " + name);
			}
			return value;
		}

		Number number(String name) {
			return ops.getNumberValue(get(name)).getOrThrow();
		}

		boolean bool(String name) {
			return ops.getBooleanValue(get(name)).getOrThrow();
		}

		String string(String name) {
			return ops.getStringValue(get(name)).getOrThrow();
		}
	}
}
