package com.galtafen.mod.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.Noises;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

import org.jetbrains.annotations.Nullable;

/**
 * Drives Enceladus's terrain from {@link EnceladusTerrain} via a density function.
 *
 * <p>Two modes, selected by {@link #region}:
 * <ul>
 *   <li><b>terrain mode</b> ({@code region} false): positive below the column {@code height}, negative
 *       above it, clamped to {@code [-64, 64]}. Below the ice ceiling and above the sea floor (at or
 *       under y=-4) the density is held open.</li>
 *   <li><b>region mode</b> ({@code region} true): <b>1</b> for columns whose terrain region is 1,
 *       <b>0</b> everywhere else.</li>
 * </ul>
 */
public final class EnceladusDensity implements DensityFunction.SimpleFunction {

    /** Noise sampled only to derive the terrain seed. */
    public static final ResourceKey<NormalNoise.NoiseParameters> SEED_NOISE = Noises.PILLAR;

    public static final MapCodec<EnceladusDensity> DATA = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                    DensityFunction.NoiseHolder.CODEC.fieldOf("noise").forGetter(EnceladusDensity::noise),
                    Codec.BOOL.optionalFieldOf("region", false).forGetter(EnceladusDensity::region)
            ).apply(instance, EnceladusDensity::new));

    public static final KeyDispatchDataCodec<EnceladusDensity> CODEC = KeyDispatchDataCodec.of(DATA);

    private final DensityFunction.NoiseHolder noise;
    private final boolean region;
    @Nullable
    private final EnceladusTerrain terrain;

    public EnceladusDensity(DensityFunction.NoiseHolder noise, boolean region) {
        this.noise = noise;
        this.region = region;
        // A holder whose noise is null yields no terrain; compute then returns constants until
        // mapAll supplies a visited holder and a new instance rebuilds the terrain.
        this.terrain = noise.noise() == null ? null : EnceladusTerrain.of(seed(noise.noise()));
    }

    public DensityFunction.NoiseHolder noise() {
        return this.noise;
    }

    public boolean region() {
        return this.region;
    }

    // ---- seed (shared with EnceladusSurfaceRule) ----

    public static long seed(NormalNoise seedNoise) {
        // The raw bits of two samples at fixed points feed the seed, so changing the points, the
        // mix constants or SEED_NOISE reshapes every existing world. EnceladusSurfaceRule calls
        // this too, so both must keep agreeing.
        long hi = Double.doubleToLongBits(seedNoise.getValue(-4321.987, 0.0, 6543.210));
        long lo = Double.doubleToLongBits(seedNoise.getValue(271.828, 0.0, -314.159));
        return EnceladusTerrain.mix(hi, lo, 0x20L, 0x454E43L);
    }

    public static EnceladusTerrain terrain(ServerLevel level) {
        NormalNoise seedNoise = level.getChunkSource().randomState().getOrCreateNoise(SEED_NOISE);
        return EnceladusTerrain.of(seed(seedNoise));
    }

    // ---- density ----

    @Override
    public double compute(DensityFunction.FunctionContext context) {
        EnceladusTerrain terrain = this.terrain;
        // No terrain: region mode reports region 0 and terrain mode reports open space everywhere.
        if (terrain == null) return this.region ? 0.0 : -1.0;
        int x = context.blockX();
        int y = context.blockY();
        int z = context.blockZ();
        if (this.region) {
            return terrain.region(x, z) == EnceladusTerrain.SULCI ? 1.0 : 0.0;
        }
        // Open water band: at or below y=-4, under the ceiling and above the sea floor. For
        // example, with ceiling -2 and sea floor -30, y=-10 gives -1. Otherwise density is height
        // + 1 - y, clamped: with height 20, y=20 gives 1, y=21 gives 0, y=30 gives -9, and y=-60
        // gives 81, clamped to 64.
        if (y <= EnceladusTerrain.OCEAN_TOP && y < terrain.ceiling(x, z) && y > terrain.seaFloor(x, z)) {
            return -1.0; // open space between the sea floor and the ice ceiling
        }
        // positive below the column top, negative above it
        return Math.max(-64, Math.min(64, terrain.height(x, z) + 1 - y));
    }

    @Override
    public DensityFunction mapAll(DensityFunction.Visitor visitor) {
        // The instance must be rebuilt rather than reused, because only the constructor derives
        // the terrain from the visited noise.
        return visitor.apply(new EnceladusDensity(visitor.visitNoise(this.noise), this.region));
    }

    @Override
    public double minValue() {
        // These bounds must match the clamps in compute: [0, 1] in region mode and [-64, 64]
        // otherwise.
        return this.region ? 0.0 : -64.0;
    }

    @Override
    public double maxValue() {
        return this.region ? 1.0 : 64.0;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        return CODEC;
    }
}
