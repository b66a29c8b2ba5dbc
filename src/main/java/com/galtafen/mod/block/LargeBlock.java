package com.galtafen.mod.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A large multiblock structure made of unit blocks.
 *
 * The structure is a solid {@code size()^3} area of derivative part blocks
 * around a core block. A three-block structure is centered on its core.
 * {@link LargeBlockPartBlock} encodes a part's offset from the core in its own
 * blockstate, so a part always knows its core, and block pick cloning resolves
 * to the core block.
 */
public interface LargeBlock {
    /** The horizontal facing of a structure placed in the given context. */
    Direction placementFacing(BlockPlaceContext context);

    /** The derivative part block for this structure. */
    Block partBlock();

    /** The edge length of the structure area. */
    int size();

    /**
     * The controller's voxel collision boxes as {minX, minY, minZ, maxX, maxY,
     * maxZ} in pixels, for the north-facing structure, relative to the
     * structure's lowest corner in each coordinate.
     */
    double[][] collisionBoxes();

    /** The lowest structure-area offset along each axis from the core. */
    default int low() {
        // Three-block structures span offsets -1..1 around the core. Other sizes span 0..size-1,
        // so the core is their lowest corner.
        return size() == 3 ? -1 : 0;
    }

    /**
     * Maps north-frame offsets (a along x, b along z) to world x/z for the given facing. For EAST,
     * (1, 0) becomes (0, 1). Any facing not listed, vertical ones included, is left unrotated.
     */
    static int[] rotate(Direction facing, int a, int b) {
        return switch (facing) {
            case SOUTH -> new int[] { -a, -b };  // 180 degrees
            case EAST -> new int[] { -b, a };  // 90 degrees clockwise
            case WEST -> new int[] { b, -a };  // 90 degrees counterclockwise
            default -> new int[] { a, b };
        };
    }

    /**
     * Inverse of rotate for the same facing, so unrotate(f, rotate(f, a, b)) gives back (a, b).
     */
    static int[] unrotate(Direction facing, int x, int z) {
        return switch (facing) {
            case SOUTH -> new int[] { -x, -z };
            case EAST -> new int[] { z, -x };
            case WEST -> new int[] { -z, x };
            default -> new int[] { x, z };
        };
    }

    /** The world positions of the structure, core included. */
    default List<BlockPos> cells(BlockPos core, Direction facing) {
        // Yields size()^3 positions, layer by layer from the lowest y. The core is among them when
        // low() is 0 or -1.
        List<BlockPos> cells = new ArrayList<>();
        int lo = low();
        int hi = low() + size();
        for (int y = lo; y < hi; y++) {
            for (int a = lo; a < hi; a++) {
                for (int b = lo; b < hi; b++) {
                    int[] xz = rotate(facing, a, b);
                    cells.add(core.offset(xz[0], y, xz[1]));
                }
            }
        }
        return cells;
    }

    /**
     * Finds the core position for a structure placed at {@code placed} against
     * the clicked {@code face}. Three-block structures are shifted one block
     * along the face, and one block up when the face is horizontal; smaller
     * ones move one block along the face when any of their cells would lie
     * behind it.
     */
    default BlockPos corePos(BlockPos placed, Direction face, Direction facing) {
        // The shift puts the structure's nearest layer on the placed block. Horizontal faces also
        // lift the core by one, so the bottom layer rests at the placed height.
        if (size() == 3) {
            return switch (face) {
                case UP -> placed.above();
                case DOWN -> placed.below();
                default -> placed.relative(face).above();
            };
        }
        for (BlockPos cell : cells(placed, facing)) {
            BlockPos offset = cell.subtract(placed);
            // A negative dot product with the face normal means the cell lies on the clicked
            // block's side of the face.
            if (offset.getX() * face.getStepX() + offset.getY() * face.getStepY()
                    + offset.getZ() * face.getStepZ() < 0) {
                return placed.relative(face);
            }
        }
        return placed;
    }

