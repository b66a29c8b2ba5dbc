package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.SurfaceRules;

/**
 * Surface rule for Enceladus: covers columns with {@code enceladus_snow} over {@code enceladus_firn},
 * using the depths from the shared {@link EnceladusTerrain} column.
 *
 * <p>Snow is only laid where the column's top type is 0; columns with top type 2, or standing at least
 * two blocks above a neighbour within two blocks, are left bare.
 */
public enum EnceladusSurfaceRule implements SurfaceRules.RuleSource {
    INSTANCE;

    public static final MapCodec<EnceladusSurfaceRule> DATA = MapCodec.unit(INSTANCE);
    public static final KeyDispatchDataCodec<EnceladusSurfaceRule> CODEC = KeyDispatchDataCodec.of(DATA);

    @Override
    public KeyDispatchDataCodec<? extends SurfaceRules.RuleSource> codec() {
        return CODEC;
    }

    @Override
    public SurfaceRules.SurfaceRule apply(SurfaceRules.Context context) {
        // The terrain is built from the same seed as EnceladusDensity, so snow follows the shaped
        // columns.
        EnceladusTerrain terrain = EnceladusTerrain.of(
                EnceladusDensity.seed(context.randomState.getOrCreateNoise(EnceladusDensity.SEED_NOISE)));
        BlockState snow = ModBlocks.ENCELADUS_SNOW.get().defaultBlockState();
        BlockState firn = ModBlocks.ENCELADUS_FIRN.get().defaultBlockState();

        return new SurfaceRules.SurfaceRule() {
            private EnceladusTerrain.Column col = new EnceladusTerrain.Column();
            private long last = Long.MIN_VALUE;
            private int snowLimit, firnLimit;

            @Override
            public BlockState tryApply(int x, int y, int z) {
                // x goes in the high 32 bits and z in the low 32. z is masked so a negative z
                // cannot sign-extend over x.
                long key = ((long) x << 32) | (z & 0xffffffffL);
                // The rule is queried block by block down a column, so column data and neighbour
                // checks run once per column.
                if (key != this.last) {
                    this.last = key;
                    terrain.column(x, z, this.col);
                    // Lowest neighbouring column height within two blocks along the axes; a column
                    // standing well above it is a slope and stays bare.
                    int reach = 2;
                    int lowestNeighbour = Integer.MAX_VALUE;
                    // With reach 2, this takes the minimum of the eight heights at offsets 1 and 2
                    // along both axes.
                    for (int k = 1; k <= reach; k++) {
                        lowestNeighbour = Math.min(lowestNeighbour, Math.min(
                                Math.min(terrain.height(x - k, z), terrain.height(x + k, z)),
                                Math.min(terrain.height(x, z - k), terrain.height(x, z + k))));
                    }
                    // For example, height 30 with the lowest neighbour at 28 differs by 2 and
                    // stays bare; a neighbour at 29 does not.
                    boolean crusted = this.col.top == EnceladusTerrain.ICE || this.col.height - lowestNeighbour >= reach;
                    // Firn is laid wherever the column is not crusted; snow only when top is 0.
                    this.snowLimit = crusted ? 0 : (this.col.top == EnceladusTerrain.SNOW ? this.col.snowDepth : 0);
                    this.firnLimit = crusted ? 0 : this.snowLimit + this.col.firnDepth;
                }
                // Depths up to snowLimit get snow, up to snowLimit + firnDepth get firn. Null leaves the
                // block to later rules.
                int sub = context.stoneDepthAbove;
                if (sub <= this.snowLimit) return snow;
                if (sub <= this.firnLimit) return firn;
                return null;
            }
        };
    }
}
