// Stand-in for Minecraft: OreConfiguration, which blocks an ore vein replaces with what, its size and air discard chance.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest;

public class OreConfiguration {
	/**
	 * Size and discard chance are read with no bounds here; Minecraft's codec limits size to 0–64
	 * and the chance to 0–1.
	 */
	public static final Codec<OreConfiguration> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			TargetBlockState.CODEC.listOf().fieldOf("targets").forGetter(config -> config.targetStates),
			Codec.INT.fieldOf("size").forGetter(config -> config.size),
			Codec.FLOAT.fieldOf("discard_chance_on_air_exposure").forGetter(config -> config.discardChanceOnAirExposure))
			.apply(instance, OreConfiguration::new));
	public final List<TargetBlockState> targetStates;
	public final int size;
	public final float discardChanceOnAirExposure;

	public OreConfiguration(List<TargetBlockState> targetStates, int size, float discardChanceOnAirExposure) {
		this.targetStates = List.copyOf(targetStates);
		this.size = size;
		this.discardChanceOnAirExposure = discardChanceOnAirExposure;
	}

	public OreConfiguration(List<TargetBlockState> targetStates, int size) {
		this(targetStates, size, 0.0F);
	}

	public static TargetBlockState target(RuleTest target, BlockState state) {
		return new TargetBlockState(target, state);
	}

	public static class TargetBlockState {
		public static final Codec<TargetBlockState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				RuleTest.CODEC.fieldOf("target").forGetter(target -> target.target),
				BlockState.CODEC.fieldOf("state").forGetter(target -> target.state)).apply(instance, TargetBlockState::new));
		public final RuleTest target;
		public final BlockState state;

		TargetBlockState(RuleTest target, BlockState state) {
			this.target = target;
			this.state = state;
		}
	}
}