    /** Whether the full structure volume can be placed with the core at {@code core}. */
    default boolean canPlace(Level level, BlockPos core, Direction facing) {
        // Any cell outside the world, not replaceable, or holding a living entity rejects the
        // whole placement.
        for (BlockPos cell : cells(core, facing)) {
            if (!level.isInWorldBounds(cell)
                    || !level.getBlockState(cell).canBeReplaced()
                    || !level.getEntitiesOfClass(LivingEntity.class, new AABB(cell)).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Places the derivative part blocks around an already-placed core. */
    default void placeParts(Level level, BlockPos core, Direction facing) {
        for (BlockPos cell : cells(core, facing)) {
            if (cell.equals(core)) {
                continue;
            }
            // Offsets are stored plus one in DX/DY/DZ, whose range is 0..2. Every cell must
            // therefore lie within one block of the core on each axis.
            level.setBlock(cell, partBlock().defaultBlockState()
                    .setValue(LargeBlockPartBlock.DX, cell.getX() - core.getX() + 1)
                    .setValue(LargeBlockPartBlock.DY, cell.getY() - core.getY() + 1)
                    .setValue(LargeBlockPartBlock.DZ, cell.getZ() - core.getZ() + 1), Block.UPDATE_ALL);
        }
    }

    /** Removes this structure's part blocks after its core has been destroyed. */
    default void removeParts(Level level, BlockPos core, Direction facing) {
        for (BlockPos cell : cells(core, facing)) {
            BlockState part = level.getBlockState(cell);
            // Only parts whose encoded core is this core are cleared, so parts of a neighboring
            // structure survive. Drops are suppressed.
            if (part.getBlock() instanceof LargeBlockPartBlock
                    && LargeBlockPartBlock.core(cell, part).equals(core)) {
                level.setBlock(cell, Blocks.AIR.defaultBlockState(),
                        Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
            }
        }
    }

    /**
     * One shape array per concrete structure class, filled lazily by cellShape.
     */
    static final Map<Class<?>, VoxelShape[]> SHAPES = new ConcurrentHashMap<>();

    /** The collision of the cell at the given structure offsets, for a structure facing the given way. */
    default VoxelShape cellShape(Direction facing, int dx, int dy, int dz) {
        int lo = low();
        int hi = low() + size();
        int[] ab = unrotate(facing, dx, dz);
        // Offsets outside the structure get a full block.
        if (ab[0] < lo || ab[0] >= hi || dy < lo || dy >= hi || ab[1] < lo || ab[1] >= hi) {
            return Shapes.block();
        }
        VoxelShape[] cache = SHAPES.computeIfAbsent(getClass(), k -> new VoxelShape[4 * 27]);
        // Slot layout is 27 cells per facing, nine per north-frame a and three per y. With NORTH
        // (2D value 2), offset (1, 1, 1) lands at 54 + 18 + 6 + 2 = 80. This layout assumes at
        // most three cells per axis.
        int index = facing.get2DDataValue() * 27 + (ab[0] - lo) * 9 + (dy - lo) * 3 + (ab[1] - lo);
        if (cache[index] != null) {
            return cache[index];
        }

        // Pixel origin of this cell in the north-frame model. An offset of 1 with low -1 gives 32.
        double ox = (ab[0] - low()) * 16;
        double oy = (dy - low()) * 16;
        double oz = (ab[1] - low()) * 16;
        // Quarter turns from north: EAST gives 1, SOUTH 2 and WEST 3, the same turns rotate
        // applies to offsets.
        int turns = Math.floorMod(facing.get2DDataValue() - Direction.NORTH.get2DDataValue(), 4);

        VoxelShape shape = Shapes.empty();
        for (double[] b : collisionBoxes()) {
            // Each model box is clipped to this cell's 0..16 pixel range in the north frame. Boxes
            // spanning several cells, or reaching past the structure as -0.50 does, contribute
            // only their share here.
            double x1 = Math.max(b[0] - ox, 0);
            double y1 = Math.max(b[1] - oy, 0);
            double z1 = Math.max(b[2] - oz, 0);
            double x2 = Math.min(b[3] - ox, 16);
            double y2 = Math.min(b[4] - oy, 16);
            double z2 = Math.min(b[5] - oz, 16);
            if (x1 >= x2 || y1 >= y2 || z1 >= z2) {
                continue;
            }

            // Rotate the box around the center of the block.
            for (int i = 0; i < turns; i++) {
                // Each turn maps (x, z) to (16 - z, x), matching rotate's EAST case.
                double nx1 = 16 - z2;
                double nx2 = 16 - z1;
                z1 = x1;
                z2 = x2;
                x1 = nx1;
                x2 = nx2;
            }
            shape = Shapes.or(shape, Block.box(x1, y1, z1, x2, y2, z2));
        }
        cache[index] = shape.optimize();
        return cache[index];
    }
}
