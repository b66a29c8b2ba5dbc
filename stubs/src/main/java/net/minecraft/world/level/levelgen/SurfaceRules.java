// Stand-in for Minecraft: SurfaceRules, the rules that pick surface blocks (held as data; the surface pass is not run here).
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.function.Function;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.CaveSurface;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import org.jetbrains.annotations.Nullable;

public final class SurfaceRules {
	public static final ConditionSource ON_FLOOR = stoneDepthCheck(0, false, 0, CaveSurface.FLOOR);
	public static final ConditionSource UNDER_FLOOR = stoneDepthCheck(0, true, 0, CaveSurface.FLOOR);

	private SurfaceRules() {
	}

	public static RuleSource state(BlockState state) {
		return new BlockRuleSource(state);
	}

	public static RuleSource sequence(RuleSource... rules) {
		return new SequenceRuleSource(List.of(rules));
	}

	public static RuleSource ifTrue(ConditionSource condition, RuleSource rule) {
		return new TestRuleSource(condition, rule);
	}

	public static ConditionSource stoneDepthCheck(int offset, boolean addSurfaceDepth, int secondaryDepthRange, CaveSurface surfaceType) {
		return new StoneDepthCheck(offset, addSurfaceDepth, secondaryDepthRange, surfaceType);
	}

	public static ConditionSource verticalGradient(String randomName, VerticalAnchor trueAtAndBelow, VerticalAnchor falseAtAndAbove) {
		return new VerticalGradientConditionSource(randomName, trueAtAndBelow, falseAtAndAbove);
	}

	public static ConditionSource abovePreliminarySurface() {
		return Simple.ABOVE_PRELIMINARY_SURFACE;
	}

	public static ConditionSource steep() {
		return Simple.STEEP;
	}

	@SafeVarargs
	public static ConditionSource isBiome(ResourceKey<Biome>... biomes) {
		return new BiomeConditionSource(List.of(biomes));
	}

	public static ConditionSource noiseCondition(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold) {
		return noiseCondition(noise, minThreshold, Double.MAX_VALUE);
	}

	public static ConditionSource noiseCondition(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold, double maxThreshold) {
		return new NoiseThresholdConditionSource(noise, minThreshold, maxThreshold);
	}

	public static ConditionSource not(ConditionSource target) {
		return new NotConditionSource(target);
	}

	public static ConditionSource yBlockCheck(VerticalAnchor anchor, int surfaceDepthMultiplier) {
		return new YConditionSource(anchor, surfaceDepthMultiplier);
	}

	public interface ConditionSource {
	}

	public interface RuleSource extends Function<Context, SurfaceRule> {
		KeyDispatchDataCodec<? extends RuleSource> codec();
	}

	public interface SurfaceRule {
		@Nullable
		BlockState tryApply(int x, int y, int z);
	}

	// What a rule sees while the surface pass runs at a column; the pass itself is not rebuilt.
	public static final class Context {
		public final RandomState randomState;
		public int stoneDepthAbove;

		public Context(RandomState randomState) {
			this.randomState = randomState;
		}
	}

	// Codecs of the built-in rules are not modelled; surface rules are not written from them here.
	private interface BuiltinRule extends RuleSource {
		@Override
		default KeyDispatchDataCodec<? extends RuleSource> codec() {
			return null;
		}
	}

	record BlockRuleSource(BlockState resultState) implements BuiltinRule {
		@Override
		public SurfaceRule apply(Context context) {
			return (x, y, z) -> resultState;
		}
	}

	record SequenceRuleSource(List<RuleSource> sequence) implements BuiltinRule {
		@Override
		public SurfaceRule apply(Context context) {
			List<SurfaceRule> rules = sequence.stream().map(r -> r.apply(context)).toList();
			return (x, y, z) -> {
				for (SurfaceRule rule : rules) {
					BlockState state = rule.tryApply(x, y, z);
					if (state != null) {
						return state;
					}
				}
				return null;
			};
		}
	}

	// Conditions are only held: with no surface pass there is nothing to test them against, so a guarded rule yields nothing.
	record TestRuleSource(ConditionSource ifTrue, RuleSource thenRun) implements BuiltinRule {
		@Override
		public SurfaceRule apply(Context context) {
			return (x, y, z) -> null;
		}
	}

	enum Simple implements ConditionSource {
		ABOVE_PRELIMINARY_SURFACE,
		STEEP
	}

	record StoneDepthCheck(int offset, boolean addSurfaceDepth, int secondaryDepthRange, CaveSurface surfaceType) implements ConditionSource {
	}

	record VerticalGradientConditionSource(String randomName, VerticalAnchor trueAtAndBelow, VerticalAnchor falseAtAndAbove) implements ConditionSource {
	}

	record BiomeConditionSource(List<ResourceKey<Biome>> biomes) implements ConditionSource {
	}

	record NoiseThresholdConditionSource(ResourceKey<NormalNoise.NoiseParameters> noise, double minThreshold, double maxThreshold) implements ConditionSource {
	}

	record NotConditionSource(ConditionSource target) implements ConditionSource {
	}

	record YConditionSource(VerticalAnchor anchor, int surfaceDepthMultiplier) implements ConditionSource {
	}
}
