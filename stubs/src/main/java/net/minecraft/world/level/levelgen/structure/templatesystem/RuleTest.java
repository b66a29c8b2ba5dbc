// Stand-in for Minecraft: RuleTest, a test on a block state used by ore and template rules (held as data).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class RuleTest {
	private static final ResourceLocation TAG_MATCH = ResourceLocation.withDefaultNamespace("tag_match");
	// Only the tag match kind exists here.
	public static final Codec<RuleTest> CODEC = ResourceLocation.CODEC.dispatch("predicate_type", RuleTest::type, RuleTest::codecOf);

	/**
	 * Chosen by class, throwing for other subclasses; Minecraft asks each test for its type and
	 * also reads block_match and always_true.
	 */
	private static ResourceLocation type(RuleTest test) {
		if (test instanceof TagMatchTest) {
			return TAG_MATCH;
		}
		throw new IllegalStateException("Rule test of unknown kind: " + test);
	}

	private static MapCodec<? extends RuleTest> codecOf(ResourceLocation id) {
		if (TAG_MATCH.equals(id)) {
			return TagMatchTest.CODEC;
		}
		return new MapCodec<RuleTest>() {
			@Override
			public <T> DataResult<Map<String, T>> encode(RuleTest input, DynamicOps<T> ops, Map<String, T> prefix) {
				return DataResult.error(() -> "Unknown rule test type " + id);
			}

			@Override
			public <T> DataResult<RuleTest> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.error(() -> "Unknown rule test type " + id);
			}
		};
	}
}
