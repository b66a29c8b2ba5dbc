// Stand-in for Minecraft: SurfaceRules, the rules that pick surface blocks (held as data; the surface pass is not run here).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.CaveSurface;
import net.minecraft.world.level.levelgen.synth.NormalNoise;
import org.jetbrains.annotations.Nullable;

public final class SurfaceRules {
	// Rules are dispatched by their id in the material rule registry (the built-in ones are registered below, the mods'
	// through it too); conditions, which have no registry here, by a fixed table of their kinds.
	public static final Codec<RuleSource> RULE_CODEC = ResourceLocation.CODEC.dispatch("type", SurfaceRules::ruleType, SurfaceRules::ruleCodec);
	/**
	 * Minecraft keeps conditions in a registry of their own and also has the water, temperature
	 * and hole kinds; here only the kinds entered in the static block below decode, and any other
	 * id fails with the unknown-type error.
	 */
	private static final Map<ResourceLocation, MapCodec<? extends ConditionSource>> CONDITIONS = new LinkedHashMap<>();
	private static final Map<Class<?>, ResourceLocation> CONDITION_KINDS = new LinkedHashMap<>();
	public static final Codec<ConditionSource> CONDITION_CODEC = ResourceLocation.CODEC.dispatch("type", SurfaceRules::conditionType,
			id -> CONDITIONS.getOrDefault(id, unknown("surface rule condition", id)));
	private static final Codec<ResourceKey<Biome>> BIOME_KEY = ResourceLocation.CODEC.xmap(id -> ResourceKey.create(Registries.BIOME, id),
			ResourceKey::location);
	private static final Codec<ResourceKey<NormalNoise.NoiseParameters>> NOISE_KEY = ResourceLocation.CODEC.xmap(
			id -> ResourceKey.create(Registries.NOISE, id), ResourceKey::location);
	/**
	 * A name that matches no constant makes valueOf throw here, where Minecraft's codec for this
	 * enum reports a decode error.
	 */
	private static final Codec<CaveSurface> CAVE_SURFACE = Codec.STRING.xmap(name -> CaveSurface.valueOf(name.toUpperCase(Locale.ROOT)),
			surface -> surface.name().toLowerCase(Locale.ROOT));

	/**
	 * Minecraft's bandlands rule type is not registered here, so a file using it fails to decode
	 * unless something else registers that id.
	 */
	static final KeyDispatchDataCodec<BlockRuleSource> BLOCK = rule("block",
			BlockState.CODEC.fieldOf("result_state").xmap(BlockRuleSource::new, BlockRuleSource::resultState));
	static final KeyDispatchDataCodec<SequenceRuleSource> SEQUENCE = rule("sequence",
			RULE_CODEC.listOf().fieldOf("sequence").xmap(SequenceRuleSource::new, SequenceRuleSource::sequence));
	static final KeyDispatchDataCodec<TestRuleSource> CONDITION = rule("condition", RecordCodecBuilder.mapCodec(instance -> instance.group(
			CONDITION_CODEC.fieldOf("if_true").forGetter(TestRuleSource::ifTrue),
			RULE_CODEC.fieldOf("then_run").forGetter(TestRuleSource::thenRun)).apply(instance, TestRuleSource::new)));

	static {
		condition("above_preliminary_surface", Simple.class, MapCodec.unit(Simple.ABOVE_PRELIMINARY_SURFACE));
		condition("steep", Simple.class, MapCodec.unit(Simple.STEEP));
		condition("stone_depth", StoneDepthCheck.class, RecordCodecBuilder.<StoneDepthCheck>mapCodec(instance -> instance.group(
				Codec.INT.fieldOf("offset").forGetter(StoneDepthCheck::offset),
				Codec.BOOL.fieldOf("add_surface_depth").forGetter(StoneDepthCheck::addSurfaceDepth),
				Codec.INT.fieldOf("secondary_depth_range").forGetter(StoneDepthCheck::secondaryDepthRange),
				CAVE_SURFACE.fieldOf("surface_type").forGetter(StoneDepthCheck::surfaceType)).apply(instance, StoneDepthCheck::new)));
		condition("vertical_gradient", VerticalGradientConditionSource.class, RecordCodecBuilder.<VerticalGradientConditionSource>mapCodec(instance -> instance.group(
				Codec.STRING.fieldOf("random_name").forGetter(VerticalGradientConditionSource::randomName),
				VerticalAnchor.CODEC.fieldOf("true_at_and_below").forGetter(VerticalGradientConditionSource::trueAtAndBelow),
				VerticalAnchor.CODEC.fieldOf("false_at_and_above").forGetter(VerticalGradientConditionSource::falseAtAndAbove))
				.apply(instance, VerticalGradientConditionSource::new)));
		condition("biome", BiomeConditionSource.class, BIOME_KEY.listOf().fieldOf("biome_is").xmap(BiomeConditionSource::new, BiomeConditionSource::biomes));
		condition("noise_threshold", NoiseThresholdConditionSource.class, RecordCodecBuilder.<NoiseThresholdConditionSource>mapCodec(instance -> instance.group(
				NOISE_KEY.fieldOf("noise").forGetter(NoiseThresholdConditionSource::noise),
				Codec.DOUBLE.fieldOf("min_threshold").forGetter(NoiseThresholdConditionSource::minThreshold),
				Codec.DOUBLE.fieldOf("max_threshold").forGetter(NoiseThresholdConditionSource::maxThreshold))
				.apply(instance, NoiseThresholdConditionSource::new)));
		condition("not", NotConditionSource.class, CONDITION_CODEC.fieldOf("invert").xmap(NotConditionSource::new, NotConditionSource::target));
		// This stub reads no add_stone_depth field, which Minecraft's y_above condition has.
		condition("y_above", YConditionSource.class, RecordCodecBuilder.<YConditionSource>mapCodec(instance -> instance.group(
				VerticalAnchor.CODEC.fieldOf("anchor").forGetter(YConditionSource::anchor),
				Codec.INT.fieldOf("surface_depth_multiplier").forGetter(YConditionSource::surfaceDepthMultiplier))
				.apply(instance, YConditionSource::new)));
	}

