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
 * Drives Io's terrain from {@link IoTerrain} via a density function.
 *
 * <p>It has two modes, selected by {@link #region}:
 * <ul>
 *   <li><b>terrain mode</b> ({@code region} false): positive below the column {@code height}, negative
 *       above it, clamped to {@code [-64, 64]}.</li>
 *   <li><b>region mode</b> ({@code region} true): <b>1</b> for terrain region 1, <b>-1</b> for region 2,
 *       <b>0</b> otherwise.</li>
 * </ul>
 *
 * <p>The terrain seed is derived from {@link #SEED_NOISE}, so it follows the world seed.
 */
public final class IoDensity implements DensityFunction.SimpleFunction {

    /** Noise sampled only to derive the terrain seed. */
    public static final ResourceKey<NormalNoise.NoiseParameters> SEED_NOISE = Noises.PILLAR;

    public static final MapCodec<IoDensity> DATA = RecordCodecBuilder.mapCodec(
            instance -> instance.group(
                    DensityFunction.NoiseHolder.CODEC.fieldOf("noise").forGetter(IoDensity::noise),
                    Codec.BOOL.optionalFieldOf("region", false).forGetter(IoDensity::region)
            ).apply(instance, IoDensity::new));

    public static final KeyDispatchDataCodec<IoDensity> CODEC = KeyDispatchDataCodec.of(DATA);

    private final DensityFunction.NoiseHolder noise;
    private final boolean region;
    @Nullable
    private final IoTerrain terrain;

    public IoDensity(DensityFunction.NoiseHolder noise, boolean region) {
        this.noise = noise;
        this.region = region;
        // A holder whose noise is null yields no terrain; compute then returns constants until
        // mapAll supplies a visited holder and a new instance rebuilds the terrain.
        this.terrain = noise.noise() == null ? null : IoTerrain.of(seed(noise.noise()));
    }

    public DensityFunction.NoiseHolder noise() {
        return this.noise;
    }

    public boolean region() {
        return this.region;
    }

    // ---- seed ----

    public static long seed(NormalNoise seedNoise) {
        // The sample points and mix constants differ from EnceladusDensity's, so the two worlds
        // diverge even though both sample PILLAR. Changing any of them reshapes existing Io
        // worlds.
        long hi = Double.doubleToLongBits(seedNoise.getValue(1234.567, 0.0, -7654.321));
        long lo = Double.doubleToLongBits(seedNoise.getValue(-31.415, 0.0, 2718.28));
        return IoTerrain.mix(hi, lo, 0x10L, 0x494FL);
    }

    /**
     * IoSurfaceFeature relies on this giving the same seed as the density function, so surface
     * dressing lines up with the terrain.
     */
    public static IoTerrain terrain(ServerLevel level) {
        NormalNoise seedNoise = level.getChunkSource().randomState().getOrCreateNoise(SEED_NOISE);
        return IoTerrain.of(seed(seedNoise));
    }

    // ---- density ----

    @Override
    public double compute(DensityFunction.FunctionContext context) {
        IoTerrain terrain = this.terrain;
        // No terrain: region mode reports 0 and terrain mode reports open space everywhere.
        if (terrain == null) return this.region ? 0.0 : -1.0;
        if (this.region) {
            byte r = terrain.region(context.blockX(), context.blockZ());
            // Region 1 maps to 1, region 2 to -1, and any other region to 0.
            return r == IoTerrain.MOUNTAINS ? 1.0 : r == IoTerrain.PATERAE ? -1.0 : 0.0;
        }
        // Density is height + 1 - y, clamped to [-64, 64]. With height 10, y=10 gives 1, y=11
        // gives 0, y=20 gives -9.
        return Math.max(-64, Math.min(64, terrain.height(context.blockX(), context.blockZ()) + 1 - context.blockY()));
    }

    @Override
    public DensityFunction mapAll(DensityFunction.Visitor visitor) {
        // The instance must be rebuilt, because only the constructor derives the terrain from the
        // visited noise.
        return visitor.apply(new IoDensity(visitor.visitNoise(this.noise), this.region));
    }

    @Override
    public double minValue() {
        // These bounds must match compute: [-1, 1] in region mode and [-64, 64] otherwise.
        return this.region ? -1.0 : -64.0;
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
