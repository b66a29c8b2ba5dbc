package com.galtafen.mod.megastructure;

import static com.galtafen.mod.block.entity.LaunchControllerBlockEntity.SILO_SIZE;
import static com.galtafen.mod.block.entity.LaunchControllerBlockEntity.SILO_TOP;
import static com.galtafen.mod.block.entity.LaunchControllerBlockEntity.SILO_Y0;

import com.galtafen.mod.block.SiloCasingBlock;
import com.galtafen.mod.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The payload silo's shaft, addressed by its lowest corner (origin): a SILO_SIZE square,
 * SILO_TOP - SILO_Y0 + 1 blocks tall, walls of silo casing without the four corner columns, and
 * the inner square closed by a casing floor and roof. Same shape as the silo part of
 * LaunchControllerBlockEntity.PATTERN.
 */
public final class SiloShape {
    public static final int HEIGHT = SILO_TOP - SILO_Y0 + 1;
    /** Wall layers (counted from the floor) drawn with the ring texture once the silo is built. */
    private static final int RING_EVERY = 4;

    private SiloShape() {
    }

    /** Whether every casing of the shaft stands. */
    public static boolean isValid(Level level, BlockPos origin) {
        for (int dy = 0; dy < HEIGHT; dy++) {
            for (int dx = 0; dx < SILO_SIZE; dx++) {
                for (int dz = 0; dz < SILO_SIZE; dz++) {
                    if (isCasing(dx, dy, dz) && !level.getBlockState(origin.offset(dx, dy, dz)).is(ModBlocks.SILO_CASING.get())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Puts the ring texture on every RING_EVERY-th wall layer of a built silo, or takes it off. */
    public static void applyLook(Level level, BlockPos origin, boolean built) {
        for (int dy = 0; dy < HEIGHT; dy++) {
            for (int dx = 0; dx < SILO_SIZE; dx++) {
                for (int dz = 0; dz < SILO_SIZE; dz++) {
                    if (!isCasing(dx, dy, dz)) continue;
                    BlockPos pos = origin.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    boolean ring = built && isWall(dx, dz) && dy > 0 && dy < HEIGHT - 1 && dy % RING_EVERY == 0;
                    if (state.is(ModBlocks.SILO_CASING.get()) && state.getValue(SiloCasingBlock.RING) != ring) {
                        level.setBlock(pos, state.setValue(SiloCasingBlock.RING, ring), Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
    }

    /** The middle of the shaft. */
    public static BlockPos center(BlockPos origin) {
        return origin.offset(SILO_SIZE / 2, HEIGHT / 2, SILO_SIZE / 2);
    }

    /** Whether pos lies inside the shaft's box, walls included. */
    public static boolean contains(BlockPos origin, BlockPos pos) {
        int dx = pos.getX() - origin.getX();
        int dy = pos.getY() - origin.getY();
        int dz = pos.getZ() - origin.getZ();
        return dx >= 0 && dx < SILO_SIZE && dy >= 0 && dy < HEIGHT && dz >= 0 && dz < SILO_SIZE;
    }

    private static boolean isWall(int dx, int dz) {
        boolean edgeX = dx == 0 || dx == SILO_SIZE - 1;
        boolean edgeZ = dz == 0 || dz == SILO_SIZE - 1;
        return edgeX != edgeZ;
    }

    private static boolean isCasing(int dx, int dy, int dz) {
        boolean inner = dx > 0 && dx < SILO_SIZE - 1 && dz > 0 && dz < SILO_SIZE - 1;
        return isWall(dx, dz) || inner && (dy == 0 || dy == HEIGHT - 1);
    }
}