	/**
	 * Minecraft also defines ON_CEILING, UNDER_CEILING, DEEP_UNDER_FLOOR and
	 * VERY_DEEP_UNDER_FLOOR; only these two exist here.
	 */
	public static final ConditionSource ON_FLOOR = stoneDepthCheck(0, false, 0, CaveSurface.FLOOR);
	public static final ConditionSource UNDER_FLOOR = stoneDepthCheck(0, true, 0, CaveSurface.FLOOR);

	private SurfaceRules() {
	}

	private static <R extends RuleSource> KeyDispatchDataCodec<R> rule(String name, MapCodec<R> codec) {
		BuiltInRegistries.MATERIAL_RULE.register(ResourceKey.create(Registries.MATERIAL_RULE, ResourceLocation.withDefaultNamespace(name)), codec);
		return KeyDispatchDataCodec.of(codec);
	}

	private static void condition(String name, Class<?> kind, MapCodec<? extends ConditionSource> codec) {
		CONDITIONS.put(ResourceLocation.withDefaultNamespace(name), codec);
		CONDITION_KINDS.putIfAbsent(kind, ResourceLocation.withDefaultNamespace(name));
	}

	private static ResourceLocation ruleType(RuleSource rule) {
		ResourceLocation id = BuiltInRegistries.MATERIAL_RULE.getKey(rule.codec().codec());
		if (id == null) {
			throw new IllegalStateException("Surface rule of unregistered type: " + rule);
		}
		return id;
	}

	private static MapCodec<? extends RuleSource> ruleCodec(ResourceLocation id) {
		MapCodec<? extends RuleSource> codec = BuiltInRegistries.MATERIAL_RULE.get(id);
		return codec != null ? codec : unknown("surface rule", id);
	}

	private static ResourceLocation conditionType(ConditionSource condition) {
		ResourceLocation id = condition instanceof Simple simple ? ResourceLocation.withDefaultNamespace(simple.name().toLowerCase(Locale.ROOT))
				: CONDITION_KINDS.get(condition.getClass());
		if (id != null) {
			return id;
		}
		throw new IllegalStateException("Surface rule condition of unknown kind: " + condition);
	}

	private static <A> MapCodec<A> unknown(String what, ResourceLocation id) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
				return DataResult.error(() -> "Unknown " + what + " type " + id);
			}

			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.error(() -> "Unknown " + what + " type " + id);
			}
		};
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

	/**
	 * Empty in this stub; in Minecraft a condition source has a codec and builds a testable
	 * condition from a context.
	 */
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
		/**
		 * Minecraft's context carries far more about the column being surfaced, such as position,
		 * biome and depths; only these two fields exist here.
		 */
		public final RandomState randomState;
		public int stoneDepthAbove;

		public Context(RandomState randomState) {
			this.randomState = randomState;
		}
	}

	record BlockRuleSource(BlockState resultState) implements RuleSource {
		@Override
		public KeyDispatchDataCodec<? extends RuleSource> codec() {
			return BLOCK;
		}

		@Override
		public SurfaceRule apply(Context context) {
			return (x, y, z) -> resultState;
		}
	}

	record SequenceRuleSource(List<RuleSource> sequence) implements RuleSource {
		@Override
		public KeyDispatchDataCodec<? extends RuleSource> codec() {
			return SEQUENCE;
		}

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
	record TestRuleSource(ConditionSource ifTrue, RuleSource thenRun) implements RuleSource {
		@Override
		public KeyDispatchDataCodec<? extends RuleSource> codec() {
			return CONDITION;
		}

		@Override
		public SurfaceRule apply(Context context) {
			// Minecraft tests the condition here and runs then_run where it holds.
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
