package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Dresses a whole chunk of Io's surface in one pass, reading each column from {@link IoTerrain}.
 *
 * <p>Per column, from the top down:
 * <ol>
 *   <li>the surface block from the column's {@code top} material (open lava becomes lava crust unless
 *       every neighbour is at least as high);</li>
 *   <li>{@code lavaDepth} blocks of lava, if the neighbours are no more than one block lower;</li>
 *   <li>{@code underDepth} blocks of the {@code under} material;</li>
 *   <li>strata down to the lowest neighbour, but no further than {@link #STRATA_DEPTH} below the
 *       surface.</li>
 * </ol>
 */
public class IoSurfaceFeature extends Feature<NoneFeatureConfiguration> {

    /** Maximum depth below the surface that strata are painted to. */
    private static final int STRATA_DEPTH = 9;

    public IoSurfaceFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Any code other than 1 to 6, including 0, falls back to plain sulfur.
     */
    private static BlockState state(byte top) {
        return switch (top) {
            case IoTerrain.FROST -> ModBlocks.IO_FROST.get().defaultBlockState();
            case IoTerrain.RED -> ModBlocks.IO_RED_SULFUR.get().defaultBlockState();
            case IoTerrain.ASH -> ModBlocks.IO_ASH.get().defaultBlockState();
            case IoTerrain.BASALT -> ModBlocks.IO_BASALT.get().defaultBlockState();
            case IoTerrain.CRUST -> ModBlocks.IO_LAVA_CRUST.get().defaultBlockState();
            case IoTerrain.LAVA -> Blocks.LAVA.defaultBlockState();
            default -> ModBlocks.IO_SULFUR.get().defaultBlockState();
        };
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        // The terrain is rebuilt from the level's random state on every call, once per chunk.
        IoTerrain terrain = IoDensity.terrain(level.getLevel());
        ChunkPos chunkPos = new ChunkPos(context.origin());
        int minX = chunkPos.getMinBlockX();
        int minZ = chunkPos.getMinBlockZ();

        // Column heights for the chunk plus a one-block border, so each column can compare its
        // neighbours.
        int[] h = new int[18 * 18];
        // Index (lx+1)*18 + (lz+1): a step of ±18 moves one block in x, a step of ±1 moves one
        // block in z.
        for (int lx = -1; lx <= 16; lx++) {
            for (int lz = -1; lz <= 16; lz++) {
                h[(lx + 1) * 18 + (lz + 1)] = terrain.height(minX + lx, minZ + lz);
            }
        }

        // Columns at or below floor are skipped, and the loops below never write at or under it.
        int floor = level.getMinBuildHeight() + 6;
        IoTerrain.Column column = new IoTerrain.Column();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockState lava = Blocks.LAVA.defaultBlockState();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = minX + lx;
                int z = minZ + lz;
                terrain.column(x, z, column);
                int height = column.height;
                if (height <= floor) continue;

                // The lowest of the four neighbouring columns.
                int here = (lx + 1) * 18 + (lz + 1);
                // Only the four axis neighbours count; diagonals are ignored.
                int neighbour = Math.min(Math.min(h[here - 18], h[here + 18]),
                        Math.min(h[here - 1], h[here + 1]));
                boolean enclosed = neighbour >= height;

                byte top = column.top;
                // Open lava stays only if every neighbour is at least as high as this column.
                if (top == IoTerrain.LAVA && !enclosed) top = IoTerrain.CRUST; // lava that could spill out becomes lava crust

                level.setBlock(pos.set(x, height, z), state(top), Block.UPDATE_CLIENTS);

                // Lava pool under the surface, only where it stays contained.
                int y = height - 1;
                // For example, at height 40 a neighbour at 39 allows the pool and 38 does not. y
                // starts at height-1 whether or not lava is placed.
                if (column.lavaDepth > 0 && neighbour >= height - 1) {
                    for (int i = 0; i < column.lavaDepth && y > floor; i++, y--) {
                        level.setBlock(pos.set(x, y, z), lava, Block.UPDATE_CLIENTS);
                    }
                }

                // Sub-surface layer.
                BlockState under = state(column.under);
                for (int i = 0; i < column.underDepth && y > floor; i++, y--) {
                    level.setBlock(pos.set(x, y, z), under, Block.UPDATE_CLIENTS);
                }

                // Strata down to the lowest neighbour, at most STRATA_DEPTH below the surface.
                int bottom = Math.max(floor, Math.max(neighbour, height - STRATA_DEPTH));
                // The warp is fixed per column; only y varies the strata down it.
                int warp = terrain.strataWarp(x, z);
                for (; y > bottom; y--) {
                    level.setBlock(pos.set(x, y, z),
                            state(terrain.strata(y, warp, column.mountain)), Block.UPDATE_CLIENTS);
                }
            }
        }
        return true;
    }
}
